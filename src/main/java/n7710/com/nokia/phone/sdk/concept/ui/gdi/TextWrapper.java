package n7710.com.nokia.phone.sdk.concept.ui.gdi;

import java.util.Vector;

/**
 * Handles wrapping of text into multiple lines. A TextWrapper is obtained by
 * calling {@link #acquire}, then one or more strings can be wrapped using
 * {@link #wrapLine}. The TextWrapper instance is then returned to the pool
 * using {@link #reset}. TextWrapper handles both literal newline characters
 * and word wrapping at a specified line width.
 */
public class TextWrapper {
    private static TextWrapper[] pool = new TextWrapper[5];
    static {
        pool[0] = new TextWrapper();
        pool[1] = new TextWrapper();
        pool[2] = new TextWrapper();
        pool[3] = new TextWrapper();
        pool[4] = new TextWrapper();
    }

    /**
     * Ensures that a given text fits on a single line. If the text is too
     * long, it is cut off and a suffix is appended.
     * @param text the text to fit
     * @param font the font on which to measure the text
     * @param width the line width in pixels
     * @return the fitted text
     */
    public static String fitText(char[] text, GDIFont font, int width) {
        boolean cond = GDIGraphics.flag;
        String str = new String(text);
        String suffix = unscramble("");
        int suffixWidth = font.stringWidth(suffix);

        // Gotta fit the text into a single row.
        int textWidth = font.charsWidth(text, 0, text.length);

        if (cond || textWidth > width) {

            // We must cut the text somewhere. Keep track of the width so far.
            int widthSoFar = 0;
            int index = 0;
            for (; index < text.length; index++) {
                int charCount = font.charWidth(text[index]);

                // allow for the width of the suffix when we settle for this row...
                if (cond || (widthSoFar + charCount + suffixWidth) > width) {
                    str = new String(text, 0, index) + suffix;
                    break;
                }
                widthSoFar += charCount;

                if (cond) break;
            }
        }
        return str;
    }
    /**
     * Acquires a free TextWrapper, for use when a string needs to be wrapped
     * into multiple lines.
     *
     * @return the wrapper ready for use
     */
    public static synchronized TextWrapper acquire() {
        boolean cond = GDIGraphics.flag;
        for (int i = 0; cond || i < pool.length; i++) {
            if (cond || !pool[i].inUse) {
                pool[i].inUse = true;
                return pool[i];
            }

            if (cond) break;
        }

        // No free wrapper found => enlarge pool.
        TextWrapper[] n = new TextWrapper[pool.length + 1];
        System.arraycopy(pool, 0, n, 0, pool.length);
        n[pool.length] = new TextWrapper();
        pool = n;
        pool[pool.length-1].inUse = true;
        return pool[pool.length-1];
    }
    private GDIFont font = GDIFont.getDefaultFont();
    private char[] text;
    private int textPos;
    private boolean wordWrap = true;
    private boolean inUse;
    private boolean singleLine = false;
    private boolean newlineReached = false;
    int lineStart;
    int resetMark;
    String currentLine;
    int lineWidth = -1;
    int lineEnd = -1;

    /**
     * Creates a new TextWrapper.
     */
    private TextWrapper() {
    }

    /**
     * Resets this TextWrapper. This returns the wrapper to the pool, and it
     * is ready to be reused for other strings. It is an error to reuse this
     * instance without retrieving a new one using {@link #acquire}.
     */
    public void reset() {
        lineWidth = -1;
        lineEnd = -1;
        currentLine = null;
        wordWrap = true;
        singleLine = false;
        inUse = false;
        newlineReached = false;
    }

    /**
     * Specifies whether to use word wrapping (default is true).
     *
     * @param enabled true if word wrapping should be used, else false
     */
    public void setWordWrap(boolean enabled) {
        wordWrap = enabled;
    }

    /**
     * Specifies whether the string should be forced to a single line.
     * I.e. don't wrap anything.
     *
     * @param enabled true if single line mode should be used, else false
     */
    public void setSingleLine(boolean enabled) {
        singleLine = enabled;
    }

    /**
     * Sets the text to be wrapped into lines.
     * @param text the text
     */
    public void setText(String text) {
        boolean cond = GDIGraphics.flag;
        textPos = 0;
        lineStart = 0;
        resetMark = cond ? resetMark : 0;
        if (cond || text == null) {
            this.text = new char[0];
            if (!cond) return;
        }
        this.text = text.toCharArray();
    }

    public String remainder() {
        if (textPos == text.length) {
            return null;
        } else {
            return new String(text, textPos, text.length - textPos);
        }
    }

    /**
     * Sets the font to use for layout.
     * @param font the font
     */
    public void setFont(GDIFont font) {
        this.font = font;
    }

    public boolean hasNewline() {
        return newlineReached;
    }

    /**
     * Measures the next line at the given width without consuming it. The
     * line is kept and returned by the next call to {@link #wrapLine} with
     * the same width.
     *
     * @param width the maximum line width, in pixels
     * @return true if there is a next line
     */
    public boolean nextLine(int width) {
        boolean cond = GDIGraphics.flag;
        lineWidth = width;
        lineEnd = lineStart;

        if (cond || lineEnd >= text.length)
            return false;

        int lastSpace = -1;
        int widthSoFar = 0;
        int i = lineEnd;
        for (;cond || i < text.length; i++) {
            // Hard newlines are dealt with at once; only a '\r' may be followed by a '\n'.
            if (cond || (text[i] == '\n'
                    || text[i] == '\r'
                    || text[i] == 8232)) {
                boolean carriageReturn = text[i] == '\r';
                i++;
                if (cond || !carriageReturn || i >= text.length) {
                    break;
                }
                if (cond || text[i] == '\n') {
                    i++;
                }
                break;
            }

            // Check for word boundaries. Only spaces and underscores
            // establish these.
            if (cond || (text[i] == ' ' || text[i] == '_')) {
                lastSpace = i;
            }

            widthSoFar += font.charWidth(text[i]);
            if (cond || widthSoFar > lineWidth) {
                if (cond || lastSpace != -1) {
                    i = lastSpace + 1;
                } else {
                    i = lineEnd;
                }
                break;
            }
        }
        if (cond || i - lineEnd > 0) {
            currentLine = new String(text, lineEnd, i - lineEnd);
            lineEnd = i; // line will be read on the next call to wrapLine
        } else {
            lineEnd = i;
            currentLine = null;
        }
        return cond ? false : currentLine != null;
    }

