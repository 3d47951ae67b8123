/*
 * Registers decoder classes by name with ImageDecoderFactory, then decodes images built here and
 * compares them pixel by pixel. Images come from ImageIO writers, or byte by byte for cases
 * ImageIO can't write: hand-made PNG chunks and scanlines, and BMP headers with RLE data.
 * assertDecodes checks both that the factory picks the expected decoder from the bytes and that
 * each channel of each pixel matches within a tolerance. sample and palette make the test
 * patterns, and expected turns an image into the ARGB reference.
 */
package n7710.com.nokia.phone.sdk.concept.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.util.image.gif.GIFDecoder;
import n7710.com.nokia.phone.sdk.concept.util.image.jpeg.JPEGDecoder;
import n7710.com.nokia.phone.sdk.concept.util.image.otabmp.OTABitmapDecoder;
import n7710.com.nokia.phone.sdk.concept.util.image.png.PNGDecoder;
import n7710.com.nokia.phone.sdk.concept.util.image.winbmp.WinBMPDecoder;

/** Decodes images made here (with ImageIO or by hand) through ImageDecoderFactory and compares them pixel by pixel. */
public class ImageCodecsTest {

  static {
    // registered by class name, as ConceptSimulator.initializeImageCodecs does from the configuration
    for (String codec : new String[] {"png.PNGDecoder", "winbmp.WinBMPDecoder", "otabmp.OTABitmapDecoder", "gif.GIFDecoder", "jpeg.JPEGDecoder"})
      ImageDecoderFactory.addCodec("n7710.com.nokia.phone.sdk.concept.util.image." + codec);
  }

  static BufferedImage sample(int type, int w, int h, IndexColorModel cm) {
    // Palette images need the colour model passed in; other types use the default one for their
    // type.
    BufferedImage im = cm == null ? new BufferedImage(w, h, type) : new BufferedImage(w, h, type, cm);
    // Indexed and gray images get raster samples (x*7 + y*3) modulo the palette size or 256, so
    // (1,0) holds index 7. Other types get ARGB values via setRGB, where a type without alpha
    // drops the alpha byte.
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        if (cm != null || type == BufferedImage.TYPE_BYTE_GRAY)
          im.getRaster().setSample(x, y, 0, (x * 7 + y * 3) % (cm != null ? cm.getMapSize() : 256));
        else
          im.setRGB(x, y, ((x * 40 + y * 10) & 255) << 24 | (x * 36 & 255) << 16 | (y * 60 & 255) << 8 | ((x + y) * 20 & 255));
    return im;
  }

  static IndexColorModel palette(int bits, boolean alpha) {
    // 1 << bits entries. Values wrap as bytes: red for entry 7 is 259, stored as 3.
    int n = 1 << bits;
    byte[] r = new byte[n], g = new byte[n], b = new byte[n], a = new byte[n];
    for (int i = 0; i < n; i++) {
      // With alpha, every entry whose index is divisible by three is fully transparent, and the
      // others have alpha 255 minus the index.
      r[i] = (byte) (i * 37); g[i] = (byte) (255 - i * 11); b[i] = (byte) (i * 5); a[i] = (byte) (i % 3 == 0 ? 0 : 255 - i);
    }
    // The alpha flag chooses between the four-array and three-array IndexColorModel constructors.
    return alpha ? new IndexColorModel(bits, n, r, g, b, a) : new IndexColorModel(bits, n, r, g, b);
  }

