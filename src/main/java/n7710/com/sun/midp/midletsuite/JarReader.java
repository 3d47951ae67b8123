/*
 * Connects to the JAR for reading, scans its entries through a zip stream built over the storage
 * read calls, and disconnects when done.
 */
package n7710.com.sun.midp.midletsuite;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.midp.security.SecurityToken;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;

/**
 * Reads entries of a JAR file kept in the storage.
 */
public class JarReader {

    private JarReader() {
    }

    /**
     * Returns the bytes of an entry of a JAR file in the storage, or null when the JAR has no such
     * entry. The caller's token must hold the internal permission.
     */
    public static byte[] a(SecurityToken token, String jar, String entry) throws IOException {
        token.a(0);
        RandomAccessStream stream = new RandomAccessStream(token);
        stream.a(jar, 1);
        try {
            ZipInputStream zip = new ZipInputStream(stream.t());
            // The scan stops at the first entry with exactly this name; readAllBytes reads only
            // that entry's data, because the zip stream ends each entry.
            for (ZipEntry ze; (ze = zip.getNextEntry()) != null;) {
                if (ze.getName().equals(entry)) {
                    return zip.readAllBytes();
                }
            }
            return null;
        } finally {
            // Reached on every path after a successful connect, including the early return.
            stream.e();
        }
    }
}
