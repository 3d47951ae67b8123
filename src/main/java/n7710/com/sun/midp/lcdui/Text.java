/*
 * Draws editor text line by line. lineEnd picks where each line stops; a draws that line, skips
 * any line break and fills in the cursor on the line that holds the cursor's index.
 */
package n7710.com.sun.midp.lcdui;

import n7710.javax.microedition.lcdui.Font;
import n7710.javax.microedition.lcdui.Graphics;

/**
 * Draws the text of an editor: wrapped into lines of the given width, as many
 * lines as fit the given height, with the cursor.
 */
public class Text
{

    /**
     * Draws text at x, y within width and height, and the cursor before the
     * character cursor.e. The cursor's position (a, b) and height (c) are set
     * to where it was drawn.
     */
    public static void a(String text, Font font, Graphics g, int x, int y, int width, int height, d cursor)
    {
        g.setFont(font);
        int lineHeight = font.getHeight();
        int start = 0;
        int top = y;
        int length = text.length();
        int end;
        do
        {
            end = lineEnd(text, start, font, width);
            // The first line is always drawn, even when it is taller than height; each later line
            // stops the loop once it would overflow.
            if(top + lineHeight > y + height && top != y)
                break;
            g.drawSubstring(text, start, end - start, x, top, Graphics.TOP | Graphics.LEFT);
            // A cursor exactly at a wrap point is drawn on the next line; at a newline or at the
            // end of the text it stays on this line.
            if(cursor != null && cursor.e >= start && (cursor.e < end || cursor.e == end && (end == length || text.charAt(end) == '\n')))
            {
                cursor.a = x + font.substringWidth(text, start, cursor.e - start);
                cursor.b = top;
                cursor.c = lineHeight;
                g.drawLine(cursor.a, top, cursor.a, top + lineHeight - 1);
            }
            start = end;
            // After a trailing newline, end stays below length, so the loop draws one more empty
            // line where the cursor can sit.
            if(start < length && text.charAt(start) == '\n')
                start++;
            top += lineHeight;
        } while(start < length || end < length);
    }

    /** The end of the line that starts at start: at a line break, else after the last word that fits width. */
    private static int lineEnd(String text, int start, Font font, int width)
    {
        int length = text.length();
        int lastSpace = -1;
        for(int i = start; i < length; i++)
        {
            char c = text.charAt(i);
            if(c == '\n')
                return i;
            if(font.substringWidth(text, start, i - start + 1) > width)
            {
                // Breaking after the last space keeps that space on this line. With no space, at
                // least one character is taken, so the loop always advances.
                if(lastSpace > start)
                    return lastSpace + 1;
                return Math.max(i, start + 1);
            }
            if(c == ' ')
                lastSpace = i;
        }
        return length;
    }
}