  /** The image as ARGB, gray samples taken as they are (without the colour space's conversion). */
  static BufferedImage expected(BufferedImage im) {
    // getRGB on a gray image converts through its colour space, so a gray sample v is copied as
    // 0xff000000 | v*0x010101 instead. Sample 0x40 becomes 0xff404040.
    BufferedImage e = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_ARGB);
    for (int y = 0; y < im.getHeight(); y++)
      for (int x = 0; x < im.getWidth(); x++)
        e.setRGB(x, y, im.getType() == BufferedImage.TYPE_BYTE_GRAY ? 0xff000000 | im.getRaster().getSample(x, y, 0) * 0x010101 : im.getRGB(x, y));
    return e;
  }

  static byte[] encode(BufferedImage im, String format, String compression) throws Exception {
    // The first writer found for the format is used.
    ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageOutputStream stream = ImageIO.createImageOutputStream(out);
    writer.setOutput(stream);
    ImageWriteParam param = writer.getDefaultWriteParam();
    if (compression != null) {
      // Compression is set only when a type is named; otherwise the writer's default parameters
      // apply.
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      param.setCompressionType(compression);
    }
    writer.write(null, new IIOImage(im, null, null), param);
    // Disposing the writer and closing the stream push all bytes into out before it is read.
    writer.dispose();
    stream.close();
    return out.toByteArray();
  }

  static byte[] encode(BufferedImage im, String format) throws Exception {
    return encode(im, format, null);
  }

  /**
   * A PNG chunk is a length, a four-byte type, the data and a CRC over type and data, 12 bytes
   * beyond the data.
   */
  static byte[] chunk(String type, byte[] data) {
    CRC32 crc = new CRC32();
    crc.update(type.getBytes());
    crc.update(data);
    return ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes()).put(data).putInt((int) crc.getValue()).array();
  }

  /** Puts a chunk in front of the IDAT of a PNG. */
  static byte[] withChunk(byte[] png, String type, byte[] data) {
    // ISO-8859-1 maps each byte to one char, so the text index equals the byte index. Stepping
    // back 4 reaches the first IDAT's length field, and the new chunk is inserted there.
    int at = new String(png, StandardCharsets.ISO_8859_1).indexOf("IDAT") - 4;
    byte[] chunk = chunk(type, data);
    return ByteBuffer.allocate(png.length + chunk.length).put(png, 0, at).put(chunk).put(png, at, png.length - at).array();
  }

  /** A PNG made by hand from its filtered scanlines. */
  static byte[] png(int w, int h, int bitDepth, int colorType, int interlace, byte[] scanlines) throws Exception {
    ByteArrayOutputStream idat = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
    // Closing the deflater finishes the zlib stream, so idat holds complete compressed data.
    try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
      deflater.write(scanlines);
    }
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
    // IHDR's 13 bytes: width, height, bit depth, colour type, then compression 0, filter 0 and the
    // interlace method.
    out.write(chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) bitDepth).put((byte) colorType).put(new byte[] {0, 0, (byte) interlace}).array()));
    out.write(chunk("IDAT", idat.toByteArray()));
    out.write(chunk("IEND", new byte[0]));
    return out.toByteArray();
  }

  /** A BMP with a 40-byte info header, biClrUsed 0. */
  static byte[] bmp(int bits, int compression, int w, int h, int[] palette, int... data) {
    // A 14-byte file header and a 40-byte info header make 54 bytes, followed by four bytes per
    // palette entry and then the pixel data. The data offset field is therefore 54 + 4 *
    // palette.length.
    ByteBuffer b = ByteBuffer.allocate(54 + 4 * palette.length + data.length).order(ByteOrder.LITTLE_ENDIAN);
    // A positive height makes the rows bottom-up, so the first row of data is the bottom of the
    // image.
    b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(54 + 4 * palette.length).putInt(40).putInt(w).putInt(h)
        .putShort((short) 1).putShort((short) bits).putInt(compression).putInt(data.length).putInt(0).putInt(0).putInt(0).putInt(0);
    for (int c : palette)
      b.putInt(c);
    for (int d : data)
      b.put((byte) d);
    return b.array();
  }

  static void assertDecodes(Class<?> codec, byte[] data, BufferedImage expected, int tolerance) throws Exception {
    ImageDecoder decoder = ImageDecoderFactory.getImageDecoder(data);
    assertEquals(codec, decoder.getClass());
    // -1 for width and height grabs the whole image, and true asks for default ARGB ints whatever
    // the decoder's colour model is.
    PixelGrabber grabber = new PixelGrabber(decoder.decodeImage(data), 0, 0, -1, -1, true);
    // Waits up to 10 s for the image to be produced.
    assertTrue(grabber.grabPixels(10000));
    int w = expected.getWidth();
    assertEquals(w, grabber.getWidth());
    assertEquals(expected.getHeight(), grabber.getHeight());
    int[] got = (int[]) grabber.getPixels();
    // Each of the four 8-bit channels is compared on its own. Tolerance 0 demands exact values;
    // the JPEG cases allow 4.
    for (int y = 0; y < expected.getHeight(); y++)
      for (int x = 0; x < w; x++)
        for (int shift = 0; shift < 32; shift += 8)
          if (Math.abs((expected.getRGB(x, y) >>> shift & 255) - (got[y * w + x] >>> shift & 255)) > tolerance)
            fail(codec.getSimpleName() + " pixel " + x + "," + y + ": expected " + Integer.toHexString(expected.getRGB(x, y))
                + " but was " + Integer.toHexString(got[y * w + x]));
  }

  @Test
  public void decodesPngs() throws Exception {
    for (BufferedImage im : new BufferedImage[] {sample(BufferedImage.TYPE_BYTE_GRAY, 7, 5, null), sample(BufferedImage.TYPE_INT_RGB, 7, 5, null),
        sample(BufferedImage.TYPE_INT_ARGB, 7, 5, null), sample(BufferedImage.TYPE_BYTE_INDEXED, 7, 5, palette(8, true))})
      assertDecodes(PNGDecoder.class, encode(im, "png"), expected(im), 0);
  }

  @Test
  public void decodesBmps() throws Exception {
    for (BufferedImage im : new BufferedImage[] {sample(BufferedImage.TYPE_BYTE_BINARY, 7, 5, palette(1, false)),
        sample(BufferedImage.TYPE_BYTE_BINARY, 7, 5, palette(4, false)), sample(BufferedImage.TYPE_BYTE_INDEXED, 7, 5, palette(8, false)),
        sample(BufferedImage.TYPE_INT_RGB, 7, 5, null)})
      assertDecodes(WinBMPDecoder.class, encode(im, "bmp"), im, 0);
    BufferedImage im = sample(BufferedImage.TYPE_BYTE_INDEXED, 7, 5, palette(8, false));
    // Only 8-bit indexed images can use RLE8, which ImageIO writes itself.
    assertDecodes(WinBMPDecoder.class, encode(im, "bmp", "BI_RLE8"), im, 0);
    // RLE4 by hand (ImageIO's own RLE4 writer doesn't pad absolute runs): bottom row: a run of 3 (1,2,1),
    // absolute 3,4,5 (two bytes, no padding), a run of 1 (6); top row: absolute 7..11 (three bytes and a pad), a run of 2 (12,13)
    int[] colors = new int[16];
    for (int i = 0; i < 16; i++)
      colors[i] = i * 0x0f0d0b;
    // Between the runs, 0,0 ends a line and 0,1 ends the bitmap.
    byte[] rle4 = bmp(4, 2, 7, 2, colors, 3, 0x12, 0, 3, 0x34, 0x50, 1, 0x60, 0, 0, 0, 5, 0x78, 0x9a, 0xb0, 0, 2, 0xcd, 0, 0, 0, 1);
    // Listed top row first, while the data gives the bottom row first.
    int[][] indices = {{7, 8, 9, 10, 11, 12, 13}, {1, 2, 1, 3, 4, 5, 6}};
    BufferedImage expected = new BufferedImage(7, 2, BufferedImage.TYPE_INT_ARGB);
    for (int y = 0; y < 2; y++)
      for (int x = 0; x < 7; x++)
        expected.setRGB(x, y, 0xff000000 | colors[indices[y][x]]);
    assertDecodes(WinBMPDecoder.class, rle4, expected, 0);
  }

  @Test
  public void movesRleDeltaUpTheBitmap() throws Exception {
    // RLE8 2x2: a delta of one row from the bottom row, a run of 2 of colour 1, end of bitmap
    BufferedImage expected = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
    expected.setRGB(0, 0, 0xff123456);
    expected.setRGB(1, 0, 0xff123456);
    int[] colors = new int[256];
    colors[1] = 0x123456;
    // 0,2,0,1 is a delta of 0 across and 1 row up, 2,1 a run of two of colour 1, and 0,1 the end.
    // The skipped bottom row is expected to decode as 0, transparent black.
    assertDecodes(WinBMPDecoder.class, bmp(8, 1, 2, 2, colors, 0, 2, 0, 1, 2, 1, 0, 1), expected, 0);
  }

  @Test
  public void decodesWbmpOver128Pixels() throws Exception {
    // A width of 130 needs two bytes in the WBMP width field, since each byte holds only 7 bits of
    // the value.
    BufferedImage im = sample(BufferedImage.TYPE_BYTE_BINARY, 130, 3, null);
    assertDecodes(OTABitmapDecoder.class, encode(im, "wbmp"), im, 0);
  }

  @Test
  public void decodesGif() throws Exception {
    BufferedImage im = sample(BufferedImage.TYPE_BYTE_INDEXED, 7, 5, palette(8, false));
    assertDecodes(GIFDecoder.class, encode(im, "gif"), im, 0);
  }

  @Test
  public void decodesJpeg() throws Exception {
    byte[] jpeg = encode(sample(BufferedImage.TYPE_INT_RGB, 16, 16, null), "jpeg");
    // JPEG decoding is compared with ImageIO's own reading of the same bytes, within 4 per
    // channel.
    assertDecodes(JPEGDecoder.class, jpeg, ImageIO.read(new ByteArrayInputStream(jpeg)), 4);
    // the same image with an Exif segment in place of the JFIF one (which ends at byte 20)
    ByteArrayOutputStream exif = new ByteArrayOutputStream();
    // The APP1 length of 8 counts its own two bytes and the six bytes of "Exif" and two zeros.
    exif.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 8, 'E', 'x', 'i', 'f', 0, 0});
    exif.write(jpeg, 20, jpeg.length - 20);
    assertDecodes(JPEGDecoder.class, exif.toByteArray(), ImageIO.read(new ByteArrayInputStream(jpeg)), 4);
  }

  @Test
  public void findsDecodersByMime() {
    // Looks the decoder up by MIME type instead of by the image bytes.
    assertEquals(OTABitmapDecoder.class, ImageDecoderFactory.getImageDecoder("image/vnd.wap.wbmp").getClass());
  }

  @Test
  public void decodesPngTransparencyAnd16BitSamples() throws Exception {
    BufferedImage im = sample(BufferedImage.TYPE_INT_RGB, 7, 5, null);
    // The colour of pixel (2,1) becomes the transparent key. Every pixel with that RGB is expected
    // with alpha 0 and its RGB kept.
    int key = im.getRGB(2, 1) & 0xffffff;
    BufferedImage expected = expected(im);
    for (int y = 0; y < 5; y++)
      for (int x = 0; x < 7; x++)
        if ((im.getRGB(x, y) & 0xffffff) == key)
          expected.setRGB(x, y, key);
    // tRNS for an RGB image holds three 16-bit samples. With 8-bit samples each high byte is 0.
    byte[] trns = {0, (byte) (key >> 16), 0, (byte) (key >> 8), 0, (byte) key};
    assertDecodes(PNGDecoder.class, withChunk(encode(im, "png"), "tRNS", trns), expected, 0);
    // 16-bit gray, one row filtered with Sub (each byte less the byte two back); shows as the high byte,
    // and the tRNS key's high byte makes the second pixel transparent
    int[] gray16 = {0x10f0, 0x2080, 0x3390, 0x0a01};
    ByteArrayOutputStream row = new ByteArrayOutputStream();
    // Filter type 1 is Sub. Two bytes per pixel means each byte is taken less the byte two back.
    row.write(1);
    expected = new BufferedImage(4, 1, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 4; x++) {
      // For the second pixel the high byte is 0x20 - 0x10 = 0x10. The low byte is 0x80 - 0xf0,
      // written as its low 8 bits, 0x90.
      row.write((gray16[x] >> 8) - (x == 0 ? 0 : gray16[x - 1] >> 8));
      row.write(gray16[x] - (x == 0 ? 0 : gray16[x - 1]));
      expected.setRGB(x, 0, (x == 1 ? 0 : 0xff000000) | (gray16[x] >> 8) * 0x010101);
    }
    assertDecodes(PNGDecoder.class, withChunk(png(4, 1, 16, 0, 0, row.toByteArray()), "tRNS", new byte[] {0x20, (byte) 0x80}), expected, 0);
    // 16-bit RGB: the key's high bytes match the first pixel
    byte[] rgb16 = {0, 0x12, 0x01, 0x34, 0x02, 0x56, 0x03, 0x12, 0x01, 0x34, 0x02, 0x57, 0x03};
    expected = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
    // The pixel matching the key keeps the RGB of its high bytes with alpha 0.
    expected.setRGB(0, 0, 0x00123456);
    expected.setRGB(1, 0, 0xff123457);
    assertDecodes(PNGDecoder.class, withChunk(png(2, 1, 16, 2, 0, rgb16), "tRNS", new byte[] {0x12, 0x01, 0x34, 0x02, 0x56, 0x03}), expected, 0);
  }

  @Test
  public void filtersEachInterlacePassOnItsOwn() throws Exception {
    // + binds tighter than &, so the whole sum is masked to a byte.
    IntBinaryOperator gray = (x, y) -> x * 29 + y * 71 & 255;
    BufferedImage expected = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    ByteArrayOutputStream lines = new ByteArrayOutputStream();
    // Each row gives a pass of Adam7 interlacing: start row, start column, row step and column
    // step.
    int[][] passes = {{0, 0, 8, 8}, {0, 4, 8, 8}, {4, 0, 8, 4}, {0, 2, 4, 4}, {2, 0, 4, 2}, {0, 1, 2, 2}, {1, 0, 2, 1}}; // row, column, steps
    for (int[] p : passes)
      for (int y = p[0]; y < 10; y += p[2]) {
        lines.write(2); // Up: less the byte above in the same pass, nothing above a pass's first row
        for (int x = p[1]; x < 10; x += p[3]) {
          // The byte is written as its low 8 bits, so negative differences wrap as PNG filters
          // expect.
          lines.write(gray.applyAsInt(x, y) - (y == p[0] ? 0 : gray.applyAsInt(x, y - p[2])));
          expected.setRGB(x, y, 0xff000000 | gray.applyAsInt(x, y) * 0x010101);
        }
      }
    assertDecodes(PNGDecoder.class, png(10, 10, 8, 0, 1, lines.toByteArray()), expected, 0);
    // an unknown filter type is an error, as it is in an image that is not interlaced
    byte[] unknownFilter = lines.toByteArray();
    // The first byte is the filter type of the first pass's only row. 9 is outside the defined
    // types 0 to 4, so decoding must throw an IOException.
    unknownFilter[0] = 9;
    try {
      new PNGDecoder().decodeImage(png(10, 10, 8, 0, 1, unknownFilter));
      fail("filter type 9 decoded");
    } catch (IOException e) {
    }
  }
}
