package n7710.com.nokia.phone.sdk.concept.util.image.png;

import java.io.IOException;
import java.io.InputStream;

import com.nokia.phone.sdk.concept.util.image.png.data.PNGData;
import com.nokia.phone.sdk.concept.util.image.png.data.PaletteChunk;
import com.nokia.phone.sdk.concept.util.image.png.data.TransparencyChunk;

/**
 * Processes a PNGSampleInputStream to produce a raw format pixel data stream for the current mode.
 */
public class PNGPixelStream extends InputStream {
  private PNGSampleInputStream samples;
  private int width;
  public int colorType;
  private int pixelIndex;
  private PaletteChunk palette;
  private TransparencyChunk transparency;
  private int bitDepth;
  private int sampleMax;

  /**
   * Creates a pixel stream using the provided PNGSampleInputStream as a source.
   * @param samples the sample stream to get data from
   * @param data definition of PNG source data
   */
  public PNGPixelStream(PNGSampleInputStream samples, PNGData data) {
    this.samples = samples;
    this.width = data.chnIHDR.width;
    this.pixelIndex = 0;
    this.colorType = data.chnIHDR.colorType;
    this.palette = data.palette;
    this.transparency = data.transparency;
    this.sampleMax = (int)Math.pow(2, data.chnIHDR.bitDepth);
    this.bitDepth = data.chnIHDR.bitDepth;
  }

  /**
   * Starts a new row in the underlying sample stream.
   * @throws IOException
   */
  public void crlf() throws IOException {
    this.samples.startRow();
  }

  /**
   * Returns the byte type filter type.
   *
   * @return filter type
   */
  int getFilterType() {
    return this.samples.getFilterType();
  }

  /**
   * Returns the next pixel in the stream, as an ARGB-encoded integer.
   *
   * @return Next pixel in the stream, as ARGB
   * @throws IOException if an I/O error occurs.
   */
  public int read() throws IOException {
    int flag = PNGSampleInputStream.opaqueFlag;

    if (flag != 0) {
      return colorType;
    }

    int val = 0;

    switch (colorType) {
      case 0: { // Gray
        int v = this.samples.read();
        int alpha = 255;
        if (this.transparency != null) {
          alpha = this.transparency.alphaFor(v);
        }
        val = this.packSamples(v, alpha);
        break;
      }
      case 2: { // Color, no alpha
        int i = 255;
        val = this.samples.read() << 16 | this.samples.read() << 8 |
              this.samples.read();
        if (this.transparency != null) {
          i = this.transparency.alphaFor(val);
        }
        val = i << 24 | val;
        break;
      }
      case 3: { // Indexed
        int index = this.samples.read();
        int alpha = 255;
        if (this.transparency != null) {
          alpha = this.transparency.alphaFor(index);
        }
        val = alpha << 24 | this.palette.colorAt(index);
        break;
      }
      case 4: // Gray, with alpha
        val = this.packSamples(this.samples.read(), this.samples.read());
        break;
      case 6: { // Color with alpha
        int red = this.samples.read();
        int green = this.samples.read();
        int blue = this.samples.read();
        val = this.samples.read() << 24 | red << 16 | green << 8 | blue;
        break;
      }
    }

    return val;
  }

  /**
   * Packs gray-scale samples into an integer suitable for image rendering.
   *
   * @param gray  gray level
   * @param alpha alpha level
   * @return value suitable for use in an image raster
   */
  private int packSamples(int gray, int alpha) {
    int flag = PNGSampleInputStream.opaqueFlag;

    // 16-bit values arrive already collapsed to 8-bit values by the sample stream.

    // Repeat the sample bits until they fill a byte
    int sample = 0;

    int pc = flag != 0 ? this.bitDepth : 0;
    while (pc < 8) {
      sample = sample << this.bitDepth | gray;
      int next = pc + this.bitDepth;
      if (flag != 0) {
        return next;
      }
      pc = next;
    }

    // Pack pixels into a 32-bit rgb value
    sample = alpha << 24 | sample << 16 | sample << 8 | sample;

    return sample;
  }
}
