/*
 * Thin public front over SuiteSettings that reads descriptor text with the default checkEntry, so
 * a repeated name keeps its last value.
 */
package n7710.com.sun.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;

/**
 * The properties of an application descriptor (JAD file).
 */
public class b extends SuiteSettings {

    /** Reads the descriptor from UTF-8 text. */
    public void a(InputStream in) throws IOException {
        load(in);
    }

    /** Reads the descriptor from text in the given encoding (UTF-8 when null). */
    public void a(InputStream in, String encoding) throws IOException {
        load(in, encoding);
    }

    public String a(String name) {
        return getEntry(name);
    }

    public void a(String name, String value) {
        setEntry(name, value);
    }

    /**
     * Appends even when the name already exists; a(String) still returns the first value stored
     * under it.
     */
    public void b(String name, String value) {
        addEntry(name, value);
    }
}
