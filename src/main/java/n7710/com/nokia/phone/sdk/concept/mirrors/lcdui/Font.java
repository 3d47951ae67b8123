/*
 * Turns font requests into DeviceFont objects from a provider and hands out integer ids for them.
 * Face, style and size values are combined into a name of the form face:style:size for lookup. The
 * create methods register the font under a fresh id in a shared table and return the id, baseline
 * and height, and the measuring methods look fonts up by that id. cleanAll empties both the table
 * and the provider and then nulls them, so any later call throws NullPointerException.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.util.Hashtable;

import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.font.DefaultFontProvider;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFont;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFontProvider;

public class Font implements Protection {
    /**
     * Style values are bit flags; the underlined bit doesn't affect the font name that is built.
     */
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;

    /**
     * Size and face values are single choices, matched by equality rather than as bits.
     */
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;

    private static DeviceFontProvider fontProvider = new DefaultFontProvider();

    /**
     * Maps Integer ids to fonts. An entry is added only when the provider returns a font, and ids
     * are never reused.
     */
    private static Hashtable fontTable = new Hashtable();
    private static int nextFontID = 0;


    public static DeviceFont getNamedDeviceFont(String fontName) {
        return fontProvider.getFont(fontName);
    }


    public static void cleanAll() {
        fontTable.clear();
        fontProvider.cleanAll();

        fontTable = null; // to catch all attempts to use
        fontProvider = null; // fonts after cleanup!
    }


    /**
     * For example, face 32, style 3 and size 8 give "monospace:bold_italic:small". An unknown face
     * or size falls back to its decimal value, so size 12 gives "12". Style always maps to one of
     * four words, and any other bits are ignored.
     */
    public static DeviceFont getStyledDeviceFont(int face, int style, int size) {
        String fontNameStart = String.valueOf(face);
        String fontNameStyle = String.valueOf(style);
        String fontNameSize = String.valueOf(size);
        if (face == FACE_SYSTEM) {
            fontNameStart = "system";
        }
        else if (face == FACE_MONOSPACE) {
            fontNameStart = "monospace";
        }
        else if (face == FACE_PROPORTIONAL) {
            fontNameStart = "proportional";
        }

        if (((style & STYLE_ITALIC) > 0) && ((style & STYLE_BOLD) > 0)) {
            fontNameStyle = "bold_italic";
        }
        else if ((style & STYLE_ITALIC) > 0) {
            fontNameStyle = "italic";
        }
        else if ((style & STYLE_BOLD) > 0) {
            fontNameStyle = "bold";
        }
        else {
            fontNameStyle = "plain";
        }

        if (size == SIZE_LARGE) {
            fontNameSize = "large";
        }
        else if (size == SIZE_MEDIUM) {
            fontNameSize = "medium";
        }
        else if (size == SIZE_SMALL) {
            fontNameSize = "small";
        }


        String buildName = fontNameStart + ":" + fontNameStyle + ":" + fontNameSize;
        return fontProvider.getFont(buildName);
    }


    /**
     * If the provider returns null, the id is still used up but not registered, and the baseline
     * and height are 0. Later width calls with that id then throw, because getFont returns null
     * for it.
     */
    public static int[] createFont1(int face, int style, int size) {
        int fontID = getNextID();
        DeviceFont font = getStyledDeviceFont(face, style, size);
        if (font != null) {
            fontTable.put(new Integer(fontID), font);
        }

        int baseLine = (font != null) ? font.getBaseline() : 0;
        int height = (font != null) ? font.getHeight() : 0;

        return new int[]{fontID, baseLine, height};
    }

    /**
     * Same as createFont1, except that the name goes straight to the provider.
     */
    public static int[] createFont2(String name) {
        int fontID = getNextID();
        DeviceFont font = fontProvider.getFont(name);
        if (font != null) {
            fontTable.put(new Integer(fontID), font);
        }

        int baseLine = (font != null) ? font.getBaseline() : 0;
        int height = (font != null) ? font.getHeight() : 0;

        return new int[]{fontID, baseLine, height};
    }

    /**
     * Returns null for an id that is not registered, including any id after cleanAll has nulled
     * the table, which throws instead.
     */
    public static DeviceFont getFont(int fontID) {
        return (DeviceFont) fontTable.get(new Integer(fontID));
    }

    public static int charWidth(int fontID, char ch) {
        return getFont(fontID).charWidth(ch);
    }

    public static int charsWidth(int fontID, char[] ch, int offset, int length) {
        return getFont(fontID).charsWidth(ch, offset, length);
    }

    public static int stringWidth(int fontID, String str) {
        return getFont(fontID).stringWidth(str);
    }

    /**
     * Measures the characters from offset to offset+len-1. substring throws
     * StringIndexOutOfBoundsException if that range runs past the string.
     */
    public static int substringWidth(int fontID, String str, int offset, int len) {
        int returnValue;

        String subStr = str.substring(offset, offset + len);
        returnValue = stringWidth(fontID, subStr);

        return returnValue;
    }


    // Synchronized to ensure that if same font is created twice concurrently
    // it would not receive same IDs
    private static synchronized int getNextID() {
        return nextFontID++;
    }
}
