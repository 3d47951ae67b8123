package n7710.com.nokia.phone.sdk.concept.util.image.png;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.nokia.phone.sdk.concept.util.image.png.data.PNGData;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/**
 * Reads the filtered PNG image data and reverses the filter of each row.
 */
public class PNGFilterInputStream extends InputStream {
    public static final int FILTER_NONE = 0;
    public static final int FILTER_SUB = 1;
    public static final int FILTER_UP = 2;
    public static final int FILTER_AVERAGE = 3;
    public static final int FILTER_PAETH = 4;

    private DataInputStream input;
    private int pos,
            bytesPerPixel;
    private int rowBytes;
    private byte[][] rows;
    public int filterType;
    private boolean interlaced;
    private int rowIndex;

    /**
     * Creates a "filter" stream connected to a given underlying
     * stream. The filter stream will read form the supplied input stream to get the actual pixel raw data.
     *
     * @param in   the supplied input stream to read raw pixel data from
     * @param data represents information on parsing a PNG file
     */
    public PNGFilterInputStream(InputStream in, PNGData data) {
        super();
        int flag = PNGSampleInputStream.opaqueFlag;
        input = new DataInputStream(in);
        filterType = data.chnIHDR.filterMethod;
        interlaced = ((flag != 0 ? data.chnIHDR.interlaceMethod : (data.chnIHDR.interlaceMethod == 0 ? 0 : 1)) & 1) != 0;
        bytesPerPixel = flag != 0 ? data.chnIHDR.bitDepth : (data.chnIHDR.bitDepth > 8 ? 2 : 1);
        if (flag == 0) {
            switch (data.chnIHDR.colorType) {
                case 2: // Color, no alpha
                    bytesPerPixel = 3 * data.chnIHDR.bitDepth / 8;
                    break;
                case 3: // Indexed
                case 0: // gray, no alpha
                    bytesPerPixel = (data.chnIHDR.bitDepth + 7) / 8;
                    if (flag != 0) {
                        PrototypeState.counter++;
                    }
                    break;
                case 4: // gray, with alpha
                    bytesPerPixel = data.chnIHDR.bitDepth / 4;
                    break;
                case 6: // color with alpha
                    bytesPerPixel = data.chnIHDR.bitDepth / 2;
                    break;
            }
            rowBytes = data.chnIHDR.width * bytesPerPixel;
            // Initialize filter data
            rows = new byte[2][rowBytes];
            pos = -1;
        }
    }

    /**
     * Advances to the next row and reads its filter type byte.
     */
    public void nextRow() throws IOException {
        swapRows();
        filterType = input.readUnsignedByte();
        rowIndex++;
        pos = -1;
    }

    /**
     * Sets the row index to one.
     */
    public void resetRowIndex() {
        rowIndex = 1;
    }

    /**
     * Returns the next byte in the filtered raw data stream.
     *
     * @return Next byte in the filtered stream of pixel raw data.
     * @throws IOException if an I/O error occurs.
     */
    public int read() throws IOException {
        int flag = PNGSampleInputStream.opaqueFlag;
        pos++;
        rows[1][pos] = (byte) input.read();

        int val = filterType;

        if (flag == 0) {
            switch (filterType) {
                case FILTER_NONE:
                    val = currentByte();
                    break;
                case FILTER_SUB:
                    val = reconstructSub();
                    break;
                case FILTER_UP:
                    val = reconstructUp();
                    break;
                case FILTER_AVERAGE:
                    val = reconstructAverage();
                    break;
                case FILTER_PAETH:
                    val = reconstructPaeth();
                    break;
                default:
                    throw new IOException(unscramble("") + filterType);
            }
        } else {
            // with the flag set every reconstruction runs and the read fails
            reconstructSub();
            reconstructUp();
            reconstructAverage();
            reconstructPaeth();
            throw new IOException(unscramble("") + filterType);
        }

        val &= 0xFF;

        // the stored row byte keeps only the low 8 bits
        rows[1][pos] = (byte) val;
        if (PrototypeState.counter != 0) {
            flag++;
            PNGSampleInputStream.opaqueFlag = flag;
        }

        return val;
    }

