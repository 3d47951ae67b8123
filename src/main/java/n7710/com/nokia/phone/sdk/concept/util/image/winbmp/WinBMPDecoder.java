/*
 * Recognises Windows bitmap data and decodes it into an ARGB int array. setSourceData parses
 * headers, palette and pixel bytes into WBMPData. decode then chains RLEInputStream,
 * BMPSampleInputStream and BMPPixelInputStream over the pixel bytes and fills rows from the bottom
 * of the array upward, making each written pixel opaque.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.ByteArrayInputStream;

import n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoder;
import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPData;
import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPInfo;

public class WinBMPDecoder extends ImageDecoder {
  private WBMPData data;
  
  protected void setSourceData(byte[] bytes) {
    try {
      ByteArrayInputStream output = new ByteArrayInputStream(bytes);
      data = new WBMPData();
      data.read(new MSDataInputStream(output));
    } catch(Exception e) {
      // malformed data is ignored
    }
  }
  
  public boolean supportsMIME(String mime) {
    return (mime != null) && (mime.equals("image/bmp"));
  }
  
  public boolean supportsFormat(byte[] bytes) {
    if((bytes == null) || (bytes.length < 2))
       return false;
    return (bytes[0] == 66) && (bytes[1] == 77);
  }
  
  protected int[] decode() {
    ByteArrayInputStream input = new ByteArrayInputStream(data.data);
    RLEInputStream rleStream = new RLEInputStream(input, data.info.compression, data.info.width);
    BMPSampleInputStream sampleStream = new BMPSampleInputStream(rleStream, data.info.bitCount);
    BMPPixelInputStream pixelStream = new BMPPixelInputStream(sampleStream, data.info.bitCount, data.palette);
    int[] argb = null;
    try {
      if(data.info.compression == WBMPInfo.COMPRESSION_RGB)
         argb = decodeRGB(pixelStream);
      else
         argb = decodeRLE(pixelStream);
    } catch(Exception e) {
      // decoding errors are ignored
    }
    // Stays null if decoding threw.
    return argb;
  }
  
  public int getWidth() {
    return data.info.width;
  }
  
  public int getHeight() {
    return data.info.height;
  }
  
  private int[] decodeRLE(BMPPixelInputStream pixelStream) throws Exception {
    int[] argb = new int[getWidth() * getHeight()];
    int width = getWidth();
    int x = 0;
    int y = getHeight() - 1;
    while(true) {
      int p = pixelStream.read();
      // -1 must be tested here first, because -1 & 0xff300000 equals DELTA and would otherwise be
      // taken as a delta.
      if(p == RLEInputStream.END_OF_BITMAP || p == -1)
         break;
      else if (p == RLEInputStream.END_OF_LINE) {
        x = 0;
        y--;
      } else if ((p & 0xff300000) == RLEInputStream.DELTA) {
        // Example: 0xff300103 gives dy 1 and dx 3.
        int dy = p >> 8 & 0xff;
        int dx = p & 0xff;
        x += dx;
        y -= dy; // rows run bottom-up, like END_OF_LINE
      } else {
        // Palette lookups and byte swaps leave the top byte clear, so OR-ing in 0xff000000 makes
        // the pixel opaque.
        argb[x + y * width] = p | 0xff000000;
        x++;
      }
    }
    return argb;
  }
  
  private int[] decodeRGB(BMPPixelInputStream pixelStream) throws Exception {
    int[] argb = new int[getWidth() * getHeight()];
    int width = getWidth();
    int x = 0;
    int y = getHeight() - 1;
    while(y >= 0) {
      x = 0;
      while(x < width) {
        int p = pixelStream.read();
        argb[x + y * width] = p | 0xff000000;
        x++;
      }
      // Drops the bits left in the last byte and skips the row padding, so the next row starts
      // aligned.
      pixelStream.crlf();
      y--;
    }
    return argb;
  }
}
