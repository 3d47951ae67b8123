package n7710.com.sun.midp.midletsuite;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.sun.midp.security.SecurityToken;

/**
 * Reads entries of a JAR file.
 */
public class JarReader {

    private JarReader() {
    }

    /**
     * Returns the bytes of an entry of a JAR file, or null when the JAR has no such entry. The
     * caller's token must hold the internal permission.
     */
    public static byte[] a(SecurityToken token, String jar, String entry) throws IOException {
        token.a(0);
        ZipFile zip = new ZipFile(jar);
        try {
            ZipEntry ze = zip.getEntry(entry);
            if (ze == null) {
                return null;
            }
            return zip.getInputStream(ze).readAllBytes();
        } finally {
            zip.close();
        }
    }
}
