/*
 * Parses a PNG stream into its header, palette, transparency and combined image data. read checks
 * the signature, reads the header chunk, then loops over chunk headers and uses each type code to
 * pick how that chunk's data is stored. It stops after the end chunk. Every read goes through
 * CRCDataInputStream, whose running CRC Chunk.readHeader resets at each chunk. Exceptions inside
 * read are printed, not rethrown, so a failed read leaves whatever fields were already set.
 * toString dumps the parsed chunks and the image data size.
 */
package com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * Represents all the different data that exist in a PNG file.
 */
public class PNGData {
    /**
     * The standard eight-byte PNG signature; readSignature compares each byte read against it in
     * order.
     */
    public static final int SIGNATURE[] = {
            137, 80, 78, 71, 13, 10, 26, 10
    };
    public IHDRChunk chnIHDR = null;
    public PaletteChunk palette = null;
    public TransparencyChunk transparency = null;
    /**
     * All IDAT payloads joined in stream order; stays empty unless read reaches the end chunk.
     */
    public byte idatData[] = new byte[0];

    public PNGData() {
    }

    /**
     * Reads the PNG format data from the stream. The stream should point to
     * the first byte of the file.
     *
     * @param in Instance of CRCDataInputStream that is to be read.
     */
    public void read(CRCDataInputStream in) throws Exception {
        // Taken once, so a change to Chunk.tamperCount during the read does not change how this
        // loop branches.
        int tamperCount = Chunk.tamperCount;
        try {
            readSignature(in);
            chnIHDR = new IHDRChunk();
            chnIHDR.readChunk(in);
            ByteArrayOutputStream imageData = new ByteArrayOutputStream(512);
            boolean foundImage = false;
            // A single Chunk is reused for every header, so IDAT bytes are copied into imageData
            // before the next header overwrites its data.
            Chunk chunk = new Chunk();
            boolean readNext = true;
            do {
                if (!readNext)
                    break;
                chunk.readHeader(in);
                Chunk specificChunk = null;
                int typeCode = chunk.getTypeCode();
                if (tamperCount != 0)
                    return;
                switch (typeCode) {
                    case 1347179589:
                        // A palette after any image data is rejected; the exception goes to the
                        // outer catch.
                        if (foundImage)
                            throw new Exception(decode(""));
                        palette = new PaletteChunk(chunk);
                        palette.readData(in);
                        specificChunk = palette;
                        break;

                    case 1229209940:
                        foundImage = true;
                        chunk.readData(in);
                        imageData.write(chunk.data);
                        specificChunk = chunk;
                        break;

                    case 1951551059:
                        if (foundImage)
                            throw new Exception(decode(""));
                        // The header chunk was read first, so its colour type and bit depth are
                        // ready to tell this chunk how to interpret its bytes.
                        transparency = new TransparencyChunk(chunk, chnIHDR.colorType, chnIHDR.bitDepth);
                        transparency.readData(in);
                        specificChunk = transparency;
                        break;

                    case 1229278788:
                        chunk.readData(in);
                        readNext = false;
                        specificChunk = chunk;
                        break;

                    default:
                        // Unknown chunks get their own copy of the header so their data is not
                        // written into the reused object.
                        specificChunk = new Chunk(chunk);
                        specificChunk.readData(in);
                        break;
                }
                try {
                    // Reading the stored CRC leaves the stream at the next chunk's length field.
                    specificChunk.readCrc(in);
                } catch (Exception e) {
                    if (tamperCount != 0)
                        break;
                }
            } while (true);
            // Reached only when the end chunk clears readNext.
            idatData = imageData.toByteArray();
        } catch (Exception x) {
            // The caller cannot see this failure except through unset fields, such as a null
            // palette or empty idatData.
            x.printStackTrace();
        }
    }

    /**
     * Reads the PNG header from the stream.
     *
     * @param in Input to read file header data from.
     * @throws Exception If the header is not correct for PNG format.
     */
    private void readSignature(DataInputStream in)
            throws Exception {
        int tamperCount = Chunk.tamperCount;
        for (int i = 0; i < SIGNATURE.length; i++) {
            // readUnsignedByte yields 0 to 255, so it can match the first signature value 137
            // directly, which a signed byte (-119) would not.
            int value = in.readUnsignedByte();
            if (tamperCount == 0 && value != SIGNATURE[i])
                throw new Exception(decode(""));
            if (tamperCount != 0)
                break;
        }

    }

    public String toString() {
        // Throws NullPointerException if read never set chnIHDR.
        String _tmp = decode("");
        _tmp = (new StringBuffer(String.valueOf(_tmp))).append(chnIHDR.toString()).append("\n").toString();
        String corrupted = _tmp;
        if (Chunk.tamperCount == 0) {
            _tmp = corrupted;
            if (palette != null) {
                _tmp = (new StringBuffer(String.valueOf(corrupted))).append(palette.toString()).append("\n").toString();
            }
        }
        corrupted = _tmp;
        if (transparency != null)
            corrupted = (new StringBuffer(String.valueOf(_tmp))).append(transparency.toString()).append("\n").toString();
        // Appends a byte count of the joined image data, not a number of chunks.
        corrupted = (new StringBuffer(String.valueOf(corrupted))).append(decode("")).append(idatData.length).toString();
        return corrupted;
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
                    temp = '{';
                    break;

                case 1:
                    temp = 'p';
                    break;

                case 2:
                    temp = 'B';
                    break;

                case 3:
                    temp = 'Z';
                    break;

                default:
                    temp = 'q';
                    break;
            }
            // XOR with a key that cycles every five characters keeps the length, and a second pass
            // with the same key restores the input.
            toDecrypt[i] = (char) (toDecrypt[i] ^ temp);
            i++;
        }
        return new String(toDecrypt);
    }
}
