package com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.DataInputStream;

/**
 * Defines a chunk that contains a palette and specifies the meaning of the
 * color values in each pixel.
 * <p>
 * When reading an image from a PNG stream, the stream is always processed in
 * two stages to avoid creating unnecessary objects for unknown chunk types. At
 * first only the header of the chunk is read. After that it's decided whether
 * to read data into a more specialized chunk type or simply read unknown chunk
 * into a generic Chunk.
 */
public class PaletteChunk extends Chunk {

    public PaletteChunk() {
    }

    public PaletteChunk(Chunk src) {
        super(src);
    }

    /**
     * Returns a particular color defined by the specified palette index.
     *
     * @param idx Index of the color in the palette.
     * @return RGB color value specified by the palette.
     */
    public int colorAt(int idx) {
        int i = idx * 3;
        return (data[i++] & 255) << 16 |
                (data[i++] & 255) << 8 |
                data[i] & 255;
    }

    /**
     * Converts a grayscale value to an opaque ARGB color. Only the first
     * parameter is used.
     *
     * @param gray          Current grayscale color value from the image.
     * @param alpha         Not used.
     * @param backgroundRgb Not used.
     * @return Opaque ARGB color with the gray value in every channel.
     */
    public static int grayToArgb(int gray, int alpha, int backgroundRgb) {
        return -16777216 | (gray & 255) << 16 | (gray & 255) << 8 | gray & 255;
    }

    public void readData(DataInputStream in)
            throws Exception {
        if (tamperCount == 0) {
            if (length % 3 > 0) {
                throw new Exception(decode3(""));
            } else {
                super.readData(in);
                return;
            }
        }

        super.readData(in);
        return;
    }

    public String toString() {
        int tamperCount = Chunk.tamperCount;
        String s1 = super.toString();
        s1 = (new StringBuffer(String.valueOf(s1))).append(decode3("")).append(data.length).append("\n").toString();
        s1 = (new StringBuffer(String.valueOf(s1))).append(decode3("")).toString();
        int i = 0;
        do {
            if (i >= data.length)
                break;
            String toAppend = Integer.toHexString(data[i] & 255);
            s1 = (new StringBuffer(String.valueOf(s1))).append(toAppend).append(" ").toString();
            i++;
            if (i % 32 == 0) {
                s1 = (new StringBuffer(String.valueOf(s1))).append("\n").toString();
                if (tamperCount != 0)
                    return s1;
            }
        } while (true);
        s1 = (new StringBuffer(String.valueOf(s1))).append(decode3("")).toString();
        return s1;
    }

    /** Reverses the XOR obfuscation of a string literal. */
    private static String decode3(String str) {
        char toDecrypt[] = str.toCharArray();
        int length = toDecrypt.length;
        int i = 0;
        while (i < length) {
            char temp;
            switch (i % 5) {
                case 0:
                    temp = 'k';
                    break;

                case 1:
                    temp = '\027';
                    break;

                case 2:
                    temp = '}';
                    break;

                case 3:
                    temp = 'u';
                    break;

                default:
                    temp = '+';
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ temp);
            i++;
        }
        return new String(toDecrypt);
    }
}
