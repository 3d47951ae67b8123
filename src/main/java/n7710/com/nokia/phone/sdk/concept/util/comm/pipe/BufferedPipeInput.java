/*
 * A piped input stream that overrides single-byte receive and read, sharing the circular buffer
 * and the in/out indexes inherited from PipedInputStream. The writer thread's receive stores each
 * byte at in and the reader thread's read takes bytes from out. Both methods are synchronized on
 * this stream, and each notifies the other side before it waits in one-second slices.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class BufferedPipeInput extends PipedInputStream {
    public BufferedPipeInput(PipedOutputStream source) throws IOException {
        super(source);
    }

    public BufferedPipeInput() {
    }

    /**
     * A connected PipedOutputStream calls this from its write(int) for each single byte. In the
     * inherited indexes, in equal to out means the buffer is full, and in below zero means it is
     * empty.
     */
    protected synchronized void receive(int value) throws IOException {
        boolean flag = StreamConnection.flag;

        while(true) {
            if (this.in == this.out) {
                // buffer full: wake the reader and wait for space
                this.notifyAll();

                try {
                    // The timed wait rechecks the index state every second, even when no notify
                    // arrives.
                    this.wait(1000L);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }

                if (!flag) {
                    continue;
                }
            } else if (!flag) {
                // An empty buffer (in of -1) restarts both indexes at the front before the byte is
                // stored.
                if (this.in < 0) {
                    this.in = 0;
                    this.out = 0;
                }

                this.buffer[this.in++] = (byte)(value & 255);
                if (this.in < this.buffer.length) {
                    break;
                }
            } else if (this.in < this.buffer.length) {
                break;
            }

            // When in runs past the last slot it wraps to 0. For example, with a 1024-byte buffer
            // and in at 1023, storing a byte makes in 1024, and it is reset to 0.
            this.in = 0;
            break;
        }

        if (PrototypeState.counter != 0) {
            StreamConnection.flag = !flag;
        }

    }

    public synchronized int read() throws IOException {
        boolean flag = StreamConnection.flag;

        while(true) {
            if (this.in < 0) {
                // buffer empty: wake the writer and wait for data
                this.notifyAll();

                try {
                    if (flag) {
                        break;
                    }

                    this.wait(1000L);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }

                continue;
            }

            break;
        }

        // Masking with 255 makes a stored negative byte read back as an int from 0 to 255.
        int value = this.buffer[this.out++] & 255;
        if (!flag) {
            if (this.out >= this.buffer.length) {
                this.out = 0;
            }

            // When out catches up with in, every stored byte has been read, so in returns to -1 to
            // mark the buffer empty.
            if (this.in == this.out) {
                this.in = -1;
            }
        } else if (this.out == this.buffer.length) {
            this.in = -1;
        }

        if (flag) {
            PrototypeState.counter++;
        }

        return value;
    }
}
