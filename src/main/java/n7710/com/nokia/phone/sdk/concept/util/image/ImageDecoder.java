package n7710.com.nokia.phone.sdk.concept.util.image;

import java.awt.Image;
import java.awt.image.BufferedImage;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Base class for all image decoders. Each decoder must implement
 * this class.
 */
public abstract class ImageDecoder implements Protection {
  // ********************** PUBLIC INTERFACE *****************************
  /**
   * Decode the specified image data to java.awt.Image.
   *
   * @param data The data to decode
   * @return Image
   */
  public Image decodeImage(byte[] data)
      throws Exception {
    setSourceData(data);
    int[] buf = decode();
    int w = getWidth();
    int h = getHeight();
    BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    im.setRGB(0, 0, w, h, buf, 0, w);
    return im;
  }

  /**
   * Return true if this image decoder can handle the specified
   * MIME type
   * @param mime The MIME type to check
   * @return boolean
   */
  public abstract boolean supportsMIME(String mime);

  /**
   * Return true if this image decoder can handle the specified format
   * image. This method reads the actual image data.
   * @param data The data to deceide if this image can handle the image
   * @return boolean
   */
  public abstract boolean supportsFormat(byte[] data);

  // ******************** SPI INTERFACE *****************************
  protected abstract int getWidth();

  protected abstract int getHeight();

  protected abstract int[] decode()
      throws Exception;

  protected abstract void setSourceData(byte[] data);

}
