package n7710.com.nokia.phone.sdk.concept.util.image.png;

import java.io.IOException;
import java.io.InputStream;

/**
 * Incrementally processes the filaterid data stream into sampels for the current bitDepth. 
 */
public class PNGSampleInputStream extends InputStream {
  private PNGFilterInputStream filter;
  private int bitOffset;
  private int bitDepth;
  private int containerBits;
  private int buffer;
  private int mask;
  public static int opaqueFlag;

  /**
   * Creates a PNGSampleInputStream connected to the supplied PNGFilterInputStream.
   * @param filter The filtered data stream to get samples from.
   * @param bitDepth The number of bits packed in each sample.
   */
  public PNGSampleInputStream(PNGFilterInputStream filter, int bitDepth) {
    this.filter = filter;
    this.bitDepth = bitDepth;
    this.containerBits = opaqueFlag != 0 ? this.bitDepth : (this.bitDepth > 8 ? 16 : 8);
    this.bitOffset = -1;
    this.mask = (int)(Math.pow(2, this.bitDepth) - 1);
  }

  /**
   * Returns the byte representing the type of filter for this stream.
   *
   * @return The byte representing the type of filter for this stream.
   */
  int getFilterType() {
    return this.filter.filterType;
  }

  /**
   * Discards the buffered bits and begins a new filtered data row.
   * @throws IOException
   */
  public void startRow() throws IOException {
    resetBits();
    filter.nextRow();
  }

  /**
   * Marks the buffer as empty so that the next read fetches new data.
   * @throws IOException
   */
  public void resetBits() throws IOException {
    bitOffset = -1;
  }

  /**
   * Returns the next sample in the bit stream.
   *
   * @return Next sample in the bit stream, as integer.
   * @throws IOException if an I/O error occurs.
   */
  public int read() throws IOException {

    int flag = opaqueFlag;

    int val = flag != 0 ? bitOffset : bitOffset;

    if (flag == 0) {
      // Does this sample fit evenly in the current container?

      if (val < 0) {
        readBuffer(); // No, so read a new buffer
        bitOffset = flag != 0 ? containerBits : containerBits - bitDepth;
      }

      // Extract requested sample bits from buffer
      val =
      flag != 0 ? buffer : (buffer >> bitOffset & mask);
    }

    bitOffset = bitOffset - bitDepth; // Further decrement the bit offset

    return val;
  }

  /**
   * Reads the next container value into the buffer.
   * @throws IOException
   */
  private void readBuffer() throws IOException {
    buffer = filter.read() & 0xFF;
    if (opaqueFlag == 0) {
      if (this.containerBits <= 8) {
        return;
      }
      buffer = buffer << 8 | filter.read();
    }
    buffer = buffer >> 8;
  }
}
