/*
 * One endpoint of an in-process byte connection. open builds a PipeReader and a PipeWriter over
 * piped streams. They are either connected to a peer's pipes passed in, or left unconnected for a
 * peer to attach through getPipeInput and getPipeOutput. The buffer size given at construction
 * sizes the arrays on both sides, which read it through getBufferSize. The opened field makes open
 * run once, until close clears it.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.Log;

public class StreamConnection {
    private boolean opened = false;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String name;
    private int id;
    private String displayName;
    private int extra;
    private String otherName;
    private int otherId;
    private String otherDisplayName;
    private int spare;
    private int bufferSize;
    /**
     * A shared static switch read by the pipe input, reader, writer and gate classes, which take
     * different branches on its value.
     */
    public static boolean flag;

    /**
     * The constructor only stores the names and the size; no streams exist until open is called.
     */
    public StreamConnection(String name, String otherName, int bufferSize) {
        this.name = name;
        this.displayName = this.name + decodeString("");
        this.otherName = otherName;
        this.otherDisplayName = this.otherName + decodeString("");
        this.bufferSize = bufferSize;
    }

    public void open() {
        if (!this.opened) {
            SimulatorBase.signalStart();
            // Both pipes stay unconnected here. getPipeInput and getPipeOutput expose them so that
            // another endpoint can pass them to its own open(sink, source).
            this.inputStream = new PipeReader(this);
            this.outputStream = new PipeWriter(this);
            this.opened = true;
            Log.info(decodeString("") + this.displayName + decodeString("") + this.name + decodeString("") + this.id);
            Log.info(decodeString("") + this.otherDisplayName + decodeString("") + this.otherName + decodeString("") + this.otherId);
        }
    }

    public void open(PipedInputStream sink, PipedOutputStream source) {
        if (!this.opened) {
            SimulatorBase.signalStart();
            // The reader is connected to the given source and the writer to the given sink, so the
            // bytes a peer writes into source reach this side's reader.
            this.inputStream = new PipeReader(this, source);
            this.outputStream = new PipeWriter(this, sink);
            this.opened = true;
            Log.info(decodeString("") + this.displayName + decodeString("") + this.name + decodeString("") + this.id);
            Log.info(decodeString("") + this.otherDisplayName + decodeString("") + this.otherName + decodeString("") + this.otherId);
        }
    }

    public PipedInputStream getPipeInput() {
        // The cast needs open to have run. Before that, inputStream is null, the cast succeeds,
        // and getPipe throws NullPointerException.
        return ((PipeReader)this.inputStream).getPipe();
    }

    public PipedOutputStream getPipeOutput() {
        return ((PipeWriter)this.outputStream).getPipe();
    }

    public void close() {
        // Only opened is cleared. The existing streams are left as they are, and a later open
        // builds fresh ones.
        if (this.opened || flag) {
            this.opened = false;
        }

    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    private byte[] toNullTerminatedBytes(String text) {
        boolean flagSnapshot = flag;
        // Only the low eight bits of each char are kept, so a character above 255 loses its high
        // byte. The one extra element holds the 0 terminator.
        char[] chars = text.toCharArray();
        byte[] bytes = new byte[chars.length + 1];
        int index = 0;

        while(index < chars.length) {
            bytes[index] = (byte)(chars[index] & 255);
            ++index;
            if (flagSnapshot) {
                return bytes;
            }
        }

        bytes[bytes.length - 1] = 0;
        return bytes;
    }

    static int getBufferSize(StreamConnection connection) {
        // A package-level accessor that the reader and writer use to size their arrays.
        return connection.bufferSize;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String encoded) {
        // The loop alternates between an end check and transforming one character in place. chars
        // and target refer to the same array, so the returned String is built from the transformed
        // characters.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        boolean checkEnd = true;
        char[] target = chars;
        int index = 0;

        while(true) {
            if (checkEnd) {
                if (index >= length) {
                    return new String(chars);
                }

                checkEnd = false;
            } else {
                chars = target;
                target = chars;
                int work = index;

                while(true) {
                    char current = chars[index];
                    int key = 0;
                    byte keyValue;
                    switch(work % 5) {
                        case 0:
                            keyValue = 104;
                            break;
                        case 1:
                            keyValue = 5;
                            break;
                        case 2:
                            keyValue = 17;
                            break;
                        case 3:
                            keyValue = 72;
                            break;
                        default:
                            keyValue = 117;
                    }

                    key = keyValue;
                    // work first holds the index used to pick the key, then holds the character
                    // code being transformed.
                    work = target[index];
                    work ^= key;
                    current = (char)work;
                    target[index] = current;
                    ++index;
                    if (length == 0) {
                        break;
                    }

                    checkEnd = true;
                    break;
                }
            }
        }
    }
}
