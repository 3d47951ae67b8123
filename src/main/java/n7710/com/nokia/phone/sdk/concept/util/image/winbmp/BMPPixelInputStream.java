/*
 * Turns samples into packed 0xRRGGBB pixels. Samples of images with at most 8 bits per pixel are
 * looked up in the palette, and wider samples have their outer bytes swapped. Negative values,
 * meaning end of input or run-length markers, pass through unchanged.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPData;
import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPPalette;

public class BMPPixelInputStream extends InputStream {
  private BMPSampleInputStream sampleStream;
  
  private int bitCount;
  
  private WBMPPalette palette;
  
  private WBMPData data;
  
  public BMPPixelInputStream(BMPSampleInputStream stream, int bitCount, WBMPPalette palette) {
    sampleStream = stream;
    this.bitCount = bitCount;
    this.palette = palette;
  }
  
  public int read() throws IOException {
    int sample = sampleStream.read();
    // Negative samples skip conversion so the decoder can still recognise -1 and the marker
    // constants; for example, sample 0x112233 becomes 0x332211.
    if(sample >= 0)
        if(bitCount <= 8)
            sample = palette.getColor(sample);
        else
            // stored as BGR, swap red and blue
            sample = ((sample & 0xff) << 16) | (sample & 0xff00) | ((sample & 0xff0000) >> 16);
    return sample;
  }
  
  public void crlf() throws IOException {
    sampleStream.finishRow();
  }
}
