/*
 * Collects bytes into a caller-supplied int array, packing four bytes per word big-endian,
 * starting at the given index.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.io.OutputStream;

public class IntArrayOutputStream extends OutputStream {
    private int[] words;
    private int index;
    private byte[] buffer = new byte[4];
    private int count;

    public IntArrayOutputStream(int[] words, int index) {
        this.words = words;
        this.index = index;
        count = 0;
    }

    /**
     * With sdkFlag 0, a word is stored only when the fourth byte arrives. With any other value,
     * every byte stores a word at once.
     */
    public void write(int b) throws IOException {
        buffer[count++] = (byte) (b & 0xFF);
        if (GatewayConnections.sdkFlag == 0) {
            if (count != 4) {
                return;
            }
        }
        packWord();
    }

    /**
     * Stores a partly filled word. Positions not written in this round keep their earlier bytes:
     * on a new stream, 0x12 and 0x34 followed by flush give 0x12340000.
     */
    public void flush() {
        if (GatewayConnections.sdkFlag == 0) {
            if (count <= 0) {
                return;
            }
        }
        packWord();
    }

    /**
     * Bytes 0x12, 0x34, 0x56 and 0x78 become 0x12345678. Writing past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void packWord() {
        int combined =
                ((buffer[0] & 0xFF) << 24) |
                        ((buffer[1] & 0xFF) << 16) |
                        ((buffer[2] & 0xFF) << 8) |
                        ((buffer[3] & 0xFF) << 0);
        words[index++] = combined;
        count = 0;
    }
}
