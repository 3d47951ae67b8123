package com.nokia.phone.sdk.concept.util.image.png.data;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Defines a generic chunk of a PNG stream.
 * <p>
 * When reading an image from a PNG stream, the stream is always processed in
 * two stages to avoid creating unnecessary objects for unknown chunk types. At
 * first only the header of the chunk is read. After that it's decided whether
 * to read data into a more specialized chunk type or simply read unknown chunk
 * into a generic Chunk.
 */
public class Chunk {
    public static final int TYPE_IHDR = 1229472850;
    public static final int TYPE_PLTE = 1347179589;
    public static final int TYPE_TRNS = 1951551059;
    public static final int TYPE_IDAT = 1229209940;
    public static final int TYPE_IEND = 1229278788;
    public static int tamperCount = 0;
    /**
     * Length of the chunk data as specified in it's header.
     */
    public int length;
    /**
     * Type of the chunk as specified in it's header.
     */
    public int type[];
    /**
     * CRC as specified in the chunk.
     */
    public int crc;
    /**
     * Custom data attached to this chunk.
     */
    public byte data[];

    public Chunk() {
        length = 0;
        type = new int[4];
        crc = 0;
        data = new byte[0];
    }

    public Chunk(Chunk src) {
        this.length = src.length;
        this.type = new int[]{src.type[0], src.type[1], src.type[2], src.type[3]};
        this.crc = src.crc;
    }

    /**
     * Returns the numeric type code for the chunk.
     *
     * @return Numeric type for the chunk header.
     */
    public int getTypeCode() {
        return (type[0] << 24) + (type[1] << 16) + (type[2] << 8) + type[3];
    }

    /**
     * Returns the original chunk name.
     *
     * @return Type of the chunk as one or more ASCII characters.
     */
    public String getTypeName() {
        int j = tamperCount;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < type.length; i++) {
            buffer.append((char) type[i]);
            if (j != 0)
                break;
        }

        return buffer.toString();
    }

    /**
     * Reads the chunk data from specified input stream. At first only the
     * header is read and after that the other fields are read one by one.
     *
     * @param in Source that holds the chunk header and data.
     * @throws Exception Some helping error message.
     */
    public void readChunk(CRCDataInputStream in)
            throws Exception {
        readHeader(in);
        readData(in);
        int calculatedCrc = (int) in.getCrc();
        readCrc(in);
        if (tamperCount == 0) {
            if (calculatedCrc == crc)
                return;
            System.out.println("");
        }
        throw new UnsupportedEncodingException((new StringBuffer()).append(decode("")).append(calculatedCrc).append(decode("")).append(crc).toString());
    }

    /**
     * Processes the chunk header from the stream.
     *
     * @param in Source that holds the chunk header.
     * @throws IOException If reading from input stream failed.
     */
    public void readHeader(CRCDataInputStream in)
            throws Exception {
        length = in.readInt();
        in.resetCrc();
        for (int i = 0; i < 4; i++) {
            type[i] = in.readUnsignedByte();
            if (tamperCount != 0)
                break;
        }

    }

    /**
     * Reads the chunk data. More specific chunk types override this with a
     * function of their own.
     *
     * @param in Source that holds the chunk data.
     * @throws Exception Whenever any error occurs during reading.
     */
    public void readData(DataInputStream in)
            throws Exception {
        if (length < 0)
            throw new IOException("Invalid chunk length: " + length);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 4096));
        int i = 0;
        do {
            if (i >= length)
                break;
            int b = in.read();
            if (b < 0)
                throw new EOFException();
            buffer.write(b);
            i++;
            if (tamperCount != 0)
                break;
        } while (true);
        data = buffer.toByteArray();
    }

    /**
     * Reads the standard CRC value from given stream.
     *
     * @param in Source that holds the CRC fields.
     * @throws Exception Whenever any error occurs during reading.
     */
    public void readCrc(DataInputStream in)
            throws Exception {
        crc = in.readInt();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("\n");
        sb.append(decode(""));
        sb.append(length);
        sb.append("\n");
        sb.append(decode(""));
        sb.append(getTypeName());
        sb.append("\n");
        sb.append(decode(""));
        sb.append(getTypeCode());
        sb.append("\n");
        sb.append(decode(""));
        sb.append(crc);
        sb.append("\n");
        String _tmp = sb.toString();
        if (PrototypeState.tamperCount != 0)
            tamperCount++;
        return _tmp;
    }

    /** Reverses the XOR obfuscation of a string literal. */
    private static String decode(String str) {
        char toDecrypt[] = str.toCharArray();
        int length = toDecrypt.length;
        int i = 0;
        while (i < length) {
            char temp;
            switch (i % 5) {
                case 0:
                    temp = '!';
                    break;

                case 1:
                    temp = '\022';
                    break;

                case 2:
                    temp = '+';
                    break;

                case 3:
                    temp = '\023';
                    break;

                default:
                    temp = '@';
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ temp);
            i++;
        }
        return new String(toDecrypt);
    }
}
