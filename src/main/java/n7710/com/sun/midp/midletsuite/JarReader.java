package n7710.com.sun.midp.midletsuite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
            InputStream in = zip.getInputStream(ze);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            zip.close();
        }
    }
}
