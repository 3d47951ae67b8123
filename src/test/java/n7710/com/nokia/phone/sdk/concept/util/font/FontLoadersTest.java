package n7710.com.nokia.phone.sdk.concept.util.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

import com.nokia.phone.sdk.concept.util.font.fds.BdfToFdsConverter;
import com.nokia.phone.sdk.concept.util.font.fds.FDSLoader;
import n7710.com.nokia.phone.sdk.concept.util.font.fnt.FNTLoader;

/** Loads an FNT font (inside an NE executable) and an FDS font, both made here as bytes, and checks glyphs and metrics. */
public class FontLoadersTest {

  /** 'A' and 'B', three rows each, ascent 2. */
  static final String[][] GLYPHS = {{".#.", "#.#", "###"}, {"##......#", ".#######.", "#.......#"}};

  static int bits(String row, int from) {
    int b = 0;
    for (int i = from; i < from + 8; i++)
      b = b << 1 | (i < row.length() && row.charAt(i) == '#' ? 1 : 0);
    return b;
  }

  /** A version 2 FNT, default character 'B' (one past the first): 118-byte header, table of widths and offsets at 0x76, bitmaps in byte columns. */
  static byte[] fnt() {
    ByteBuffer f = ByteBuffer.allocate(0x8b).order(ByteOrder.LITTLE_ENDIAN);
    f.putShort(0, (short) 0x200).putInt(2, 0x8b).putShort(74, (short) 2).putShort(88, (short) 3).put(95, (byte) 'A').put(96, (byte) 'B').put(97, (byte) 1);
    int at = 0x82;
    for (int g = 0; g < 2; g++) {
      f.putShort(0x76 + 4 * g, (short) GLYPHS[g][0].length()).putShort(0x78 + 4 * g, (short) at);
      for (int column = 0; column < GLYPHS[g][0].length(); column += 8)
        for (String row : GLYPHS[g])
          f.put(at++, (byte) bits(row, column));
    }
    return f.array();
  }

  /** An NE executable whose resource table (shift 4) has a type that isn't a font, with two resources, then the font if any. */
  static byte[] fon(byte[] fnt) {
    ByteBuffer b = ByteBuffer.allocate(0x100 + fnt.length).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort(0, (short) 0x5a4d).putInt(0x3c, 0x40).putShort(0x40, (short) 0x454e).putShort(0x64, (short) 0x40);
    b.putShort(0x80, (short) 4).putShort(0x82, (short) 0x8007).putShort(0x84, (short) 2);
    if (fnt.length > 0)
      b.putShort(0xa2, (short) 0x8008).putShort(0xa4, (short) 1).putShort(0xaa, (short) (0x100 >> 4)).putShort(0xac, (short) 9);
    b.position(0x100);
    return b.put(fnt).array();
  }

  static void assertGlyphsAndMetrics(DeviceFont font) {
    assertEquals(3, font.getHeight());
    assertEquals(2, font.getBaseline());
    assertEquals(3, font.charWidth('A'));
    assertEquals(9, font.charsWidth("ABA".toCharArray(), 1, 1));
    assertEquals(12, font.stringWidth("AB"));
    BufferedImage im = new BufferedImage(12, 3, BufferedImage.TYPE_INT_RGB);
    Graphics g = im.getGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 12, 3);
    g.setColor(Color.BLACK);
    font.drawString(g, "AB", 0, 2);
    for (int y = 0; y < 3; y++)
      for (int x = 0; x < 12; x++)
        assertEquals("pixel " + x + "," + y, (x < 3 ? GLYPHS[0][y].charAt(x) : GLYPHS[1][y].charAt(x - 3)) == '#' ? 0xff000000 : 0xffffffff, im.getRGB(x, y));
  }

  @Test(timeout = 10000)
  public void loadsFntFont() {
    DeviceFont font = new FNTLoader().loadFont(fon(fnt()));
    assertGlyphsAndMetrics(font);
    assertEquals(9, font.charWidth('C')); // missing: drawn as the default character
  }

  @Test
  public void loadsFdsFont() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int g = 0; g < 2; g++) {
      String all = String.join("", GLYPHS[g]);
      out.writeInt('A' + g);
      out.writeInt(GLYPHS[g][0].length());
      out.writeInt(3);
      out.writeInt(2);
      for (int i = 0; i < all.length(); i += 8)
        out.write(bits(all, i));
    }
    assertGlyphsAndMetrics(new FDSLoader().loadFont(bytes.toByteArray()));
  }

  @Test(timeout = 10000)
  public void fntWithoutFontResourceGivesNoFont() {
    assertNull(new FNTLoader().loadFont(fon(new byte[0])));
  }

  /** The BDF converter tells its user when it cannot read the input, instead of ending as if it had written the font. */
  @Test
  public void bdfConverterReportsAnUnreadableInput() throws Exception {
    File out = File.createTempFile("font", ".fds");
    out.delete();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream stderr = System.err;
    System.setErr(new PrintStream(err, true));
    try {
      new BdfToFdsConverter(new File(out.getParent(), "missing.bdf").getPath(), out.getPath());
    } finally {
      System.setErr(stderr);
    }
    assertTrue(err.toString().contains("FileNotFoundException"));
    assertFalse(out.exists());
  }
}
