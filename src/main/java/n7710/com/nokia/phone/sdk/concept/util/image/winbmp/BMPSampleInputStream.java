/*
 * Splits bytes from the RLE stream into samples of sampleBits bits, most significant first,
 * refilling a buffer of at least one byte (three for 24-bit). The RLE stream is told of each byte
 * taken, so it can pad rows, and of each sample read, so a finished run discards the buffer's
 * remaining bits.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

public class BMPSampleInputStream extends InputStream {
  private RLEInputStream rleStream;
  
  private int sampleBits;
  
  private int bufferBits;
  
  private int buffer;
  
  private int bitOffset;
  
  private int mask;
  
  public BMPSampleInputStream(RLEInputStream rleStream, int bits) {
    this.rleStream = rleStream;
    sampleBits = bits;
    bufferBits = (sampleBits > 8) ? sampleBits : 8;
    bitOffset = -1;
    // Example: 4 bits gives mask 15, and 24 bits gives 0xffffff.
    mask = (int)(Math.pow(2.0D, sampleBits) - 1);
  }
  
  public int read() throws IOException {
    if(bitOffset < 0) {
      fillBuffer();
      if(buffer < 0)
         return buffer;
      bitOffset = bufferBits - sampleBits;
    }
    // With 4-bit samples and buffer 0xB0, the first read shifts by 4 and gives 11, and the second
    // shifts by 0 and gives 0; bitOffset then drops to -4, so the next read refills.
    int value = buffer >> bitOffset & mask;
    bitOffset -= sampleBits;
    if(rleStream.finishRun())
       bitOffset = -1;
    return value;
  }
  
  private void fillBuffer() throws IOException {
    buffer = 0;
    int i = 0;
    while(i < bufferBits) {
      buffer <<= 8;
      buffer |= rleStream.read();
      rleStream.countByte();
      i += 8;
    }
  }
  
  public void resetBits() throws IOException {
    bitOffset = -1;
  }
  
  public void finishRow() throws IOException {
    resetBits();
    rleStream.skipPadding();
  }
}
