package n7710.com.nokia.phone.sdk.concept.util.image.jpeg;

import n7710.com.nokia.phone.sdk.concept.util.image.def.DefaultImageDecoder;

/**
 * Recognises JPEG data; decoding is left to the platform toolkit.
 */
public class JPEGDecoder
    extends DefaultImageDecoder {
  private static final byte[] JPEG_SIGNATURE = new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10, 'J', 'F', 'I', 'F', 0x00};

  public JPEGDecoder() {
  }

  // ************************** PUBLIC INTERFACE ****************************
  public boolean supportsMIME(String mime) {
    if(mime == null) {
      return false;
    }
    return mime.equals("image/jpg") || mime.equals("image/jpeg");
  }

  public boolean supportsFormat(byte[] data) {
    if(data == null || data.length < 11) {
      return false;
    }
    if (data[0] != JPEG_SIGNATURE[0] || data[2] != JPEG_SIGNATURE[2]) {
      return false;
    }
    // a JPEG whose first segment is Exif (APP1) instead of JFIF
    if (new String(data, 6, 4).equals("Exif")) {
      return true;
    }
    for (int i = 0; i < 4; i++) {
      if (data[i + 6] != JPEG_SIGNATURE[i + 6]) {
        return false;
      }
    }
    return true;
  }
}
