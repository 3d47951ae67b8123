/*
 * Serializes a suite's settings into a memory buffer and writes them as the settings file under
 * the suite's storage root through SuiteManager.writeFile.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.security.SecurityToken;

/**
 * Writes a suite's settings file, which SuiteStore.loadKeys reads.
 */
public class StoreFlags {

    public static boolean toggled;

    /**
     * Writes the settings of the suite stored at the given root: format 1, whether it is trusted,
     * its security level, then its current permission levels (keys[1]) and its maximum ones
     * (keys[0]), each preceded by its length.
     */
    public static void saveSuiteState(SecurityToken token, String root, byte level, byte[][] keys,
            boolean trusted) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeBoolean(trusted);
        out.writeByte(level);
        // writeByte keeps only the low eight bits of the length, so each key array must be shorter
        // than 256 bytes for its length prefix to read back right.
        out.writeByte(keys[1].length);
        out.write(keys[1]);
        out.writeByte(keys[0].length);
        out.write(keys[0]);
        // The whole record is built first so the file is written in one call, which truncates any
        // earlier settings file before writing.
        SuiteManager.writeFile(token, root + SuiteStore.SETTINGS_FILE, bytes.toByteArray());
    }
}
