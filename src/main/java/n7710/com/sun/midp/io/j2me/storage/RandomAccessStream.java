/*
 * Each method runs one gateway round trip. request reserves a pooled connection and writes the
 * target and method header, and the method then writes its arguments in the order the emulator
 * side expects. response flushes, reads the reply header and throws on a reported error, after
 * which the method reads its result. Every round trip releases its connection in a finally block.
 * The id returned by connect identifies the open file in every later call, and t() layers an
 * InputStream over the read call so ordinary stream readers can consume the file.
 */
package n7710.com.sun.midp.io.j2me.storage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.sun.midp.security.SecurityToken;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * The MIDlet-side end of a storage file. The file itself is kept by the emulator
 * (mirrors.j2me.storage.StorageRandomAccess); every call here is one gateway call to that class.
 */
public class RandomAccessStream
{
    private static final String TARGET = "n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageRandomAccess";

    /**
     * The id is -1 until a(String, int) connects and again after e(); calls made in that state
     * send -1 as the file id.
     */
    private int id = -1;

    public RandomAccessStream(SecurityToken token)
    {
        token.a(0);
    }

    /** Connects to the named file; bit 0 of mode allows reading, bit 1 writing. */
    public void a(String name, int mode) throws IOException
    {
        MirrorConnection c = request(TARGET, "connect");
        try {
            c.getMirrorOutput().writeUTF(name);
            c.getMirrorOutput().writeInt(mode);
            id = response(c).readInt();
        } finally {
            c.release();
        }
    }

    /** Reads up to len bytes at the current position; returns the count, or -1 at the end of the file. */
    public int a(byte[] buffer, int offset, int len) throws IOException
    {
        byte[] bytes;
        MirrorConnection c = request(TARGET, "read");
        try {
            c.getMirrorOutput().writeInt(id);
            c.getMirrorOutput().writeInt(len);
            bytes = response(c).readByteArray();
        } finally {
            c.release();
        }
        // The reply may hold fewer bytes than len; only those bytes are copied into buffer at
        // offset.
        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
        // An empty reply to a non-empty request means end of file, while len 0 still returns 0, as
        // the InputStream contract requires.
        return bytes.length == 0 && len > 0 ? -1 : bytes.length;
    }

    public void write(byte[] buffer, int offset, int len) throws IOException
    {
        MirrorConnection c = request(TARGET, "writeBytes");
        try {
            c.getMirrorOutput().writeInt(id);
            // The whole array is sent with offset and len after it, so the emulator side picks out
            // the slice.
            c.getMirrorOutput().writeByteArray(buffer);
            c.getMirrorOutput().writeInt(offset);
            c.getMirrorOutput().writeInt(len);
            response(c);
        } finally {
            c.release();
        }
    }

    public void seek(int position) throws IOException
    {
        call("setPosition", position);
    }

    public void truncate(int size) throws IOException
    {
        call("truncate", size);
    }

    /** The size of the file. */
    public int h() throws IOException
    {
        MirrorConnection c = request(TARGET, "getSizeOf");
        try {
            c.getMirrorOutput().writeInt(id);
            return response(c).readInt();
        } finally {
            c.release();
        }
    }

    /** Disconnects from the file. */
    public void e() throws IOException
    {
        MirrorConnection c = request(TARGET, "disconnect");
        try {
            c.getMirrorOutput().writeInt(id);
            response(c);
        } finally {
            c.release();
            // The id is reset even when the disconnect call fails, so the old handle is not sent
            // again.
            id = -1;
        }
    }

    /** A stream that reads the file from the current position. */
    public DataInputStream t()
    {
        return new DataInputStream(new InputStream() {
            private final byte[] one = new byte[1];

            public int read() throws IOException
            {
                // Masking maps each byte to 0..255, so a stored 0xFF isn't taken for the -1 end
                // marker.
                return a(one, 0, 1) == 1 ? one[0] & 0xff : -1;
            }

            public int read(byte[] b, int off, int len) throws IOException
            {
                return a(b, off, len);
            }
        });
    }

    private void call(String method, int value) throws IOException
    {
        MirrorConnection c = request(TARGET, method);
        try {
            c.getMirrorOutput().writeInt(id);
            c.getMirrorOutput().writeInt(value);
            response(c);
        } finally {
            c.release();
        }
    }

    /** Reserves the gateway connection and writes the request header; the caller writes the arguments. */
    static MirrorConnection request(String target, String method) throws IOException
    {
        MirrorConnection c = MEMirrorConnectionPool.getInstance().getConnection(1);
        c.reserve();
        try {
            c.getMirrorOutput().write(MirrorOutputStream.mirrorTargetToBytes(target, method, false));
        } catch (IOException e) {
            c.release();
            throw e;
        }
        return c;
    }

    /** Sends the request and reads the response header; the caller reads the result. */
    static MirrorInputStream response(MirrorConnection c) throws IOException
    {
        c.getMirrorOutput().flush();
        MirrorInputStream in = c.getMirrorInput();
        in.readResponseHeader();
        // A reported error becomes an IOException carrying the emulator's message, so callers need
        // no error check of their own.
        if (in.isError())
            throw new IOException(in.getErrorMsg());
        return in;
    }
}
