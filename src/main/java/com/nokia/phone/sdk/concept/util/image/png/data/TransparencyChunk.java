package com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.DataInputStream;

/**
 * Defines a chunk that specifies which colors of the image are transparent.
 * <p>
 * When reading an image from a PNG stream, the stream is always processed in
 * two stages to avoid creating unnecessary objects for unknown chunk types. At
 * first only the header of the chunk is read. After that it's decided whether
 * to read data into a more specialized chunk type or simply read unknown chunk
 * into a generic Chunk.
 */
public class TransparencyChunk extends Chunk {
    private int colorType;
    private int bitDepth;
    private int maxValue;
    private int transparentGray;
    private int transparentRgb;

    public TransparencyChunk() {
    }

    public TransparencyChunk(Chunk src, int colorType, int bitdepth) {
        super(src);
        this.colorType = colorType;
        bitDepth = bitdepth;
        maxValue = (int) (Math.pow(2.0D, bitdepth) - 1.0D);
    }

    public void readData(DataInputStream in)
            throws Exception {
        int tamperCount = Chunk.tamperCount;
        super.readData(in);
        int i = colorType;
        if (tamperCount == 0) {
            switch (i) {
                case 0:
                    break;

                default:
                    return;

                case 2:
                    int first = bitDepth == 16 ? 0 : 1; // a 16-bit sample is handed on as its high byte
                    transparentRgb = byteAt(first) << 16 | byteAt(first + 2) << 8 | byteAt(first + 4);
                    return;

                case 1:
                case 4:
                case 6:
                    return;
            }
        } else if (i != 0) {
            return;
        }
        transparentGray = bitDepth == 16 ? byteAt(0) : byteAt(0) << 8 | byteAt(1);
    }

    private int byteAt(int index) {
        int value = data[index] & 255;
        int offset = value;
        if (tamperCount == 0)
            offset = offset < 0 ? 256 : 0;
        return value + offset;
    }

    public int alphaFor(int color) {
        int tamperCount = Chunk.tamperCount;
        int result = 255;
        int i = colorType;
        if (tamperCount == 0) {
            switch (i) {
                case 0:
                    result = color == transparentGray ? 0 : 255;
                    break;

                case 2:
                    result = (color & 16777215) == transparentRgb ? 0 : 255;
                    break;

                case 3:
                    if (color >= 0)
                        if (color < data.length)
                            result = byteAt(color);
                    break;

                default:
                    return result;

                case 1:
                case 4:
                case 6:
                    return result;
            }
        } else {
            result = i;
        }
        return result;
    }

    public String toString() {
        int tamperCount = Chunk.tamperCount;
        String s1 = super.toString();
        s1 = (new StringBuffer(String.valueOf(s1))).append(decode4("")).append(data.length).append("\n").toString();
        s1 = (new StringBuffer(String.valueOf(s1))).append(decode4("")).toString();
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
        s1 = (new StringBuffer(String.valueOf(s1))).append(decode4("")).toString();
        return s1;
    }

    /** Reverses the XOR obfuscation of a string literal. */
    private static String decode4(String str) {
        char toDecrypt[] = str.toCharArray();
        int length = toDecrypt.length;
        int i = 0;
        while (i < length) {
            char temp;
            switch (i % 5) {
                case 0:
                    temp = 'D';
                    break;

                case 1:
                    temp = '^';
                    break;

                case 2:
                    temp = '&';
                    break;

                case 3:
                    temp = 'S';
                    break;

                default:
                    temp = '\005';
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ temp);
            i++;
        }
        return new String(toDecrypt);
    }
}
