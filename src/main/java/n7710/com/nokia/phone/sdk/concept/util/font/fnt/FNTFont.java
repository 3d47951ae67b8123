/*
 * Turns a Windows bitmap font resource into a table of drawable glyphs. FNTLoader fills the header
 * fields and copies the raw resource bytes into frame, sets num_glyphs, and then calls initialize.
 * initialize decodes each glyph bitmap from frame into ARGB pixels and adds three built-in glyphs
 * from hard-coded pixel tables. getGlyph maps a character code to that table, falling back to the
 * font's default character when a slot is empty.
 */
package n7710.com.nokia.phone.sdk.concept.util.font.fnt;

import n7710.com.nokia.phone.sdk.concept.util.font.Font;
import n7710.com.nokia.phone.sdk.concept.util.font.Glyph;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class FNTFont extends Font {

    /**
     * Header values in the order FNTLoader reads them from the resource. Each is an unsigned byte,
     * a 16-bit or a 32-bit little-endian value.
     */
    int version, file_size;
    byte[] copyright;
    int file_type, nominal_point_size, vertical_resolution;
    int horizontal_resolution, ascent, internal_leading, external_leading;
    int italic, underline, strike_out, weight, charset;
    int pixelWidth, pixelHeight;
    int pitch_and_family, avg_width, max_width;
    int first_char, last_char, default_char, break_char;
    int bytes_per_row, device_offset, face_name_offset, bits_pointer, bits_offset, reserved, flags;
    int A_space, B_space, C_space, color_table_offset;
    byte[] reserved2;
    /**
     * The whole font resource, one unsigned byte (0 to 255) per element, starting at the first
     * header byte. decodeGlyph's table positions and bitmap offsets are therefore offsets from the
     * start of the resource.
     */
    int[] frame;
    /**
     * 7 by 16 pixels, row by row (112 entries), using the same ARGB convention as decodeGlyph:
     * 0xff000000 is an opaque black ink pixel and 0x00ffffff is a transparent background pixel.
     */
    int[] glyph128Pixels = new int[] {
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0x00ffffff, 0x00ffffff, 0xff000000,
        0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0xff000000, 0x00ffffff, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff,
        0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
    };
    /**
     * 8 by 16 pixels (128 entries) in the same row-major ARGB layout as glyph128Pixels.
     */
    int[] glyph127Pixels = new int[] {
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
    };
    /**
     * 7 by 16 pixels (112 entries), laid out like glyph128Pixels.
     */
    int[] glyph129Pixels = new int [] {
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0xff000000, 0x00ffffff, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
        0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff, 0x00ffffff,
    };
    /**
     * Set by the loader to last_char - first_char + 1, the count of consecutive glyph-table
     * entries decoded by initialize.
     */
    int num_glyphs;

    public static boolean tamperDetected = false;
    public FNTFont() {
        if(tamperDetected) {
            PrototypeState.counter++;
        }
    }

    /**
     * Must run after frame, version, pixelHeight, ascent, first_char and num_glyphs are set, since
     * decodeGlyph reads all of them.
     */
    void initialize() {
        int chr = this.first_char;
        glyphs = new Glyph[256];
        // Glyph n goes to slot first_char + n; for example, with first_char 32, glyph 0 lands in
        // slot 32. first_char and last_char are single bytes, so the slots stay within the
        // 256-entry array.
        for (int n=0;n<num_glyphs;n++, chr++) {
            glyphs[chr] = decodeGlyph(n);
        }

        // These three assignments run after decoding, so they replace whatever the font itself had
        // in slots 127 to 129. The array lengths match each width times height.
        glyphs[127] = new Glyph(8, 16, 12, glyph127Pixels);
        glyphs[128] = new Glyph(7, 16, 12, glyph128Pixels);
        glyphs[129] = new Glyph(7, 16, 12, glyph129Pixels);
    }

    protected Glyph getGlyph(int ch) {
        // Code point 0x20ac has no slot of its own in the 256-entry table, so it is redirected to
        // slot 127, which initialize fills from glyph127Pixels.
        if(ch == 0x20ac) {
            ch = 127;
        }
        if(ch < this.first_char) return null;
        if(ch < 256) {
            Glyph g = glyphs[ch];
            // If there's null, use the default glyph
            if (g == null) {
                // default_char is treated as an offset from first_char, not as a character code.
                // For example, first_char 32 with default_char 0 falls back to the glyph in slot
                // 32.
                g = glyphs[this.first_char + this.default_char];
            }
            return g;
        }
        // Codes of 256 and above, apart from 0x20ac, have no glyph.
        return null;
    }

    public String toString() {
        String s = new String(
            xorDecode("") + version + xorDecode("") + file_size + "\n" + new String(copyright).trim() +
            xorDecode("") + file_type + xorDecode("") + nominal_point_size + xorDecode("") + vertical_resolution +

            xorDecode("") + horizontal_resolution + xorDecode("") + ascent + xorDecode("") + internal_leading +
            xorDecode("") + external_leading + xorDecode("") + italic + xorDecode("") + underline +
            xorDecode("") + strike_out + xorDecode("") + weight + xorDecode("") + charset +
            xorDecode("") + pixelWidth + xorDecode("") + pixelHeight + xorDecode("") + pitch_and_family +

            xorDecode("") + avg_width + xorDecode("") + max_width + xorDecode("") + first_char +
            xorDecode("") + last_char + xorDecode("") + default_char + xorDecode("") + break_char +
            xorDecode("") + bytes_per_row + xorDecode("") + device_offset + xorDecode("") + face_name_offset +
            xorDecode("") + bits_pointer + xorDecode("") + bits_offset + xorDecode("") + xorDecode("") + flags +

            xorDecode("") + A_space + xorDecode("") + B_space + xorDecode("") + C_space +
            xorDecode("") + color_table_offset + xorDecode("") + new String(reserved2) );
        if(PrototypeState.counter != 0) {
            tamperDetected = !tamperDetected;
        }
                      return  s; 
    }

    private Glyph decodeGlyph(int n) {
        // Version 0x300 fonts use 6-byte glyph-table entries (2-byte width, 4-byte offset)
        // starting at 0x76. Other versions use 4-byte entries (2-byte width, 2-byte offset)
        // starting at 0x94.
        boolean v2 = version == 0x300;
        int entrySize = v2 ? 6 : 4;
        int table = v2 ? 0x94 : 0x76;
        // Example: a version 0x300 font with n = 3 has its entry at 0x76 + 6*3 = 0x88.
        int start = table + entrySize*n;
        int height = this.pixelHeight;
        int i = start;
        int width = readShort(frame, i); i+=2;
        if (v2) {
            int _v2Offset = readInt(frame, i);
            // The offset points into frame at the glyph's bitmap, and reading continues from
            // there.
            i = _v2Offset;
        } else {
            int _offset = readShort(frame, i);
            i = _offset;
        }
        // Rounds the width up to whole bytes; for example, width 10 gives 2 bytes per row.
        int widthBytes = (width+7)>>3;
        int[][] u = new int[height][widthBytes];
        // the array is byteColumnated, tranform back
        for (int col=0;col<widthBytes;col++)
            for (int y=0;y<height;y++)
                u[y][col]= frame[i++];
        // transform the array indexed color image to ARGB32
        int[] pixels = new int[width*height];
        int b, q;
        int t = 0;
        for (int y=0;y<height;y++) {
            b = width;
            // b counts the pixels still to emit in this row. For width 10, the first byte yields 8
            // pixels and the second only 2, so the padding bits in the last byte are dropped.
            for (int col=0;col<widthBytes;col++, b-=8) {
                q = b >= 8 ? 8 : b;
                int v = u[y][col];
                int p = 0x80;
                // Bits are read from the most significant end (mask 0x80 first), so the leftmost
                // pixel is bit 7.
                for (int x=0;x<q;x++, p>>=1) {
                    int bit = v & p;
                    int black = bit > 0 ? 0 : 255;
                    // A clear bit becomes a fully transparent white pixel (0x00ffffff). A set bit
                    // becomes an opaque black pixel (0xff000000), since black is 0 in that case.
                    if (bit <= 0) {
                        pixels[t++] = 0 | (black<<16) | (black<<8) | black;
                    } else {
                        pixels[t++] = 0xff000000 | (black<<16) | (black<<8) | black;
                    }
                }
            }
        }
        // Every decoded glyph shares the font's pixelHeight and ascent; only the width varies per
        // glyph.
        return new Glyph(width, height, this.ascent, pixels);
    }

    private int readShort(int[] b, int i) {
        // Little-endian 16-bit value; frame elements are 0 to 255, so the result is unsigned.
        return (b[i] | (b[i+1]<<8));
    }

    private int readInt(int[] b, int i) {
        // Little-endian 32-bit value. A top byte of 0x80 or more gives a negative int.
        return (b[i] | (b[i+1]<<8) | (b[i+2]<<16) | (b[i+3]<<24));
    }

    // XORs each character with a rolling five-value key
    private static String xorDecode(String in) {
        char[] out = in.toCharArray();
        int n = 0;
        while (n < out.length)
        {
            int key;
            // The key repeats every five characters, so character 5 uses the same key as character
            // 0. Because XOR is its own inverse, applying xorDecode twice returns the input.
            switch (n % 5) {
                case 0: key = 117; break;
                case 1: key = 114; break;
                case 2: key = 112; break;
                case 3: key = 108; break;
                default: key = 30; break;
            }
            out[n] = (char)(out[n] ^ key);
            n++;
        }
        return new String(out);
    }

}
