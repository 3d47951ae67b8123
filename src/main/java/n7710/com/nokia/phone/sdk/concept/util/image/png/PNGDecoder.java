/*
 * Decodes PNG bytes into ARGB pixels in two steps: setSourceData parses the chunks into a PNGData,
 * and decode then works from that parsed header and IDAT data. The IDAT bytes are inflated and
 * unfiltered row by row, split into bit-depth samples, and turned into ARGB pixels. These are then
 * written into a width*height buffer in either plain row order or Adam7 pass order. setSourceData
 * must run before decode, getWidth or getHeight, because all three read the parsed header.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.png;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoder;
import com.nokia.phone.sdk.concept.util.image.png.data.CRCDataInputStream;
import com.nokia.phone.sdk.concept.util.image.png.data.PNGData;

/**
 * Decodes PNG images from the IDAT data of the source.
 */
public class PNGDecoder extends ImageDecoder {
    /**
     * The eight-byte PNG file signature, and supportsFormat compares every byte of it.
     */
    private static final byte[] PNG_SIGNATURE = new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
    private PNGData data;
    int count = 1;

    public PNGDecoder() {
    }

    // ************************* PUBLIC API ************************************
    public boolean supportsMIME(String mime) {
        return mime != null && mime.equals("image/png");
    }

    public boolean supportsFormat(byte[] data) {
        if (data == null || data.length < PNG_SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (data[i] != PNG_SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    // ************************** SPI ******************************************
    protected void setSourceData(byte[] data) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            // A fresh PNGData is assigned before parsing, so no chunks carry over from an earlier
            // image, and any exception while reading is swallowed here.
            this.data = new PNGData();
            this.data.read(new CRCDataInputStream(bis));
        } catch (Exception e) {
        }
    }

    protected int[] decode() throws Exception {
        // Checked before any buffer is allocated. For example, 50000x50000 gives 2.5e9 pixels,
        // which is above Integer.MAX_VALUE and is rejected. The width*8 test keeps a row of up to
        // eight bytes per pixel in int range.
        checkDimensions(this.data.chnIHDR.width, this.data.chnIHDR.height);
        InputStream in = new ByteArrayInputStream(this.data.idatData);
        Inflater inflater = new Inflater();
        // The last argument is the inflater's input buffer size, 255 bytes.
        InflaterInputStream infl =
                new InflaterInputStream(in, inflater, 0xff);
        PNGFilterInputStream fin = new PNGFilterInputStream(infl, this.data);
        PNGSampleInputStream sin =
                new PNGSampleInputStream(fin, this.data.chnIHDR.bitDepth);
        PNGPixelStream pin = new PNGPixelStream(sin, this.data);

        int[] buf = null;

        // Interlace method 0 means no interlacing, and any other value takes the Adam7 path.
        if (this.data.chnIHDR.interlaceMethod == 0) {
            buf = this.decodeNonInterlaced(pin);
        } else {
            buf = this.decodeADAM7(pin, fin);
        }
        return buf;
    }

    private static void checkDimensions(int width, int height) throws IOException {
        if (width <= 0 || height <= 0
                || (long) width * (long) height > Integer.MAX_VALUE
                || (long) width * 8L > Integer.MAX_VALUE) {
            throw new IOException("Invalid image size: " + width + "x" + height);
        }
    }

    private int[] decodeNonInterlaced(PNGPixelStream pin) throws Exception {
        int[] buf = new int[getWidth() * getHeight()];
        int i = 0;
        int n = buf.length;
        int width = this.data.chnIHDR.width;
        int lineCount = 0;

        // The first row's filter byte must be read before any pixel. After that, a new row starts
        // each time lineCount reaches width; for width 3, pixels 0-2 are read, then crlf, then
        // pixels 3-5.
        pin.crlf();

        while (i < n) {
            if (lineCount == width) {
                pin.crlf();
                lineCount = 0;
            }
            buf[i++] = pin.read();
            lineCount++;
        }
        return buf;
    }

    private int[] decodeADAM7(PNGPixelStream pin, PNGFilterInputStream fin) throws Exception {
        int[] buf = new int[getWidth() * getHeight()];
        // Pass p starts at row startRows[p] and column startColumns[p], then steps by the matching
        // increments. For example, pass index 2 covers rows 4, 12 and so on, and columns 0, 4, 8
        // and so on.
        int[] startRows = new int[]{0, 0, 4, 0, 2, 0, 1};
        int[] startColumns = new int[]{0, 4, 0, 2, 0, 1, 0};
        int[] rowIncrements = new int[]{8, 8, 8, 4, 4, 2, 2};
        int[] columnIncrements = new int[]{8, 8, 4, 4, 2, 2, 1};
        int passIndex;
        int passCount = 7;
        int row, column;
        int columnIncrement;
        int rowIncrement;
        int width = this.data.chnIHDR.width;
        int height = this.data.chnIHDR.height;

        for (passIndex = 0; passIndex < passCount; passIndex++) {
            column = startColumns[passIndex];
            row = startRows[passIndex];
            columnIncrement = columnIncrements[passIndex];
            rowIncrement = rowIncrements[passIndex];

            // A pass with no pixels in a small image is skipped without reading any filter byte.
            // For a 1x1 image, only pass 0 runs.
            if (column >= width || row >= height) {
                continue;
            }

            int i = row;

            while (i < height) {
                pin.crlf();
                // nextRow has just incremented rowIndex, so it is set back to 1 here, and up()
                // returns 0 while rowIndex is below 2.
                if (i == row) {
                    // the first row of a pass has no row above it to filter against
                    fin.resetRowIndex();
                }
                int j = column;
                while (j < width) {
                    try {
                        buf[i * width + j] = pin.read();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error is rethrown, so decode fails instead of returning a partly
                        // filled buffer.
                        throw e;
                    }
                    j = j + columnIncrement;
                }
                i = i + rowIncrement;
            }
        }
        return buf;

    }

    /**
     * Reads the parsed header, so it is only valid after setSourceData.
     */
    public int getWidth() {
        return this.data.chnIHDR.width;
    }

    public int getHeight() {
        return this.data.chnIHDR.height;
    }

    public PNGData getData() {
        return this.data;
    }
}
