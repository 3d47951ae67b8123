/*
 * Extracts a font from a 16-bit Windows executable that has an MZ header followed by an NE header.
 * It walks the NE resource table to the first resource of font type and parses it into an FNTFont.
 * All reads go through helpers that advance the static bytesRead counter, so skipBytes(target -
 * bytesRead) can seek forward on a stream that cannot go back. Any exception is printed and null
 * is returned, as it is when a signature does not match or no font resource exists.
 */
package n7710.com.nokia.phone.sdk.concept.util.font.fnt;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFont;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFontLoader;

/**
 * Loads and extracts Windows .FNT font files from regular .exe files.
 */
public class FNTLoader implements DeviceFontLoader {

    /**
     * The ASCII signatures "MZ" and "NE" as they appear when read as little-endian 16-bit values.
     */
    private static final int PE_MZ_SIG = 0x5a4d;
    private static final int PE_NE_SIG = 0x454e;
    /**
     * Resource type ID for fonts in the NE table. The high bit marks it as a numeric type rather
     * than a named one.
     */
    private static final int FONT_RES = 0x8008;
    /**
     * Stream position shared by every instance, reset at the start of each load. This is why the
     * stream-reading entry points are synchronized. readBytes leaves it unchanged, which holds
     * only because it is called after the last seek.
     */
    private static int bytesRead = 0;

    public DeviceFont loadFont(byte[] prebuffer) {
        return loadFont(new ByteArrayInputStream(prebuffer));
    }

    public synchronized DeviceFont loadFont(String res) {
        DeviceFont font = loadFont(new ByteArrayInputStream(ResourceLoader.loadResource(res, this)));
        return font;
    }

