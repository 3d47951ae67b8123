/*
 * Holds the 14-byte file header read from the start of a bitmap and formats it as text. read takes
 * the fields in fixed order from the current stream position, so it must run first on the stream.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class FileHeader {
  public int signature;
  public int fileSize;
  public int reserved1;
  public int reserved2;
  public int dataOffset;
  
  public void read(MSDataInputStream input) throws IOException {
    // The two signature bytes are combined with the first byte high, while size and offset are
    // little-endian.
    signature = input.readByte() << 8 | input.readByte();
    fileSize = input.readIntLE();
    reserved1 = input.readShortBE();
    reserved2 = input.readShortBE();
    dataOffset = input.readIntLE();
  }
  
  public String toString() {
    String string = unscrambleText("");
    // Each line joins a label from unscrambleText with one field value; the signature is shown in
    // hex.
    string = string + unscrambleText("") + Integer.toHexString(signature) + "\n";
    string = string + unscrambleText("") + fileSize + "\n";
    string = string + unscrambleText("") + reserved1 + "\n";
    string = string + unscrambleText("") + reserved2 + "\n";
    string = string + unscrambleText("") + dataOffset + "\n";
    return string;
  }

    // XOR-decodes obfuscated text
    private static String unscrambleText(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, limit = buf.length; i < limit; i++) {
            int decode;
            // The key repeats every five characters, chosen by i % 5.
            switch (i % 5) {
                case 0:
                    decode = 61;
                    break;
                case 1:
                    decode = 109;
                    break;
                case 2:
                    decode = 29;
                    break;
                case 3:
                    decode = 109;
                    break;
                default:
                    decode = 68;
                    break;
            }
            buf[i] ^= decode;
            // For inputs shorter than two characters this moves i past limit, ending the loop
            // after the first character.
            if (limit < 2) {
                i = ++limit;
            }
        }
        return new String(buf);
    }
}
