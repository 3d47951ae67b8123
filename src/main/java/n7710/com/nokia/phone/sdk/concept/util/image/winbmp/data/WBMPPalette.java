/*
 * Reads the color table that follows the info header and maps sample indices to packed 0xRRGGBB
 * colors for BMPPixelInputStream. readColors must run before getColor, since colors stays null
 * until then and is left null for 24-bit images.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.EOFException;
import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class WBMPPalette {
  public int[] colors;
  
  public int getColor(int index) {
    // An out-of-range index prints a message and yields 0 instead of throwing.
    if(index < 0) {
      System.out.println(unscrambleText(""));
      return 0;
    }
    if(index >= colors.length) {
      System.out.println(unscrambleText(""));
      return 0;
    }
    return colors[index];
  }
  
  public void readColors(MSDataInputStream input, int bitCount, int colorsUsed) throws IOException {
    if(bitCount == 24)
       return;
    int colorCount = colorsUsed;
    // With colorsUsed 0 the full table for the bit depth is read, for example 256 entries for 8
    // bits.
    if(colorCount == 0)
       colorCount = 1 << bitCount;
    // The array starts at no more than 256 entries and doubles as needed, so a large colorsUsed
    // value is not allocated at once.
    int[] entries = new int[Math.min(colorCount, 256)];
    int n = 0;
    while(n < colorCount) {
      int b = input.readByte();
      int g = input.readByte();
      int r = input.readByte();
      // Each entry is four bytes: blue, green, red and one unused byte. Only the last of them is
      // checked for end of input.
      if(input.readByte() < 0)
         throw new EOFException();
      if(n == entries.length) {
        int[] grown = new int[(int)Math.min((long)colorCount, entries.length * 2L)];
        System.arraycopy(entries, 0, grown, 0, n);
        entries = grown;
      }
      // Example: bytes 0x10, 0x20 and 0x30 give 0x302010.
      entries[n++] = r << 16 | g << 8 | b;
    }
    if(n < entries.length) {
      int[] exact = new int[n];
      System.arraycopy(entries, 0, exact, 0, n);
      entries = exact;
    }
    colors = entries;
  }
  
  public String toString() {
    String string = unscrambleText("");
    if(colors == null)
       return string + unscrambleText("");
    string = string + unscrambleText("") + colors.length + "\n";
    return string;
  }

    // XOR-decodes obfuscated text
    private static String unscrambleText(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, limit = buf.length; i < limit; i++) {
            int decode;
            switch (i % 5) {
                case 0:
                    decode = 107;
                    break;
                case 1:
                    decode = 66;
                    break;
                case 2:
                    decode = 1;
                    break;
                case 3:
                    decode = 83;
                    break;
                default:
                    decode = 7;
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
