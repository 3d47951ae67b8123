/*
 * The output side of a StreamConnection. Bytes collect in a private array sized by the
 * connection's buffer size and go to a PipedOutputStream in one write per flush. writePos counts
 * the bytes pending in the array and capacity is its length. Every path that hands data to the
 * pipe goes through flush, which sends the pending span and resets writePos to zero.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipeWriter extends OutputStream {
    private final StreamConnection connection;
    private PipedOutputStream pipe;
    private byte[] buffer;
    private int writePos;
    private int capacity;

    PipeWriter(StreamConnection connection, PipedInputStream sink) {
        this.connection = connection;
        this.buffer = new byte[StreamConnection.getBufferSize(connection)];
        this.writePos = 0;
        this.capacity = this.buffer.length;

        try {
            // A failed connect to sink is only printed and leaves pipe null.
            this.pipe = new PipedOutputStream(sink);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    PipeWriter(StreamConnection connection) {
        this.connection = connection;
        this.buffer = new byte[StreamConnection.getBufferSize(connection)];
        this.writePos = 0;
        this.capacity = this.buffer.length;
        // The pipe is left unconnected; getPipe lets a reader side be connected to it.
        this.pipe = new PipedOutputStream();
    }

    PipedOutputStream getPipe() {
        return this.pipe;
    }

    public void write(byte[] data) throws IOException {
        this.write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        boolean flag = StreamConnection.flag;
        if (data == null) {
            throw new NullPointerException();
        } else if (offset < 0 || offset > data.length || length < 0 || offset + length > data.length || offset + length < 0) {
            // These are the same bounds rules as OutputStream.write, including the check for
            // offset plus length overflowing int.
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return;
        } else {
            int done = this.writePos;
            if (!flag) {
                // push out bytes left over from single-byte writes first
                if (done > 0) {
                    this.flush();
                }
            }

            // Each chunk is copied to index 0 of the array, so any bytes still pending from
            // single-byte writes must be flushed first or they would be overwritten.
            done = 0;

            while(done < length) {
                int chunk = length - done;
                if (!flag) {
                    // A chunk is at most capacity bytes. For example, 2500 bytes with a 1024-byte
                    // array go out as 1024, 1024 and 452, and each chunk is flushed before the
                    // next copy.
                    chunk = chunk > this.capacity ? this.capacity : chunk;
                }

                System.arraycopy(data, offset + done, this.buffer, 0, chunk);
                this.writePos = chunk;
                this.flush();
                done += chunk;
                if (flag) {
                    break;
                }
            }

        }
    }

    /**
     * This flushes only when the array is already full, so a byte stays pending until a later
     * flush, a full array or the next array write sends it.
     */
    public void write(int value) throws IOException {
        if (!StreamConnection.flag) {
            if (this.writePos == this.capacity) {
                this.flush();
            }
        }

        byte[] target = this.buffer;
        int index = this.writePos++;
        target[index] = (byte)(value & 255);
    }

    public void flush() throws IOException {
        if (!StreamConnection.flag) {
            // When nothing is pending the pipe is never touched, so repeated flushes are cheap.
            if (this.writePos == 0) {
                return;
            }

            this.pipe.write(this.buffer, 0, this.writePos);
            // Flushing the PipedOutputStream notifies readers that bytes are waiting in the pipe.
            this.pipe.flush();
        }

        this.writePos = 0;
    }
}
