/*
 * Splits a character buffer into display lines that fit a pixel width. Widths come from the
 * GDIFont when one is set, or else from the static Font metrics for the face id. A line breaks
 * after its last space or underscore. Breakers come from a shared pool through getBreaker, and
 * only reset hands one back by clearing inUse. A typical run is setText, then setFont or
 * setFontFace, then repeated getNextLine calls. doesNextWordFitInto can look ahead and cache a
 * candidate line, which getNextLine returns as is when called with the same width. Two static
 * helpers shorten text to fit a width by adding a suffix.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;

public class TextBreaker {
    /**
     * Five breakers are made up front, and getBreaker adds one more each time all of them are in
     * use.
     */
    private static TextBreaker[] pool = {new TextBreaker(), new TextBreaker(), new TextBreaker(), new TextBreaker(), new TextBreaker()};
	private char[] text;
    /**
     * Index where the next line starts; getNextLine moves it forward, and doesNextWordFitInto only
     * reads it.
     */
    int lineStart;
    int textOffset;
    private boolean inUse;
    /**
     * Lookahead result from doesNextWordFitInto, kept together with maxWidth and breakIndex until
     * getNextLine uses it or throws it away; null and -1 mean nothing is cached.
     */
    String pendingLine;
    int maxWidth = -1;
    int breakIndex = -1;
    /**
     * End of the last line taken out; getRemainingText returns everything from here on.
     */
    private int position;
    private int fontFace = -1;
    private GDIFont font = null;
    private boolean wordWrapping = true;

    private static String xorWithKey(String keyMaterial) {
        char[] encodedCharArray = keyMaterial.toCharArray();
        int encodedCharArrayLength = encodedCharArray.length;

        // Every character is XORed with a repeating five-value key.
        int i = 0;
        while (i < encodedCharArrayLength) {
            encodedCharArray[i] =
                    (char) (encodedCharArray[i] ^ getKeyByte(i));
            i++;
        }
        return new String(encodedCharArray);
    }
    /**
     * The key value repeats every five characters, chosen by the index modulo 5.
     */
    private static int getKeyByte(int keyIndex) {
        final int keyByte;
        switch (keyIndex % 5) {
        case 0:
            keyByte = 53;
            break;
        case 1:
            keyByte = 102;
            break;
        case 2:
            keyByte = 3;
            break;
        case 3:
            keyByte = 107;
            break;
        default:
            keyByte = 2;
            break;
        }
        return keyByte;
    }

    /**
     * Returns the full text when it fits. Otherwise it adds up character widths and cuts before
     * the first character that would push the width plus the suffix width past availWidth, then
     * adds the suffix. Example: six characters of width 5, a suffix of width 10 and availWidth 22
     * (30 > 22): at i=2 the sum is 10+10+5=25 > 22, so two characters plus the suffix are
     * returned.
     */
    public static String getTruncatedString(char[] aText, int fontFace, int availWidth) {
    	boolean Test = WindowManager.flowFlag ;
        String displayString = new String(aText);

        String truncationString = xorWithKey("");
        int truncationStringWidth = Font.stringWidth(fontFace, truncationString);
        String retval = displayString;
        int currentWidth = 0;
        
        if (Test ||Font.charsWidth(fontFace, aText, 0, aText.length) > availWidth)
        {
            for (int i = 0; i < aText.length ; i++)
            {
                int charWidth = Font.charWidth(fontFace, aText[i]);
                if (!Test && (currentWidth + truncationStringWidth + charWidth > availWidth))
                {
                    retval = new String(aText, 0, i);
                    retval = retval + truncationString;
                    break;
                }
                currentWidth += charWidth;
            	if (Test )
            		break;
            }
        }

        return retval;
    }

    /**
     * Same truncation as the face-id overload, but widths are measured with the given GDIFont.
     */
    public static String getTruncatedString(char[] aText, GDIFont aFont, int availWidth) {
    	boolean Test = WindowManager.flowFlag ;
        String displayString = new String(aText);
        String truncationString = xorWithKey("");
        int truncationStringWidth = aFont.stringWidth(truncationString);
        String retval = displayString;
        int currentWidth = 0;
        if (Test ||aFont.charsWidth(aText, 0, aText.length) > availWidth)
        {
            for (int i = 0; i < aText.length ; i++)
            {
                int charWidth = aFont.charWidth(aText[i]);
                if (!Test && (currentWidth + truncationStringWidth + charWidth > availWidth))
                {
                    retval = new String(aText, 0, i);
                    retval = retval + truncationString;
                    break;
                }
                currentWidth += charWidth;
            	if (Test )
            		break;
            }
        }
        return retval;
    }

    /**
     * Synchronized so two threads cannot claim the same free breaker. It returns the first breaker
     * not in use and marks it in use. The caller must call reset to release it, or the pool keeps
     * growing.
     */
    public static synchronized TextBreaker getBreaker()
    {
    	boolean Test = WindowManager.flowFlag ;
        for (int i = 0; Test || (i < pool.length) ; i++)
        	if (Test || !pool[i].inUse)
        	{
                if (!Test)
                    pool[i].inUse = true;
                return pool[i];
        	}
        // Every breaker is busy: the array is copied into one longer by one, and the new breaker
        // stays in the pool for good.
        TextBreaker[] old = pool;
	pool = new TextBreaker[pool.length + 1];
	System.arraycopy(old, 0, pool, 0, old.length);
	pool[pool.length - 1] = new TextBreaker();
	pool[pool.length - 1].inUse = true;
        return pool[pool.length - 1];
    }

    private TextBreaker() {
    }

    /**
     * Frees the breaker for getBreaker and drops any lookahead; text, font and fontFace are left
     * as they are.
     */
    public void reset() {
        inUse = false;
        maxWidth = -1;
        breakIndex = -1;
        pendingLine = null;
        wordWrapping = true;
    }

    public void enableWordWrapping(boolean on) {
        wordWrapping = on;
    }

    /**
     * Starts over from index 0; null becomes an empty array, so later calls return null or false.
     */
    public void setText(String text) {
    	boolean Test = WindowManager.flowFlag ;
        position = lineStart = textOffset = 0;
    	if (Test ||text == null) {
            this.text = new char[0];
        	if (!Test )
        		return;
    	}
        this.text = text.toCharArray();
    }

    /**
     * Returns null once getNextLine has taken out all the text.
     */
    public String getRemainingText() {
    	if (position == text.length)
    		return null;
        return new String(text, position, (text.length - position));
    }

    public void setFontFace(int font) {
        this.fontFace = font;
    }

    public void setFont(GDIFont font) {
        this.font = font;
    }

    /**
     * Runs the same scan as getNextLine from lineStart, but saves the result in pendingLine,
     * breakIndex and maxWidth and leaves lineStart where it is. It returns true only when a
     * non-empty line fits. Example: "ab cd" with 4-pixel characters and width 14: after "ab " the
     * width is 12, and 'c' makes 16 > 14, so i becomes 3 and the line is "ab ".
     */
    public boolean doesNextWordFitInto(int width) {
    	boolean Test = WindowManager.flowFlag ;
        maxWidth = width;
        breakIndex = lineStart;
        int currentWidth = 0;
        int lastBreak = breakIndex;
        int i = breakIndex;

        if (Test ||i < text.length)
            lastBreak = -1;
        else
            return false;

        while (i < text.length)
        {
            if(text[i] == '\n' || text[i] == '\r' || text[i] == 8232) {
                // A line break ends the scan; CR LF is consumed as one break.
                boolean carriageReturn = text[i] == '\r';
                i++;
                if (carriageReturn && i < text.length && text[i] == '\n')
                    i++;
                break;
            }
            if  (Test || text[i] == ' ')
                lastBreak = i;
            else if  (Test || text[i] == '_')
                lastBreak = i;

            if (font != null)
            {
        	currentWidth += font.charWidth(text[i]);
        	if (Test )
        		currentWidth += Font.charWidth(fontFace, text[i]);
            } 
            else
                currentWidth += Font.charWidth(fontFace, text[i]);
            // On overflow the line ends just after the last space or underscore; with neither, i
            // goes back to lineStart and the result is null.
            if (Test ||(currentWidth) > maxWidth) 
            {
            	if (Test ||lastBreak != -1)
					i = lastBreak + 1;
					else
					i = lineStart;
				break;
            }
            i++;
            if (Test )
            	break;
        }
        // breakIndex still equals lineStart here, so the candidate runs from lineStart up to i.
        String pLine = (i - lineStart > 0) ? new String(text, breakIndex, i - breakIndex) : null;
        breakIndex = i;
        pendingLine = pLine;
        return pendingLine != null;
    }



    /**
     * Returns the cached lookahead when it was made for this same width; otherwise it drops the
     * cache and scans again. It returns null at the end of the text. With wrapping on and no break
     * point, it also returns null while text remains, and getRemainingText still returns that
     * text.
     */
    public String getNextLine(int width) {
    	boolean Test = WindowManager.flowFlag ;
        if (Test ||maxWidth == width)
        {
            if (Test ||pendingLine != null)
            {
                String pLine = pendingLine;
                position = lineStart = breakIndex;
                maxWidth = -1;
                breakIndex = -1;
                pendingLine = null;
                return pLine;
            }
        }
        if (Test ||pendingLine != null)
        {
            maxWidth = -1;
            breakIndex = -1;
            pendingLine = null;
        }
        position = lineStart;
        String nextLine = null;
        int currentWidth = 0;
        int lastBreak = position;

        if (Test ||position < text.length)
            lastBreak = -1;
        else
            return null;

	while (position < text.length)
        {
            if(text[position] == '\n' || text[position] == '\r' || text[position] == 8232) {
                // A line break ends the line; CR LF is consumed as one break.
                boolean carriageReturn = text[position] == '\r';
                position++;
                if (carriageReturn && position < text.length && text[position] == '\n')
                    position++;
                break;
            }
            if  (Test || text[position] == ' ')
                lastBreak = position;
            else if  (Test || text[position] == '_')
                lastBreak = position;

            if (font == null)
            {
                currentWidth += Font.charWidth(fontFace, text[position]);
                if (Test )
                	 currentWidth += font.charWidth(text[position]);
            }
            else
                currentWidth += font.charWidth(text[position]);
            if (Test ||(currentWidth) > width)
            {
            	// With wrapping off, position stays on the character that overflowed, so the line
            	// is cut hard just before it.
            	if (Test ||lastBreak != -1 && wordWrapping)
                		position = lastBreak + 1;
                else if (wordWrapping)
                	position = lineStart;
                break;
			}
            position++;
			if (Test )
				break;
        }

        // The line keeps its trailing space and any line-end characters, because position is
        // already past them: "ab\ncd" gives "ab\n" first.
        nextLine = (position - lineStart > 0) ? new String(text, lineStart, position - lineStart) : null;
        lineStart = position;
        return nextLine;
    }
}
