package n7710.javax.microedition.lcdui;

import java.util.Hashtable;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;

public final  class Font
{

	public static final int
		// Possible styles
		STYLE_PLAIN      =0,
		STYLE_BOLD       =1,
		STYLE_ITALIC     =2,
		STYLE_UNDERLINED =4;

	public static final int
		// Possible sizes
		SIZE_SMALL  =8,
		SIZE_MEDIUM =0,
		SIZE_LARGE  =16;

	public static final int
		// Font faces
		FACE_SYSTEM       =0,
		FACE_MONOSPACE    =32,
		FACE_PROPORTIONAL =64;

	public static final int FONT_STATIC_TEXT = 0;
	public static final int FONT_INPUT_TEXT = 1;

	private static final Font DEFAULT_FONT = new Font(GDIFont.getDefaultFont());

	private GDIFont impl = null;

	// Cache of created fonts keyed by "face:style:size"
	private static Hashtable table = new Hashtable();

    /**
     * Returns the default font.
     *
     * @return default font
     */
    public static Font getDefaultFont()
    {
        return DEFAULT_FONT;
    }

    /**
     * Returns the font used for the given kind of text.
     *
     * @param specifier one of FONT_STATIC_TEXT, FONT_INPUT_TEXT
     * @return the font
     * @throws IllegalArgumentException if specifier is not valid
     */
    public static Font getFont(int specifier)
    {
        if (specifier == Font.FONT_INPUT_TEXT)
        {

            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        }
        else if (specifier == Font.FONT_STATIC_TEXT)
        {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the font with specific face, style and size.
     *
     * @param face one of FACE_SYSTEM, FACE_MONOSPACE, FACE_PROPORTIONAL
     * @param style may be bitwise combination of STYLE_PLAIN, STYLE_BOLD, STYLE_ITALIC or STYLE_UNDERLINED
     * @param size the value should be either SIZE_SMALL, SIZE_MEDIUM or SIZE_LARGE
     * @throws IllegalArgumentException if any of the parameters held illegal values
     * @return the font with specified parameters
     */
    public static Font getFont(int face, int style, int size)
    {
    	Font retval;
    	String key = String.valueOf(face) + ":" +
    	String.valueOf(style)+":"+
    	String.valueOf(size);
    	retval =(Font)table.get(key);
    	if(retval==null){
    		retval= new Font(face,style,size);
    		table.put(key,retval);
    	}
       return retval;
    }

    Font(int face, int style, int size)
    {
        if ((size != Font.SIZE_SMALL) &&
            (size != Font.SIZE_MEDIUM) &&
            (size != Font.SIZE_LARGE))
        {
            throw new IllegalArgumentException();
        }

        if ((style & (Font.STYLE_BOLD | Font.STYLE_ITALIC | Font.STYLE_UNDERLINED)) != style)
        {
            throw new IllegalArgumentException();
        }

        if ((face != Font.FACE_MONOSPACE) &&
            (face != Font.FACE_PROPORTIONAL) &&
            (face != Font.FACE_SYSTEM))
        {
            throw new IllegalArgumentException();
        }

        this.impl = new GDIFont(face, style, size);
    }

    Font(GDIFont impl)
    {
        if (impl == null) { throw new NullPointerException(); }
        this.impl = impl;
    }

    /**
     * Gets style of the font
     *
     * @return a bitwise OR combination of the appropriate style constants as an int value
     */
    public int getStyle()
    {
        return this.impl.getStyle();
    }

    /**
     * Gets the size of this font.
     *
     * @return size of the font
     */
    public int getSize()
    {
        return this.impl.getSize();
    }

    /**
     * Gets the face of the font.
     *
     * @return the face of the font. One of FACE_SYSTEM, FACE_MONOSPACE or FACE_PROPORTIONAL
     */
    public int getFace()
    {
        return this.impl.getFace();
    }

    /**
     * Tests if the style of the font is STYLE_PLAIN.
     *
     * @return true if font style is STYLE_PLAIN otherwise false
     */
    public boolean isPlain()
    {
        return this.impl.getStyle() == Font.STYLE_PLAIN;
    }

    /**
     * Tests if the style of the font is STYLE_BOLD.
     *
     * @return true if font style is STYLE_BOLD otherwise false
     */
    public boolean isBold()
    {
        return (this.impl.getStyle() & Font.STYLE_BOLD) == Font.STYLE_BOLD;
    }

    /**
     * Tests if the style of the font is STYLE_ITALIC.
     *
     * @return true if font style is STYLE_ITALIC otherwise false
     */
    public boolean isItalic()
    {
        return (this.impl.getStyle() & Font.STYLE_ITALIC) == Font.STYLE_ITALIC;
    }

    /**
     * Tests if the style of the font is STYLE_UNDERLINED.
     *
     * @return true if font style is STYLE_UNDERLINED otherwise false
     */
    public boolean isUnderlined()
    {
        return (this.impl.getStyle() & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED;
    }

    /**
     * Gets the height of the font.
     *
     * @return the height of the font in  pixels, including spacing above and below the glyphs drawn by the font
     */
    public int getHeight()
    {
        return this.impl.getHeight();
    }

    /**
     * Gets the distance between the baseline of this font and the top of the bounding box.
     *
     * @return the baseline distance in pixels
     */
    public int getBaselinePosition()
    {
        return this.impl.getBaselinePosition();
    }

    /**
     * Gets the width of the char using the font.
     *
     * @param ch the character to calculate the width
     * @return the width of the char as an int value
     */
    public int charWidth(char ch)
    {
        return this.impl.charWidth(ch);
    }

    /**
     * Gets the width of the chars using the font.
     *
     * @param chars the chars to calculate the width
     * @param offset index of the first char
     * @param length number of chars
     * @return the width of the chars as an int value
     * @throws NullPointerException if chars is null
     * @throws ArrayIndexOutOfBoundsException if parameters held illegal values
     */
    public int charsWidth(char[] chars, int offset, int length)
    {
        if (chars == null) { throw new NullPointerException(); }
        if ((offset < 0) ||
            (offset > chars.length) ||
            (length < 0) ||
            (length > chars.length) ||
            (offset + length < 0) ||
            (offset + length > chars.length))
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        return this.impl.charsWidth(chars, offset, length);
    }

    /**
     * Gets string width using this font.
     *
     * @param str the string to calculate width
     * @throws NullPointerException if parameter is null
     * @return the width of string as an int value
     */
    public int stringWidth(java.lang.String str)
    {
        if (str == null) { throw new NullPointerException(); }
        return this.impl.stringWidth(str);
    }

    /**
     * Gets substring width using this font.
     *
     * @param str the string to calculate width
     * @param offset offset to calculate substring width
     * @param length length of the substring
     * @return the width of substring as an int value
     * @throws NullPointerException if str is null
     * @throws StringIndexOutOfBoundsException if parameters held illegal value
     */
    public int substringWidth(java.lang.String str, int offset, int length)
    {
        if (str == null) { throw new NullPointerException(); }
        if ((offset < 0) ||
            (offset > str.length()) ||
            (length < 0) ||
            (length > str.length()) ||
            (offset + length < 0) ||
            (offset + length > str.length()))
        {
            throw new StringIndexOutOfBoundsException();
        }

        return this.impl.substringWidth(str, offset, length);
    }
    
    GDIFont getImpl() {
    	return impl;
    }
}
