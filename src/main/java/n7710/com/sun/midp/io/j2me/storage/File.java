/*
 * Forwards storage questions to the emulator-side StorageFile class through the gateway, using
 * RandomAccessStream's request and response helpers for the wire format. Each call reserves a
 * connection, writes the method's arguments, reads one result and releases the connection in a
 * finally block. The static root lookup and the prefix listing turn gateway IOExceptions into
 * RuntimeExceptions, while exists and delete let them through to the caller.
 */
package n7710.com.sun.midp.io.j2me.storage;

import java.io.IOException;
import java.util.Vector;

import com.sun.midp.security.SecurityToken;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;

/**
 * The MIDlet-side view of the emulator's file storage (mirrors.j2me.storage.StorageFile): every call
 * here is one gateway call to that class.
 */
public class File
{
    private static final String TARGET = "n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile";

    public File(SecurityToken token)
    {
        token.a(0);
    }

    /** The root folder of the storage, ending with a separator. */
    public static String a()
    {
        try {
            MirrorConnection c = RandomAccessStream.request(TARGET, "getStorageRoot");
            try {
                return RandomAccessStream.response(c).readUTF();
            } finally {
                c.release();
            }
        } catch (IOException e) {
            // Only the exception's text is kept; the original exception is not attached as a
            // cause.
            throw new RuntimeException(e.toString());
        }
    }

    /** The names of the files whose names start with the given prefix. */
    public Vector d(String prefix)
    {
        String[] names;
        try {
            MirrorConnection c = RandomAccessStream.request(TARGET, "filenamesThatStartWith");
            try {
                c.getMirrorOutput().writeUTF(prefix);
                names = RandomAccessStream.response(c).readStringArray();
            } finally {
                c.release();
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // The names from the gateway are copied into the Vector in the order received.
        Vector v = new Vector(names.length);
        for (int i = 0; i < names.length; i++)
            v.addElement(names[i]);
        return v;
    }

    public boolean exists(String name) throws IOException
    {
        return ask("exists", name);
    }

    public boolean delete(String name) throws IOException
    {
        return ask("delete", name);
    }

    /**
     * Shared by exists and delete: sends the name as UTF and reads a single boolean answer.
     */
    private static boolean ask(String method, String name) throws IOException
    {
        MirrorConnection c = RandomAccessStream.request(TARGET, method);
        try {
            c.getMirrorOutput().writeUTF(name);
            return RandomAccessStream.response(c).readBoolean();
        } finally {
            c.release();
        }
    }
}
