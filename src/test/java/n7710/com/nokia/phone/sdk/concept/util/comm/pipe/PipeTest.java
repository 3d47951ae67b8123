/*
 * Connects two StreamConnection ends through ConnectionRegistry and pushes bytes both ways. The
 * near end opens its own pipes and is registered under 301. The far end, found by that number,
 * opens on the near end's pipe input and output, so what far writes near reads, and back. The
 * writer runs on its own thread because the 3000 bytes exceed the pipe's buffer, and writing them
 * from the reading thread would block before any read began.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.OutputStream;

import org.junit.Test;

public class PipeTest {

    /**
     * One end opens its own pipes and is registered; the other end looks it up and opens on
     * its pipes. More bytes than the 64-byte chunks and the pipe's own buffer pass through.
     */
    @Test(timeout = 10000)
    public void registeredPairCarriesBytesBothWays() throws Exception {
        StreamConnection near = new StreamConnection("near", "far", 64);
        near.open();
        ConnectionRegistry.getInstance().register(near, 301);

        StreamConnection registered = ConnectionRegistry.getInstance().lookup(301);
        assertSame(near, registered);
        StreamConnection far = new StreamConnection("far", "near", 64);
        far.open(registered.getPipeInput(), registered.getPipeOutput());

        final byte[] sent = new byte[3000];
        // The byte cast wraps the product, so the pattern runs through many byte values; e.g. i =
        // 37 gives 259, stored as 3.
        for (int i = 0; i < sent.length; i++) {
            sent[i] = (byte) (i * 7);
        }
        final OutputStream out = far.getOutputStream();
        Thread writer = new Thread() {
            public void run() {
                try {
                    out.write(sent);
                    out.write(sent, 5, 10);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        writer.start();

        DataInputStream in = new DataInputStream(near.getInputStream());
        byte[] got = new byte[3000];
        // readFully loops over short reads, so it does not matter how the 64-byte chunks are split
        // on arrival.
        in.readFully(got);
        assertArrayEquals(sent, got);
        byte[] tail = new byte[10];
        in.readFully(tail);
        // The second write sends sent[5..14], so the tail must start with sent[5] and end with
        // sent[14].
        assertEquals(sent[5], tail[0]);
        assertEquals(sent[14], tail[9]);
        // Waits for the writer to finish before the pipes are used in the other direction.
        writer.join();

        // The reverse direction: one byte written and flushed by near must come out of far's
        // input.
        near.getOutputStream().write(42);
        near.getOutputStream().flush();
        assertEquals(42, far.getInputStream().read());
    }
}