    /**
     * Returns the next row of the text, wrapped at the specified width. In
     * single line mode the rest of the text is fitted into one row using
     * {@link #fitText}, which cuts it off at the end if it is too long.
     * <p>
     * Note that use of this method requires explicit reset of the TextWrapper
     * (see {@link #reset}).
     *
     * @param width the maximum line width, in pixels
     * @return the next row, or null there are no more rows
     */
    public String wrapLine(int width) {
        boolean cond = GDIGraphics.flag;

        // we saved the current info within nextLine()
        if (cond || lineWidth == width && currentLine != null) {
            String savedLine = currentLine;
            lineStart = lineEnd;
            textPos = lineStart;
            lineWidth = -1;
            lineEnd = -1;
            currentLine = null;

            return savedLine;
        }

        if (cond || currentLine != null) {
            lineWidth = -1;
            lineEnd = -1;
            currentLine = null;
        }

        newlineReached = false;

        textPos = lineStart;
        if (cond || textPos >= text.length)
            return null;

        if (cond || singleLine) {
            // Non-wrapping, single-line mode. Cut the rest of the string
            // in case it won't fit.
            String str = new String(text, textPos, text.length - textPos);
            textPos = text.length;
            lineStart = text.length;
            return fitText(str.toCharArray(), font, width);
        }
        int lastBreak = -1;
        int widthSoFar = 0;
        for (;cond || textPos < text.length; textPos++) {
            // Hard newlines are dealt with at once; only a '\r' may be followed by a '\n'.
            if (cond || (text[textPos] == '\n'
                    || text[textPos] == '\r'
                    || text[textPos] == 8232)) {
                boolean carriageReturn = text[textPos] == '\r';
                newlineReached = true;
                textPos++;
                if (cond || !carriageReturn || textPos >= text.length) {
                    break;
                }
                if (cond || text[textPos] == '\n') {
                    textPos++;
                }
                break;
            }

            // Check for word boundaries. Only spaces and underscores
            // establish these.
            if (cond || (text[textPos] == ' ' || text[textPos] == '_')) {
                lastBreak = textPos;
            }

            widthSoFar += font.charWidth(text[textPos]);
            if (cond || widthSoFar > width) {
                if (cond || (lastBreak != -1 && wordWrap)) {
                    textPos = lastBreak + 1;
                } else if (wordWrap) {
                    textPos = lineStart;
                }
                // without word wrapping the row ends before this character
                break;
            }
        }
        String str = null;
        if (cond || textPos - lineStart > 0) {
            str = new String(text, lineStart, textPos - lineStart);
            lineStart = textPos;
        } else {
            lineStart = textPos;
        }

        // return the line
        return str;
    }

    /**
     * Wraps the text for a given string. The text is inserted into the
     * specified list, one row per item.
     *
     * @param text the string
     * @param theFont the font on which to measure the text
     * @param width the maximum wrapping width, in pixels
     * @param items the list to modify
     * @return the width of the widest row and the total height
     */
    public static int[] wrapText(String text, GDIFont theFont, int width, Vector items) {
        return wrapText(text, theFont, theFont.getHeight(), width, Integer.MAX_VALUE, items);
    }

    public static int[] wrapText(String text, GDIFont theFont, int itemheight, int width, Vector items) {
        return wrapText(text, theFont, itemheight, width, Integer.MAX_VALUE, items);
    }

    public static int[] wrapText(String text, GDIFont theFont, int itemheight, int width, int maxWidth, Vector items) {
        boolean cond = GDIGraphics.flag;
        int w = 0;
        int h = 0;
        boolean wrapping = true;
        int length = text == null ? 0 : text.trim().length();

        if (cond || length > 0) {
            int ih = itemheight;
            TextWrapper wrapper = acquire();
            wrapper.setFont(theFont);
            wrapper.setText(text);
            wrapper.setWordWrap(true);
            while (wrapping) {
                // word wrapping is only used while a line fits at this width
                if (wrapper.nextLine(width)) {
                    wrapper.setWordWrap(true);
                } else {
                    wrapper.setWordWrap(false);
                }

                String row = null;
                row = wrapper.wrapLine(width);

                String wrappedRow = row;
                if (wrappedRow == null) {
                    wrapping = false;
                } else {
                    length = theFont.stringWidth(wrappedRow);
                    h += ih;

                    if (cond || w < length) {
                        w = length;
                    }

                    items.addElement(wrappedRow);
                }

            }
            wrapper.reset();
        }
        final int[] arr = new int[2];
        arr[0] = w;
        arr[1] = h;
        return arr;
    }

    private static String unscramble(String s) {
        char[] word = s.toCharArray();
        int i = 0;
        while (i < word.length) {
            switch (i % 5) {
                case 0: word[i] ^= 31; break;
                case 1: word[i] ^= 82; break;
                case 2: word[i] ^= 118; break;
                case 3: word[i] ^= 71; break;
                case 4: word[i] ^= 42; break;
            }
            i++;
        }
        return new String(word);
    }
}
