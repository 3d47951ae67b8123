/*
 * Parses text into two parallel vectors, names and values, in which equal indices form one pair.
 * load joins continuation lines into a pending line and hands each finished line to putLine.
 * putLine splits the line at its first colon and validates the name, and checkEntry then decides
 * whether setEntry stores the pair or drops it. Subclasses override checkEntry to filter pairs.
 */
package n7710.com.sun.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Name/value pairs read from "Name: value" lines, as in a JAD file or a JAR manifest. A line
 * that begins with a space continues the value of the line before it. Each pair read is passed to
 * checkEntry, which by default keeps the last value of a name.
 */
public class SuiteSettings {

    private final Vector names = new Vector();
    private final Vector values = new Vector();

    /** Reads pairs from UTF-8 text. */
    protected void load(InputStream in) throws IOException {
        load(in, null);
    }

    /** Reads pairs from text in the given encoding (UTF-8 when null). */
    protected void load(InputStream in, String encoding) throws IOException {
        Reader reader = new InputStreamReader(in, encoding != null ? encoding : "UTF-8");
        StringBuffer line = new StringBuffer();
        String pending = null;
        int c;
        do {
            c = reader.read();
            // Characters are collected until a newline or the end of input; carriage returns are
            // dropped, so CRLF text reads like LF text.
            if (c != '\n' && c != -1) {
                if (c != '\r') {
                    line.append((char) c);
                }
                continue;
            }
            String text = line.toString();
            line.setLength(0);
            if (text.length() > 0 && text.charAt(0) == ' ') {
                if (pending == null) {
                    throw new IOException("continuation without a line to continue: " + text);
                }
                // The single leading space is dropped: "MIDlet-Name: Foo" followed by " Bar" gives
                // the value "FooBar".
                pending += text.substring(1);
                continue;
            }
            if (pending != null) {
                putLine(pending);
            }
            // A blank line ends the pending line without starting another, so a continuation line
            // right after it is an error.
            pending = text.length() > 0 ? text : null;
        } while (c != -1);
        // Input that doesn't end with a newline leaves its last line pending, and that line is
        // stored here.
        if (pending != null) {
            putLine(pending);
        }
    }

    private void putLine(String line) throws IOException {
        int colon = line.indexOf(':');
        if (colon <= 0) {
            throw new IOException("no name before ':' in line: " + line);
        }
        // Splitting at the first colon lets values contain colons, as URLs do.
        String name = line.substring(0, colon).trim();
        if (!isValidName(name)) {
            throw new IOException("bad name: " + name);
        }
        checkEntry(name, line.substring(colon + 1).trim());
    }

    /** Takes one pair read from the text. */
    protected void checkEntry(String name, String value) {
        setEntry(name, value);
    }

    /** Whether a name read from the text may be used: no spaces or control characters. */
    protected boolean isValidName(String name) {
        for (int i = 0; i < name.length(); i++) {
            // Spaces, control characters and anything from 127 up are rejected, so names are
            // printable ASCII without spaces.
            if (name.charAt(i) <= ' ' || name.charAt(i) >= 127) {
                return false;
            }
        }
        return name.length() > 0;
    }

    /** Appends a pair, even when the name is already present. */
    protected void addEntry(String name, String value) {
        names.addElement(name);
        values.addElement(value);
    }

    /** Replaces the value of the first pair with this name, or appends a new pair. */
    protected void setEntry(String name, String value) {
        // Vector.indexOf compares with equals, so names match case-sensitively.
        int index = names.indexOf(name);
        if (index < 0) {
            addEntry(name, value);
        } else {
            values.setElementAt(value, index);
        }
    }

    /** The value of the first pair with this name, or null. */
    protected String getEntry(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : (String) values.elementAt(index);
    }
}