    private synchronized DeviceFont loadFont(InputStream inputstream) {
        DeviceFont tmp = null;
        bytesRead = 0;
        BufferedInputStream buffer = new BufferedInputStream(inputstream);
        try {
            // bytesRead is now 2, so skipping 58 bytes lands on offset 0x3C.
            if (readShortLE(buffer) == PE_MZ_SIG) {  // MS-DOS Header            
                // Once the 4-byte offset at 0x3C is read, bytesRead is 64. An NE header at 0x80
                // therefore needs a skip of 128 - 64 = 64 bytes.
                int peHdrOffset;
                // skip 58 bytes to go to offset 3C
                skipBytes(buffer, 58);
                // Offset 3C -> offset of the new executable header
                peHdrOffset = readIntLE(buffer);
                // skip to the header offset position
                skipBytes(buffer, peHdrOffset-bytesRead);
                // Signature
                if (readShortLE(buffer) == PE_NE_SIG) {
                    // After the 2-byte signature, this skip reaches offset 0x24 of the NE header.
                    // The value read there is the resource table position relative to the NE
                    // header start.
                    skipBytes(buffer, 34);
                    // resource table offset
                    int offset = peHdrOffset+readShortLE(buffer);
                    // Reads and discards the next 16-bit header field; only the byte count matters
                    // here.
                    readShortLE(buffer);
                    // Seeking only works forward: a negative count makes skipBytes do nothing,
                    // leaving the stream in the wrong place.
                    skipBytes(buffer, offset-bytesRead);
                    // shift count
                    int shift = readShortLE(buffer);
                    // Look for type of 8008 (font)
                    while (true) {
                        int rn_type = readShortLE(buffer);
                        int count = readShortLE(buffer); // resource count
                        // A type of 0 ends the table. At end of stream, both reads return -1 and
                        // the combined value is -1, so the loop also stops.
                        if (rn_type <= 0) {
                            break; // end of the resource table (or of the file): no font
                        }
                        if (rn_type == FONT_RES) {
                            skipBytes(buffer, 4); // reserved
                            // Only the first entry of the font type is used. Its offset is scaled
                            // by the shift count and must be at or beyond the current position.
                            offset = readShortLE(buffer)<<shift;
                            int length = readShortLE(buffer)<<shift;
                            skipBytes(buffer, offset-bytesRead);
                            return loadFNTFont(buffer);
                        }
                        // Each type block has 4 reserved bytes and then count entries of 12 bytes
                        // each. For example, count 3 skips 40 bytes to reach the next type.
                        skipBytes(buffer, 4 + 12 * count); // reserved, then 12 bytes a resource
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        return tmp;
    }

    private FNTFont loadFNTFont(InputStream inputstream) throws IOException {
        FNTFont fnt = new FNTFont();
        // The header fields below take exactly 134 bytes. Marking here and resetting afterwards
        // lets frame start at the first header byte, which is where decodeGlyph's table positions
        // count from.
        inputstream.mark(134);
        {
            fnt.version                     = readShortLE(inputstream);
            fnt.file_size                   = readIntLE(inputstream);
            fnt.copyright                   = readBytes(inputstream,60);
            fnt.file_type                   = readShortLE(inputstream);
            fnt.nominal_point_size          = readShortLE(inputstream);
            fnt.vertical_resolution         = readShortLE(inputstream);
            fnt.horizontal_resolution       = readShortLE(inputstream);
            fnt.ascent                      = readShortLE(inputstream);
            fnt.internal_leading            = readShortLE(inputstream);
            fnt.external_leading            = readShortLE(inputstream);
            fnt.italic                      = readByte(inputstream);
            fnt.underline                   = readByte(inputstream);
            fnt.strike_out                  = readByte(inputstream);
            fnt.weight                      = readShortLE(inputstream);
            fnt.charset                     = readByte(inputstream);
            fnt.pixelWidth                  = readShortLE(inputstream);
            fnt.pixelHeight                 = readShortLE(inputstream);
            fnt.pitch_and_family            = readByte(inputstream);
            fnt.avg_width                   = readShortLE(inputstream);
            fnt.max_width                   = readShortLE(inputstream);
            fnt.first_char                  = readByte(inputstream);
            fnt.last_char                   = readByte(inputstream);
            fnt.default_char                = readByte(inputstream);
            fnt.break_char                  = readByte(inputstream);
            fnt.bytes_per_row               = readShortLE(inputstream);
            fnt.device_offset               = readIntLE(inputstream);
            fnt.face_name_offset            = readIntLE(inputstream);
            fnt.bits_pointer                = readIntLE(inputstream);
            fnt.bits_offset                 = readIntLE(inputstream);
            fnt.reserved                    = readByte(inputstream);
            fnt.flags                       = readIntLE(inputstream);
            fnt.A_space                     = readShortLE(inputstream);
            fnt.B_space                     = readShortLE(inputstream);
            fnt.C_space                     = readShortLE(inputstream);
            fnt.color_table_offset          = readShortLE(inputstream);
            fnt.reserved2                   = readBytes(inputstream,4);
        } 
        inputstream.reset();
        // file_size bytes are copied one at a time. Past end of stream, read returns -1 and that
        // value is stored.
        fnt.frame = new int[fnt.file_size];
        for (int i = 0;i<fnt.file_size;i++)
            fnt.frame[i] = inputstream.read();
        fnt.setHeight(fnt.pixelHeight);
        // This simplifies to ascent; for example, height 16 and ascent 12 give 16 - 4 = 12.
        fnt.setBaseline(fnt.pixelHeight-(fnt.pixelHeight-fnt.ascent));
        fnt.setName("");
        // Inclusive range, so codes 32 to 255 give 224 glyphs.
        fnt.num_glyphs = (fnt.last_char - fnt.first_char)+1;
        // Called last because decoding needs frame and num_glyphs already in place.
        fnt.initialize();
        return fnt;
    }

    private void skipBytes(InputStream inputstream, int i) {
        // The counter advances even when read reports end of stream or throws, so bytesRead tracks
        // the intended position rather than the bytes actually available.
        for (int j = 0; j < i; j++) {
            try {
                inputstream.read();
                bytesRead++;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int readShortLE(InputStream inputstream) throws IOException {
        int j = inputstream.read();
        int k = inputstream.read();
        bytesRead += 2;
        // Unsigned 16-bit little-endian value from two single-byte reads.
        return (k<<8)|j;
    }

    private int readIntLE(InputStream inputstream) throws IOException {
        int j = inputstream.read();
        int k = inputstream.read();
        int l = inputstream.read();
        int i1 = inputstream.read();
        bytesRead += 4;
        // Little-endian 32-bit value; it can be negative when the last byte is 0x80 or higher.
        return (i1<<24) | (l<<16) | (k<<8)|j;
    }

    private int readByte(InputStream inputstream) throws IOException {
        int j = inputstream.read();
        bytesRead ++;
        return j;
    }

    /**
     * Unlike the other helpers, this one does not advance bytesRead.
     */
    private byte[] readBytes(InputStream inputstream, int i) throws IOException {
        byte[] abyte0 = new byte[i];
        for (int j = 0; j < i; j++)
            abyte0[j] = (byte)inputstream.read();

        return abyte0;
    }
}
