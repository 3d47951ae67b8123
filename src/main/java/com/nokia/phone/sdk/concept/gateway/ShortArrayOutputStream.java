/*
 * Packs written bytes two at a time, big-endian, into a caller-supplied short array, starting at
 * the given index.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.io.OutputStream;

public class ShortArrayOutputStream extends OutputStream {
    private short[] shorts;
    private int index;
    private byte[] buffer = new byte[2];
    private int count;

    public ShortArrayOutputStream(short[] shorts, int index) {
        this.shorts = shorts;
        this.index = index;
        count = 0;
    }

    /**
     * With sdkFlag 0, a short is stored only after the second byte. With any other value, each
     * byte stores one.
     */
    public void write(int b) throws IOException {
        buffer[count++] = (byte) (b & 0xFF);
        if (GatewayConnections.sdkFlag == 0) {
            if (count != 2) {
                return;
            }
        }
        packShort();
    }

    /**
     * Stores a half-filled pair, with the second byte left from the previous pair, or zero on a
     * new stream.
     */
    public void flush() {
        if (GatewayConnections.sdkFlag == 0) {
            if (count <= 0) {
                return;
            }
        }
        packShort();
    }

    /**
     * Bytes 0x12 and 0x34 give 0x1234. The cast wraps values above 0x7FFF, so 0xFF and 0xFE give
     * -2.
     */
    private void packShort() {
        int combined = ((buffer[0] & 0xFF) << 8) | ((buffer[1] & 0xFF) << 0);
        shorts[index++] = (short) combined;
        count = 0;
    }
}