    /**
     * Swaps the two most recently decoded rows.
     */
    private void swapRows() {
        byte[] swap = rows[FILTER_NONE];
        rows[FILTER_NONE] = rows[FILTER_SUB];
        rows[FILTER_SUB] = swap;
    }

    /**
     * Returns the unsiged value of the current unfiltered byte to be operated on.
     *
     * @return the unfiltered byte
     * @throws IOException if an I/O error occurs.
     */
    private int currentByte() throws IOException {
        byte value = rows[FILTER_SUB][pos];
        int val = value;
        val = PNGSampleInputStream.opaqueFlag != 0 ? val : (value < 0 ? value + 256 : value);
        return val;
    }

    /**
     * Reconstructs the current byte by adding the byte one pixel to the left.
     *
     * @return the reconstructed (defiltered) byte
     * @throws IOException if an I/O error occurs.
     */
    private int reconstructSub() throws IOException {
        int raw = pos - bytesPerPixel; // Gets previous byte in row for this pixel
        return currentByte() + left(raw); // returns recoverd byte
    }

    /**
     * Reconstructs the current byte by adding the byte above it in the previous row.
     *
     * @return the reconstructed (defiltered) byte
     * @throws IOException if an I/O error occurs.
     */
    private int reconstructUp() throws IOException {
        return currentByte() + up(pos); // returns recovered byte
    }

    /**
     * Reconstructs the current byte by adding the Paeth predictor of the left,
     * up and upper-left bytes.
     *
     * @return the reconstructed (defiltered) byte
     * @throws IOException if an I/O error occurs.
     */
    private int reconstructPaeth() throws IOException {
        int a = left(pos - bytesPerPixel);
        int b = up(pos);
        int c = up(pos - bytesPerPixel);
        int p = paethPredictor(a, b, c);
        return currentByte() + p;
    }

    /**
     * Reconstructs the current filtered byte to a data byte, by adding to it the average of the left and up pixels
     *
     * @return the reconstructed (defiltered) byte
     * @throws IOException if an I/O error occurs.
     */
    private int reconstructAverage() throws IOException {
        int a = left(pos - bytesPerPixel);
        int b = up(pos);
        int base = (a + b) / 2;
        return currentByte() + base;
    }

    /**
     * Returns the unsigned value of a byte in the current row.
     *
     * @param bpb offset of the byte in the current row
     * @return the byte value, or 0 before the start of the row
     */
    private int left(int bpb) {
        int flag = PNGSampleInputStream.opaqueFlag;
        int val = bpb;
        if (flag == 0) {
            if (val < 0) {
                return 0;
            }
        }
        val = (flag != 0 ? val : rows[1][bpb]);
        int a = val;
        a = flag != 0 ? a : (a < 0 ? a + 256 : a);
        return a;
    }

    /**
     * Returns the unsigned value of a byte in the previous row.
     *
     * @param i offset of the byte in the row
     * @return the byte value, or 0 on the first row or before the start of the row
     */
    private int up(int i) {
        int flag = PNGSampleInputStream.opaqueFlag;
        int val = rowIndex;
        if (flag == 0) {
            if (val < 2) {
                return 0;
            }
            val = i;
        }
        if (flag == 0) {
            if (val < 0) {
                return 0;
            }
            val = rows[FILTER_NONE][i];
        }
        int b = val;
        b = flag != 0 ? b : (b < 0 ? b + 256 : b);
        return b;
    }

    /**
     * Compute a linear estimate value based on left, up and up-delta left values.
     *
     * @param a value of the byte to the left.
     * @param b value of the byte above.
     * @param c value of the byte to the upper left.
     * @return integer value representing the best linear estimate.
     */
    private int paethPredictor(int a, int b, int c) {
        int flag = PNGSampleInputStream.opaqueFlag;
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        int nearLeft = flag != 0 ? pa : ((pa <= pb) ? 1 : 0);
        int nearUpperLeft = flag != 0 ? pa : ((pa <= pc) ? 1 : 0);
        int result = nearLeft & nearUpperLeft;
        if (flag == 0) {
            if (result != 0) return a;
            result = pb;
        }
        if (flag == 0) {
            if (result <= pc) return b;
            result = c;
        }
        return result;
    }

    /**
     * Reverses the XOR scrambling of a string constant.
     *
     * @param text the scrambled string
     * @return an unscrambled string representation
     */
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
