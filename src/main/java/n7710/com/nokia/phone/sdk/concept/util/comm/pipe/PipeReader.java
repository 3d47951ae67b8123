/*
 * The input side of a StreamConnection. Reads are served from a private byte array sized by the
 * connection's buffer size, which is refilled in bulk from a BufferedPipeInput. readPos and count
 * mark the unread span of that array, and fillBuffer is the only place that resets them.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipeReader extends InputStream {
    private final StreamConnection connection;
    private PipedInputStream pipe;
    private byte[] buffer;
    private int readPos;
    private int count;

    PipeReader(StreamConnection connection, PipedOutputStream source) {
        this.connection = connection;
        this.buffer = new byte[StreamConnection.getBufferSize(connection)];
        this.readPos = 0;
        this.count = 0;

        try {
            // If connecting to source fails, the error is only printed and pipe stays null.
            this.pipe = new BufferedPipeInput(source);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    PipeReader(StreamConnection connection) {
        this.connection = connection;
        this.buffer = new byte[StreamConnection.getBufferSize(connection)];
        this.readPos = 0;
        this.count = 0;
        // The pipe is left unconnected here; getPipe exposes it so that a writer can be connected
        // to it.
        this.pipe = new BufferedPipeInput();
    }

    PipedInputStream getPipe() {
        return this.pipe;
    }

    public int read(byte[] target, int offset, int length) throws IOException {
        boolean flag = StreamConnection.flag;
        if (target == null) {
            throw new NullPointerException();
        } else if (offset < 0 || offset > target.length || length < 0 || offset + length > target.length || offset + length < 0) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return 0;
        } else {
            int position = this.readPos;

            int result;
            while(true) {
                // Unread bytes already in the array are handed out before the pipe is read again.
                // A negative count after a refill means end of stream, and -1 is returned.
                if (position < this.count) {
                    result = this.count - this.readPos;
                } else {
                    this.fillBuffer();
                    if (this.count < 0) {
                        result = -1;
                        break;
                    }

                    position = this.readPos;
                    continue;
                }

                int available = result;
                result = length;
                if (!flag) {
                    // This copies the smaller of the request and the unread span. For example,
                    // asking for 100 bytes with 30 buffered returns 30, and the caller must call
                    // again for the rest.
                    result = length < available ? length : available;
                }

                System.arraycopy(this.buffer, this.readPos, target, offset, result);
                this.readPos += result;
                break;
            }

            return result;
        }
    }

    /**
     * Reads one byte from the same array, masked to 0–255, and keeps refilling until a byte is
     * available or count goes negative.
     */
    public int read() throws IOException {
        do {
            if (this.readPos < this.count) {
                return this.buffer[this.readPos++] & 255;
            }

            this.fillBuffer();
        } while(this.count >= 0);

        return -1;
    }

    private void fillBuffer() throws IOException {
        // Refilling writes over the start of the array, so both read methods call this only once
        // readPos has reached count.
        this.count = this.pipe.read(this.buffer, 0, this.buffer.length);
        this.readPos = 0;
        if (this.count < 0) {
            ;
        }

    }
}
