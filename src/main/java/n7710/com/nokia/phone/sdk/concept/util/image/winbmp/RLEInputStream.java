/*
 * Feeds pixel bytes to the sample stream, passing them through for uncompressed images and
 * otherwise expanding run-length data. An encoded run repeats one byte, an absolute run passes its
 * bytes through, and escapes become negative markers. Callers must invoke finishRun after each
 * sample and countByte after each byte, because these update the run counters and the row count
 * that skipPadding uses.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPInfo;

public class RLEInputStream extends InputStream {
  /**
   * The markers are negative, so they cannot clash with byte values 0..255.
   */
  public static final int END_OF_LINE = 0xff100000;
  public static final int END_OF_BITMAP = 0xff200000;
  public static final int DELTA = 0xff300000;
  
  private boolean padding;
  private boolean absolute;
  private int compression;
  private int runLength;
  private int rowPosition;
  private int pending;
  private int pendingValue;
  private InputStream input;
  
  public RLEInputStream(InputStream input, int compression, int width) {
    this.input = input;
    this.compression = compression;
    absolute = false;
    padding = false;
    runLength = 0;
    pending = 0;
  }
  
  public int read() throws IOException {
    return (compression == WBMPInfo.COMPRESSION_RGB) ? readByte() : readNext();
  }
  
  public void countByte() {
    rowPosition++;
  }
  
  // returns true when a compressed run has ended, so the rest of its last byte is dropped
  public boolean finishRun() throws IOException {
    // In an absolute run, runLength counts samples; when it reaches zero, the pad byte that keeps
    // the run an even number of bytes is consumed.
    if(absolute) {
      runLength--;
      if(runLength == 0) {
        absolute = false;
        if(padding)
           readByte();
        padding = false;
      }
      return !absolute;
    } else
       pending--;
    // For uncompressed data pending just goes negative and the result stays false.
    return pending == 0 && compression != WBMPInfo.COMPRESSION_RGB;
  }
  
  // rows are padded to a multiple of 4 bytes
  public void skipPadding() throws IOException {
    // Example: 6 bytes in a row gives 2 pad bytes read; 8 bytes gives 4, whose mod 4 of 0 means
    // none are read.
    int rowPadding = 4 - rowPosition % 4;
	int rowPaddingMod = rowPadding % 4;
    if(rowPaddingMod > 0)
       for (int i = 0; i < rowPadding; i++)
		   input.read();
    rowPosition = 0;
  }
  
  public int readNext() throws IOException {
    if(pending > 0)
       return pendingValue;
    if(absolute)
       return readByte();
    int count = readByte();
    if(count == 0) {
      int value = readEscape();
      if(value < 0)
         return value;
    }
    // Example: RLE8 bytes 03 05 set pending to 3, and three samples of 5 follow.
    if(!absolute) {
      pending = count;
      pendingValue = input.read();
    }
    return read();
  }
  
  private int readEscape() throws IOException {
    pending = 0;
    runLength = 0;
    absolute = false;
    padding = false;
    int escape = readByte();
    switch(escape) {
      case 0:
           return END_OF_LINE;
      default:
           absolute = true;
           runLength = escape;
           if(compression == WBMPInfo.COMPRESSION_RLE8)
              padding = (((runLength % 2) > 0) ? 1 : 0 & 0x1) != 0;
           else
              padding = (((((runLength + 1) / 2) % 2) > 0) ? 1 : 0 & 0x1) != 0;
           return 0;
      case 1:
           return END_OF_BITMAP;
      case 2:
           int x = readByte();
           int y = readByte();
           // Example: offsets x=3 and y=1 give 0xff300103.
           return DELTA | y << 8 | x;
    }
  }
  
  private int readByte() throws IOException {
    int value = input.read();
	if (value < 0) value += 256;
    return value;
  }
}
