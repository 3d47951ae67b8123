/*
 * Recognises GIF input by its MIME type or by the first four bytes of the data, and leaves
 * decoding to the inherited toolkit path.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.gif;

import n7710.com.nokia.phone.sdk.concept.util.image.def.DefaultImageDecoder;

/**
 * Recognises GIF data; decoding is left to the platform toolkit.
 */
public class GIFDecoder extends DefaultImageDecoder {
  private static final byte[] GIF_SIGNATURE = new byte[]{'G', 'I', 'F', '8'};

  public GIFDecoder() {
  }

  // ************************** PUBLIC INTERFACE ****************************
  public boolean supportsMIME(String mime) {
    if (mime == null) {
      return false;
    }
    return mime.equals("image/gif");
  }

  public boolean supportsFormat(byte[] data) {
    if (data == null || data.length < this.GIF_SIGNATURE.length) {
      return false;
    }

    // Only the prefix shared by GIF87a and GIF89a is compared, so the version letters after it are
    // not checked.
    for (int i = 0; i < GIF_SIGNATURE.length; i++) {
      if (data[i] != GIF_SIGNATURE[i]) {
        return false;
      }
    }

    return true;
  }

}
