package n7710.com.nokia.phone.sdk.concept.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.WinBMPDecoder;

/** Decodes images made here with ImageIO and compares them pixel by pixel. */
public class ImageCodecsTest {

  static BufferedImage sample(int type) {
    BufferedImage im = new BufferedImage(7, 5, type);
    for (int y = 0; y < 5; y++)
      for (int x = 0; x < 7; x++)
        im.setRGB(x, y, 0xff000000 | (x * 36) << 16 | (y * 60) << 8 | ((x + y) * 20));
    return im;
  }

  static byte[] encode(BufferedImage im, String format) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(im, format, out);
    return out.toByteArray();
  }

  static void assertSamePixels(ImageDecoder decoder, BufferedImage expected, byte[] data) throws Exception {
    assertTrue(decoder.supportsFormat(data));
    BufferedImage got = (BufferedImage) decoder.decodeImage(data);
    assertEquals(expected.getWidth(), got.getWidth());
    assertEquals(expected.getHeight(), got.getHeight());
    for (int y = 0; y < expected.getHeight(); y++)
      for (int x = 0; x < expected.getWidth(); x++)
        assertEquals("pixel " + x + "," + y, Integer.toHexString(expected.getRGB(x, y)), Integer.toHexString(got.getRGB(x, y)));
  }

  @Test
  public void decodes24BitBmp() throws Exception {
    BufferedImage im = sample(BufferedImage.TYPE_INT_RGB);
    assertSamePixels(new WinBMPDecoder(), im, encode(im, "bmp"));
  }
}
