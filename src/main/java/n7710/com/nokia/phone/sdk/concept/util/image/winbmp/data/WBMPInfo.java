/*
 * Holds the 40-byte info header that follows the file header. It has eleven little-endian fields,
 * nine of four bytes and two of two, read in fixed order from the current stream position. The
 * decoder uses width, height, bitCount and compression, and the palette reader also uses
 * colorsUsed.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class WBMPInfo {
  /**
   * Codes compared against the compression field: RGB means uncompressed, and the other two select
   * 8-bit or 4-bit run-length handling in RLEInputStream.
   */
  public static final int COMPRESSION_RGB = 0;
  public static final int COMPRESSION_RLE8 = 1;
  public static final int COMPRESSION_RLE4 = 2;
  
  public int size;
  public int width;
  public int height;
  public int planes;
  public int bitCount;
  public int compression;
  public int imageSize;
  public int xPelsPerMeter;
  public int yPelsPerMeter;
  public int colorsUsed;
  public int colorsImportant;
  
  public void read(MSDataInputStream input) throws IOException {
    size = input.readIntLE();
    width = input.readIntLE();
    // height is taken as read; the decoders allocate width * height pixels and fill from row
    // height - 1 downward.
    height = input.readIntLE();
    planes = input.readShortLE();
    bitCount = input.readShortLE();
    compression = input.readIntLE();
    imageSize = input.readIntLE();
    xPelsPerMeter = input.readIntLE();
    yPelsPerMeter = input.readIntLE();
    colorsUsed = input.readIntLE();
    colorsImportant = input.readIntLE();
  }
  
  public String toString() {
    // Each output line joins a label from unscrambleText with one field value.
    String string = unscrambleText("");
    string = string + unscrambleText("") + size + "\n";
    string = string + unscrambleText("") + this.width + "\n";
    string = string + unscrambleText("") + this.height + "\n";
    string = string + unscrambleText("") + planes + "\n";
    string = string + unscrambleText("") + bitCount + "\n";
    string = string + unscrambleText("") + compression + "\n";
    string = string + unscrambleText("") + imageSize + "\n";
    string = string + unscrambleText("") + xPelsPerMeter + "\n";
    string = string + unscrambleText("") + yPelsPerMeter + "\n";
    string = string + unscrambleText("") + colorsUsed + "\n";
    string = string + unscrambleText("") + colorsImportant + "\n";
    return string;
  }

    // XOR-decodes obfuscated text
    private static String unscrambleText(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, limit = buf.length; i < limit; i++) {
            int decode;
            // Character i is XORed with the key for i % 5.
            switch (i % 5) {
                case 0:
                    decode = 2;
                    break;
                case 1:
                    decode = 80;
                    break;
                case 2:
                    decode = 106;
                    break;
                case 3:
                    decode = 100;
                    break;
                default:
                    decode = 12;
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
