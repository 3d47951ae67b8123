/*
 * Checks the store's name check and the big-endian number helpers that run before any storage
 * access.
 */
package javax.microedition.recordstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The store keeps its file in the emulator's storage, reached only through the gateway, whose
 * names are hidden: opening a store stops there, so these cover what runs before it.
 */
public class RecordStoreTest {

    @Test(expected = IllegalArgumentException.class)
    public void emptyNameIsRefused() throws Exception {
        RecordStoreImpl.openRecordStore("", true);
    }

    @Test
    public void headerNumbersAreBigEndian() {
        // 13 bytes hold a 1-byte offset, a 4-byte int and an 8-byte long; each write returns the
        // number of bytes it used.
        byte[] b = new byte[13];
        assertEquals(4, ByteUtils.writeInt(-2, b, 1));
        // -2 is 0xFFFFFFFE, so the bytes read -1, -1, -1, -2, highest first.
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, java.util.Arrays.copyOfRange(b, 1, 5));
        assertEquals(-2, ByteUtils.readInt(b, 1));
        // 0x180000000 sets bit 31 of the low word and bit 0 of the high word, so any wrong split
        // of the two halves shows.
        assertEquals(8, ByteUtils.writeLong(0x0000000180000000L, b, 5));
        assertEquals(0x0000000180000000L, ByteUtils.readLong(b, 5));
    }
}
