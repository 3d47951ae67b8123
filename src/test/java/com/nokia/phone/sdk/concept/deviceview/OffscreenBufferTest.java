/*
 * Checks that OffscreenBuffer.updatePixels copies a block of ARGB ints into the image that
 * getImage returns, and that a pixel outside the block keeps the opaque white the buffer starts
 * with.
 */
package com.nokia.phone.sdk.concept.deviceview;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.image.ColorModel;

import org.junit.Test;

/** The display's pixel buffer, as DeviceDisplay writes to it and draws it. */
public class OffscreenBufferTest {

    @Test
    public void writtenPixelsReachTheImage() {
        OffscreenBuffer buffer = new OffscreenBuffer(4, 3, ColorModel.getRGBdefault(), new Canvas());
        // Writes a block two pixels wide and one high at (1,1) from offset 0 with a scan of 2, so
        // red should land at (1,1) and blue at (2,1), while (0,1) stays untouched.
        buffer.updatePixels(1, 1, 2, 1, new int[] { 0xffff0000, 0xff0000ff }, 0, 2);

        assertEquals(0xffffffff, buffer.getImage().getRGB(0, 1));
        assertEquals(0xffff0000, buffer.getImage().getRGB(1, 1));
        assertEquals(0xff0000ff, buffer.getImage().getRGB(2, 1));
    }
}
