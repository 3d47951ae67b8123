package com.nokia.phone.sdk.concept.util.image.png.data;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import java.io.DataInputStream;

/**
 * Defines the header chunk that describes the image.
 * <p>
 * When reading an image from a PNG stream, the stream is always processed in
 * two stages to avoid creating unnecessary objects for unknown chunk types. At
 * first only the header of the chunk is read. After that it's decided whether
 * to read data into a more specialized chunk type or simply read unknown chunk
 * into a generic Chunk.
 */
public class IHDRChunk extends Chunk {
    /**
     * Width of the current image.
     */
    public int width;
    /**
     * Height of the current image.
     */
    public int height;
    /**
     * Bits per single pixel in the current image.
     */
    public int bitDepth;
    /**
     * How the color values for the current image are encoded.
     */
    public int colorType;
    /**
     * The compression method of the current image.
     */
    public int compressionMethod;
    /**
     * How the pixels are filtered in the current image.
     */
    public int filterMethod;
    /**
     * Whether the current image has been interlaced.
     */
    public int interlaceMethod;
    public static final int COLOR_GRAYSCALE = 0;
    public static final int COLOR_RGB = 2;
    public static final int COLOR_INDEXED = 3;
    public static final int COLOR_GRAY_ALPHA = 4;
    public static final int COLOR_RGBA = 6;

    public IHDRChunk() {
    }

    public IHDRChunk(Chunk src) {
        super(src);
    }

    public void readData(DataInputStream in)
            throws Exception {
        width = in.readInt();
        height = in.readInt();
        bitDepth = in.readUnsignedByte();
        colorType = in.readUnsignedByte();
        compressionMethod = in.readUnsignedByte();
        filterMethod = in.readUnsignedByte();
        interlaceMethod = in.readUnsignedByte();
    }

    public String toString() {
        int tamperCount = Chunk.tamperCount;
        String str = super.toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(colorType).append("\n").toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(interlaceMethod).append("\n").toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(filterMethod).append("\n").toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(compressionMethod).append("\n").toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(bitDepth).append("\n").toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(width).append("\n").toString();
        str = (new StringBuffer(String.valueOf(str))).append(decode2("")).append(height).append("\n").toString();
        if (tamperCount != 0) {
            int _tmp = PrototypeState.tamperCount;
            _tmp++;
            PrototypeState.tamperCount = _tmp;
        }
        return str;
    }

    /** Reverses the XOR obfuscation of a string literal. */
    private static String decode2(String str) {
        char toDecrypt[] = str.toCharArray();
        int length = toDecrypt.length;
        int i = 0;
        while (i < length) {
            char temp;
            switch (i % 5) {
                case 0:
                    temp = '\020';
                    break;

                case 1:
                    temp = '0';
                    break;

                case 2:
                    temp = 'G';
                    break;

                case 3:
                    temp = '_';
                    break;

                default:
                    temp = '"';
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ temp);
            i++;
        }
        return new String(toDecrypt);
    }
}
