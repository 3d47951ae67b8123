/*
 * Parses a whole bitmap from an MSDataInputStream into file header, info header, palette and raw
 * pixel bytes, which WinBMPDecoder reads from the public fields. The parts must be read in this
 * order because the stream is sequential and readData uses the stream's byte count to find how
 * much is left.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class WBMPData {
    public FileHeader fileHeader;
    public WBMPInfo info;
    public WBMPPalette palette;
    public byte[] data;

    public WBMPData() {
        fileHeader = new FileHeader();
        info = new WBMPInfo();
        palette = new WBMPPalette();
    }

    public void read(MSDataInputStream input) throws IOException {
        fileHeader.read(input);
        info.read(input);
        // The palette reader needs bitCount and colorsUsed, so the info header must be read first.
        palette.readColors(input, info.bitCount, info.colorsUsed);
        readData(input);
    }

    public void readData(MSDataInputStream input) throws IOException {
        int start = input.getPosition();
        // The bytes left are derived from the declared file size: fileSize 1000 at position 118
        // gives 882 bytes. A count of zero or less yields an empty array.
        int count = fileHeader.fileSize - start;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.max(0, Math.min(count, 4096))];
        int read = 0;
        while (read < count) {
            // A stream that ends early raises EOFException rather than giving a truncated array.
            int done = input.read(chunk, 0, Math.min(chunk.length, count - read));
            if (done < 0)
                throw new EOFException();
            buffer.write(chunk, 0, done);
            read += done;
        }
        data = buffer.toByteArray();
    }

    public String toString() {
        String string = unscrambleText("");
        string = string + fileHeader.toString() + "\n";
        string = string + info.toString() + "\n";
        string = string + palette.toString() + "\n";
        string = string + unscrambleText("");
        // data must be set by read or readData first, otherwise this throws NullPointerException.
        string = string + data.length;
        return string;
    }

    // XOR-decodes obfuscated text
    private static String unscrambleText(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, limit = buf.length; i < limit; i++) {
            int decode;
            switch (i % 5) {
                case 0:
                    decode = 0x5e;
                    break;
                case 1:
                    decode = 0x1c;
                    break;
                case 2:
                    decode = 0x3e;
                    break;
                case 3:
                    decode = 0x3e;
                    break;
                default:
                    decode = 0x7f;
                    break;
            }
            buf[i] ^= decode;
            if (limit < 2) {
                i = ++limit;
            }
        }
        return new String(buf);
    }
}
