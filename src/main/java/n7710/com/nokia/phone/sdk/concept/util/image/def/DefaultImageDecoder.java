package n7710.com.nokia.phone.sdk.concept.util.image.def;

import java.awt.Image;
import java.awt.Toolkit;

import n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoder;

/**
 * This class is a wrapper around java.awt.Toolkit. Images are decoded
 * using the platform's default decoders.
 */
public abstract class DefaultImageDecoder extends ImageDecoder {

  // ******************************* PUBLIC INTERFACE ************************
  public Image decodeImage(byte[] data) {
    return Toolkit.getDefaultToolkit().createImage(data);
  }

  public abstract boolean supportsMIME(String mime);

  public abstract boolean supportsFormat(byte[] data);

  // ******************* SPI *************************************************
  protected int getWidth() {
    return 0;
  }

  protected int getHeight() {
    return 0;
  }

  protected int[] decode() {
    return null;
  }

  protected void setSourceData(byte[] data) {
  }

}
