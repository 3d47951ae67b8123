/*
 * Feeds JAD-style and manifest-style text, encoded by the bytes helper, to b and c and checks the
 * values looked up by attribute name afterwards; it also checks how MIDletDescriptor splits a
 * comma-separated MIDlet-n value.
 */
package n7710.com.sun.midp.midletsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletDescriptor;

public class SuitePropertiesTest {

    private static ByteArrayInputStream bytes(String text, String encoding) throws IOException {
        return new ByteArrayInputStream(text.getBytes(encoding));
    }

    @Test
    public void jadLinesBecomeProperties() throws IOException {
        b jad = new b();
        // The input mixes CRLF and bare LF endings, a blank line and extra spaces around 1024; the
        // test expects 1024 trimmed and the line after the blank one still read.
        jad.a(bytes("MIDlet-Name: Worm\r\nMIDlet-1: Worm, /worm.png, demo.Worm\r\n\r\nMIDlet-Jar-Size:  1024 \n", "UTF-8"));
        assertEquals("Worm", jad.a("MIDlet-Name"));
        assertEquals("1024", jad.a("MIDlet-Jar-Size"));
        // The three comma-separated fields, spaces trimmed, go to name, version and vendor in that
        // order.
        MIDletDescriptor first = new MIDletDescriptor(jad.a("MIDlet-1"));
        assertEquals("Worm", first.name);
        assertEquals("/worm.png", first.version);
        assertEquals("demo.Worm", first.vendor);
        assertNull(jad.a("MIDlet-2"));
    }

    @Test
    public void jadIsReadInTheGivenEncoding() throws IOException {
        b jad = new b();
        // ISO-8859-1 writes ü as one byte that is not valid UTF-8 on its own, so the expected
        // value holds only if the given charset is used.
        jad.a(bytes("MIDlet-Vendor: M\u00fcller\n", "ISO-8859-1"), "ISO-8859-1");
        assertEquals("M\u00fcller", jad.a("MIDlet-Vendor"));
    }

    @Test
    public void manifestJoinsContinuationLinesAndSkipsEntrySections() throws IOException {
        c manifest = new c();
        // The continuation line starts with two spaces; the expected "a long description" means
        // one is dropped as the marker. Lines after the blank line must not override
        // Manifest-Version or add Name.
        manifest.a(bytes("Manifest-Version: 1.0\r\nMIDlet-Description: a long\r\n  description\r\n\r\n"
                + "Name: demo/Worm.class\r\nManifest-Version: 2.0\r\n", "UTF-8"));
        assertEquals("a long description", manifest.a("MIDlet-Description"));
        assertEquals("1.0", manifest.a("Manifest-Version"));
        assertNull(manifest.a("Name"));
    }

    @Test(expected = IOException.class)
    public void lineWithoutNameIsRejected() throws IOException {
        new b().a(bytes("no colon here\n", "UTF-8"));
    }

    @Test
    public void descriptorTurnsEmptyFieldsIntoNull() {
        // A field holding only a space, like the middle one here, comes back as null.
        MIDletDescriptor d = new MIDletDescriptor("Game, , demo.Game");
        assertEquals("Game", d.name);
        assertNull(d.version);
        assertEquals("demo.Game", d.vendor);
    }
}
