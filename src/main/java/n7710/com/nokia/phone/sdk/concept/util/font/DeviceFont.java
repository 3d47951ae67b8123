/*
 * Contract for a bitmap-style font: metrics, per-character and per-string widths, and drawing onto
 * an AWT Graphics at a baseline position.
 */
package n7710.com.nokia.phone.sdk.concept.util.font;

import java.awt.Graphics;

/** The device font interface.
 *
 */
public interface DeviceFont {

    String getName();

    int getBaseline();

    int getDescent();

    int getAscent();

    int getHeight();

    int charWidth(char character);

    int charsWidth(char[] characters, int offset, int length);

    int stringWidth(String string);

    /**
     * Returns the horizontal advance, so callers can place the next character.
     */
    int drawChar(Graphics g, char character, int x, int y);

    void drawChars(Graphics g, char[] characters, int offset,
            int length, int x, int y);

    void drawString(Graphics g, String text, int x, int y);
}
