/*
 * Round-trips values through MirrorOutputStream into a byte buffer and back through
 * MirrorInputStream, then checks the call and reply headers and a live pair of MirrorConnection
 * ends. Writer and reader must agree on the order of calls: each read consumes exactly what the
 * matching write produced, so the reads here repeat the writes one for one.
 */
package n7710.com.nokia.phone.sdk.concept.gateway.mirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MirrorStreamTest {

    /**
     * Wraps a copy of everything written so far, so later writes to the buffer are not seen.
     */
    private static MirrorInputStream readBack(ByteArrayOutputStream bytes) {
        return new MirrorInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void typedValuesAndArraysReadBackAsWritten() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MirrorOutputStream out = new MirrorOutputStream(bytes);
        out.writeInt(-5);
        out.writeShort(300);
        out.writeUTF("text");
        out.writeByteArray(new byte[] { 1, -2, 3 });
        out.writeShortArray(new short[] { -1, 2, 32767 });
        out.writeCharArray(new char[] { 'a', '\u20ac' });
        // Extreme values such as Integer.MIN_VALUE and Long.MAX_VALUE expose sign and width errors
        // in the encoding.
        out.writeIntArray(new int[] { Integer.MIN_VALUE, 0, 0x12345678 });
        out.writeLongArray(new long[] { Long.MAX_VALUE, -9 });
        out.writeBooleanArray(new boolean[] { true, false, true });
        // The empty string in the array must come back empty, not null and not dropped.
        out.writeStringArray(new String[] { "x", "" });
        out.flush();

        MirrorInputStream in = readBack(bytes);
        assertEquals(-5, in.readInt());
        assertEquals(300, in.readShort());
        assertEquals("text", in.readUTF());
        assertArrayEquals(new byte[] { 1, -2, 3 }, in.readByteArray());
        assertArrayEquals(new short[] { -1, 2, 32767 }, in.readShortArray());
        assertArrayEquals(new char[] { 'a', '\u20ac' }, in.readCharArray());
        assertArrayEquals(new int[] { Integer.MIN_VALUE, 0, 0x12345678 }, in.readIntArray());
        assertArrayEquals(new long[] { Long.MAX_VALUE, -9 }, in.readLongArray());
        assertTrue(java.util.Arrays.equals(new boolean[] { true, false, true }, in.readBooleanArray()));
        assertArrayEquals(new String[] { "x", "" }, in.readStringArray());
        // -1 shows that the reads consumed every written byte, so no array length or element was
        // left over.
        assertEquals(-1, in.read());
    }

    /** A rank call: marker 1 is the table, then the rank and the one-way flag. */
    @Test
    public void rankHeaderReadsAsPartialCall() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The header bytes are written raw without a MirrorOutputStream, so readMessageHeader is
        // checked against mirrorHeaderToBytes alone: 1 comes back as getCode, 11 as getStatus and
        // true as isComplete.
        bytes.write(MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 11, true));
        MirrorInputStream in = readBack(bytes);
        in.readMessageHeader();
        assertTrue(in.isPartial());
        assertEquals(1, in.getCode());
        assertEquals(11, in.getStatus());
        assertTrue(in.isComplete());
    }

    @Test
    public void replyHeaderCarriesErrorOrNone() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MirrorOutputStream out = new MirrorOutputStream(bytes);
        // Three reply headers in a row: a throwable with a message, one without, and none. The int
        // after the last one shows that a no-error header is followed directly by the reply's
        // data.
        out.writeThrowable(new IllegalStateException("boom"));
        out.writeThrowable(new IllegalStateException());
        out.writeThrowable(null);
        out.writeInt(7);

        MirrorInputStream in = readBack(bytes);
        in.readResponseHeader();
        assertTrue(in.isError());
        assertEquals("java.lang.IllegalStateException", in.getErrorClassName());
        assertEquals("boom", in.getErrorMsg());
        in.readResponseHeader();
        // A throwable with no message is read back as the empty string.
        assertEquals("", in.getErrorMsg());
        in.readResponseHeader();
        assertFalse(in.isError());
        assertEquals(7, in.readInt());
    }

    /**
     * The outgoing end waits for the incoming end's registration, then frames cross between
     * them; a second user of a reserved connection waits until it is released.
     */
    @Test(timeout = 10000)
    public void connectionPairCarriesFramesAndReserveWaitsForRelease() throws Exception {
        final MirrorConnection[] outgoing = new MirrorConnection[1];
        // The outgoing end's constructor waits for the incoming end to register, so it runs on its
        // own thread, and the sleep lets it start waiting before the incoming end is built.
        Thread opener = new Thread() {
            public void run() {
                outgoing[0] = new MirrorConnection(302, "out", "in", 256, false);
            }
        };
        opener.start();
        Thread.sleep(150);
        // The two ends name each other in swapped order and differ in the last argument.
        MirrorConnection incoming = new MirrorConnection(302, "in", "out", 256, true);
        opener.join();

        MirrorOutputStream out = outgoing[0].getMirrorOutput();
        out.writeIntArray(new int[] { 4, 5 });
        out.flush();
        assertArrayEquals(new int[] { 4, 5 }, incoming.getMirrorInput().readIntArray());

        // The reply goes back the other way, framed as a no-error header followed by a string, the
        // same framing replyHeaderCarriesErrorOrNone reads.
        incoming.getMirrorOutput().writeThrowable(null);
        incoming.getMirrorOutput().writeUTF("ok");
        incoming.getMirrorOutput().flush();
        outgoing[0].getMirrorInput().readResponseHeader();
        assertEquals("ok", outgoing[0].getMirrorInput().readUTF());

        final MirrorConnection shared = outgoing[0];
        final long[] reservedAt = new long[1];
        // The main thread holds the reservation, so the second thread's reserve must block.
        shared.reserve();
        Thread second = new Thread() {
            public void run() {
                shared.reserve();
                reservedAt[0] = System.nanoTime();
                shared.release();
            }
        };
        second.start();
        Thread.sleep(200);
        // Taken before release, so a reservation the second thread gets only after release must be
        // stamped later.
        long releasedAt = System.nanoTime();
        // Still zero after 200 ms means the second thread has not got past reserve.
        assertEquals(0, reservedAt[0]);
        shared.release();
        second.join();
        assertTrue(reservedAt[0] >= releasedAt);
    }
}
