/*
 * Wraps a DeviceFont that does the actual measuring and drawing, and exposes height, baseline and
 * width queries to GDIGraphics. A font is built from a face/style/size triple or from a name, both
 * resolved through Font, or directly from a DeviceFont. getDefault lazily makes one shared
 * instance through the name path. Every width method ends in charsWidth, which delegates to the
 * device font.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFont;

public class GDIFont
{
  private static GDIFont instance;
  /**
   * Only the three-int constructor sets face, style and size; fonts made from a name or a
   * DeviceFont report 0 for all three.
   */
  private int face;
  private int style;
  private int size;
  private DeviceFont deviceFont;

  GDIFont(DeviceFont deviceFont)
  {
    this.deviceFont = deviceFont;
  }

  /**
   * Package-private so GDIGraphics can draw through the device font and read its ascent and
   * descent.
   */
  DeviceFont getDeviceFont()
  {
    return this.deviceFont;
  }

  /**
   * Synchronized so that first calls racing each other still create a single shared instance.
   */
  public static synchronized GDIFont getDefault() {
    if (instance == null) {
      instance = new GDIFont(xorChars(""));
    }
    return instance;
  }

  public GDIFont(int face, int style, int size)
  {
    this.face = face;
    this.style = style;
    this.size = size;
    this.deviceFont = Font.getStyledDeviceFont(face, style, size);
  }

  public GDIFont(String name) {
    this.deviceFont = Font.getNamedDeviceFont(name);
  }

  public int getStyle() {
    return this.style; }

  public int getSize() {
    return this.size; }

  public int getFace() {
    return this.face; }

  public int getHeight() {
    return this.deviceFont.getHeight(); }

  public int getBaseline() {
    return this.deviceFont.getBaseline(); }

  public int charWidth(char ch) {
    // Wrapping the char in a one-element array makes a single character measure exactly like a
    // run.
    return charsWidth(new char[] { ch }, 0, 1);
  }
  public int charsWidth(char[] ch, int offset, int length) throws ArrayIndexOutOfBoundsException, NullPointerException {
    return this.deviceFont.charsWidth(ch, offset, length); }

  public int stringWidth(String str) throws NullPointerException {
    return charsWidth(str.toCharArray(), 0, str.length());
  }
  /**
   * offset and len index into the whole string's characters, the same way charsWidth indexes an
   * array.
   */
  public int substringWidth(String str, int offset, int len) throws NullPointerException, StringIndexOutOfBoundsException { return charsWidth(str.toCharArray(), offset, len);
  }

  // XORs every character with a repeating five-value key
  private static String xorChars(String from)
  {
    char[] inChar = from.toCharArray();
    int charLen = inChar.length;
    int i = 0;
    while (i < charLen) {
      int key;
      // The key cycles with the index, e.g. index 7 gives 7 % 5 = 2 and key 67; since XOR undoes
      // itself, running the result through again restores the input.
      switch (i % 5) {
      case 0:
        key = 4;
        break;
      case 1:
        key = 68;
        break;
      case 2:
        key = 67;
        break;
      case 3:
        key = 51;
        break;
      default:
        key = 127; }
      inChar[i] = (char)(inChar[i] ^ key);
      i++;
    }
    return new String(inChar);
  }
}
