package n7710.com.nokia.phone.sdk.concept.util.image;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.util.Log;

/**
 * Maintains the different image decoder classes and creates
 * the decoder to decode the given image data
 */
public class ImageDecoderFactory {
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch(ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

  static Class imageDecoderFactoryClass;

  static {
    synchronized(imageDecoderFactoryClass == null ? (imageDecoderFactoryClass = classForName("n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoderFactory")) : imageDecoderFactoryClass) {
      codecs = new Vector(10);
    }
  }

  private static Vector codecs;

  /**
   * Adds a decoder in the lookup
   *
   * @param codec The decoder to add
   */
  public synchronized static void addCodec(ImageDecoder codec) {
    codecs.addElement(codec);
  }

  /**
   * Add a decoder class in the lookup
   *
   * @param decoderClass Fully qualified name of the decoder class
   */
  public synchronized static void addCodec(String decoderClass) {
    try {
      ImageDecoder codec = (ImageDecoder)Class.forName(decoderClass).
          newInstance();
      addCodec(codec);
    }
    catch(Exception e) {
      Log.warning("Could not load codec:" + decoderClass);
    }
  }

  /**
   * Find a decoder that can decode the given image data.
   * The method returns null if nessessary implementation class has not
   * been found.
   *
   * @param data The binary data containing this image
   * @return Image decoder supporting the data's format
   */
  public static ImageDecoder getImageDecoder(byte[] data) {
    for(int i = 0; i < codecs.size(); i++) {
      ImageDecoder decoder = (ImageDecoder)codecs.elementAt(i);
      if(decoder.supportsFormat(data)) {
        return decoder;
      }
    }
    return null;
  }

  /**
   * Find a decoder that can decode the image indicated with the MIME type.
   * The method returns null if nessessary implementation class has not
   * been found.
   *
   * @param mime MIME type of the image
   * @return Image decoder corresponding MIME type
   */
  public static ImageDecoder getImageDecoder(String mime) {
    for(int i = 0; i < codecs.size(); i++) {
      ImageDecoder decoder = (ImageDecoder)codecs.elementAt(i);
      if(decoder.supportsMIME(mime)) {
        return decoder;
      }
    }
    return null;
  }

}
