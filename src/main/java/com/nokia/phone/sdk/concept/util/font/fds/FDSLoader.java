/*
 * Reads the converter's binary format back into a Font, one record at a time, until no bytes
 * remain. Each record's pixel bits expand to one int per pixel: 0xff000000 for a set bit and
 * 0x00ffffff for a clear one. Glyphs with codes 32..255 are stored at index code-32. Any exception
 * is printed, and null is returned.
 */
package com.nokia.phone.sdk.concept.util.font.fds;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFont;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFontLoader;
import n7710.com.nokia.phone.sdk.concept.util.font.Font;
import n7710.com.nokia.phone.sdk.concept.util.font.Glyph;

public class FDSLoader implements DeviceFontLoader {

    public DeviceFont loadFont(byte[] data) {
        Font font = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            Glyph[] glyphs = new Glyph[224];
            int height = 0;
            int ascent = 0;
            while (dis.available() > 0) {
                int code = dis.readInt();
                int width = dis.readInt();
                height = dis.readInt();
                ascent = dis.readInt();
                int[] pix = new int[width * height];

                // Pixels are packed one bit each, most significant bit first
                byte b = dis.readByte();
                int bi = 7;
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        if (bi < 0) {
                            bi = 7;
                            b = dis.readByte();
                        }
                        // Row-major order: with width 5, row 1, col 2 lands at index 7.
                        pix[row * width + col] = (((b >> bi) & 1) == 1) ? 0xff000000
                                : 0x00ffffff;
                        bi--;
                    }
                }
                Glyph g = new Glyph(width, height, ascent, pix);
                code -= 32;
                // Codes outside 32..255 are still read, which keeps the stream aligned, but are
                // dropped.
                if (code >= 0 && code < glyphs.length)
                    glyphs[code] = g;
            }
            // Height and ascent come from the last record, or stay 0 if the data holds none.
            font = new Font("", glyphs, height, ascent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return font;
    }

    public DeviceFont loadFont(String filename) {
        byte[] data = ResourceLoader.loadResource(filename, this);
        return loadFont(data);
    }
}
