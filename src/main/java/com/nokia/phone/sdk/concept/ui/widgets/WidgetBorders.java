/*
 * Draws rectangular widget borders from fixed pixel patterns: nested outlines, a filled bevel, an
 * unfilled inset edge and a two-colour double outline. Each method takes a graphics target, any
 * colours it needs, and then x, y, width and height, and draws with setColor followed by rect and
 * line calls. drawBevelBorder exists twice with identical drawing steps, once for GDIGraphics and
 * once for Graphics.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.javax.microedition.lcdui.Graphics;

public class WidgetBorders {

    /**
     * Draws j outlines in colour i, each one pixel further in on every side: with k=10, i1=20 and
     * j=3 the rectangles start at x 10, 11 and 12 with widths 20, 18 and 16. Coordinates are cast
     * to short, so values past 32767 wrap, and j <= 0 draws nothing.
     */
    public static void drawNestedRects(GDIGraphics gdigraphics, int i, int j, int k, int l, int i1, int j1)
    {
        gdigraphics.setColor(i);
        for(int k1 = 0; k1 < j; k1++)
        {
            gdigraphics.drawRect((short)(k + k1), (short)(l + k1), (short)(i1 - (k1 << 1)), (short)(j1 - (k1 << 1)));
            // When Widget.controlFlag is nonzero the loop stops after the first rectangle.
            if(Widget.controlFlag != 0)
            {
                break;
            }
        }
    }
    /**
     * Fills the interior from (i+2, j+2) and paints 2x2 white corner squares. It then draws two
     * lines of -2626564 along the top and left and one line of -8544292 along the bottom and
     * right, plus single-pixel dots (lines whose endpoints match) near the corners. With i=0 and
     * k=20 the two top lines end at x 17 and 18, and the right edge sits at x 19.
     */
    public static void drawBevelBorder(GDIGraphics gdigraphics, int i, int j, int k, int l)
    {
        gdigraphics.setColor(-3744769);
        gdigraphics.fillRect(i + 2, j + 2, k - 2, l - 2);
        gdigraphics.setColor(UIConstants.WHITE_COLOR);
        gdigraphics.fillRect(i, j, 2, 2);
        gdigraphics.fillRect(i, (j + l) - 3, 2, 2);
        gdigraphics.fillRect((i + k) - 2, (j + l) - 2, 2, 2);
        gdigraphics.fillRect((i + k) - 2, (j + l) - 2, 2, 2);
        gdigraphics.setColor(-2626564);
        gdigraphics.drawLine(i + 2, j, (i + k) - 3, j);
        gdigraphics.drawLine(i + 1, j + 1, (i + k) - 2, j + 1);
        gdigraphics.drawLine(i, j + 2, i, (j + l) - 3);
        gdigraphics.drawLine(i + 1, j + 2, i + 1, (j + l) - 3);
        gdigraphics.setColor(-8544292);
        gdigraphics.drawLine(i + 2, (j + l) - 1, (i + k) - 3, (j + l) - 1);
        gdigraphics.drawLine((i + k) - 1, j + 2, (i + k) - 1, (j + l) - 3);
        gdigraphics.drawLine(i + 1, (j + l) - 2, i + 1, (j + l) - 2);
        gdigraphics.drawLine((i + k) - 2, (j + l) - 2, (i + k) - 2, (j + l) - 2);
        gdigraphics.drawLine((i + k) - 2, j + 1, (i + k) - 2, j + 1);
    }

    /**
     * Repeats the GDIGraphics version call for call on Graphics, so any change to one pattern must
     * be copied to the other to keep them drawing alike.
     */
    public static void drawBevelBorder(Graphics graphics, int i, int j, int k, int l)
    {
        graphics.setColor(-3744769);
        graphics.fillRect(i + 2, j + 2, k - 2, l - 2);
        graphics.setColor(UIConstants.WHITE_COLOR);
        graphics.fillRect(i, j, 2, 2);
        graphics.fillRect(i, (j + l) - 3, 2, 2);
        graphics.fillRect((i + k) - 2, (j + l) - 2, 2, 2);
        graphics.fillRect((i + k) - 2, (j + l) - 2, 2, 2);
        graphics.setColor(-2626564);
        graphics.drawLine(i + 2, j, (i + k) - 3, j);
        graphics.drawLine(i + 1, j + 1, (i + k) - 2, j + 1);
        graphics.drawLine(i, j + 2, i, (j + l) - 3);
        graphics.drawLine(i + 1, j + 2, i + 1, (j + l) - 3);
        graphics.setColor(-8544292);
        graphics.drawLine(i + 2, (j + l) - 1, (i + k) - 3, (j + l) - 1);
        graphics.drawLine((i + k) - 1, j + 2, (i + k) - 1, (j + l) - 3);
        graphics.drawLine(i + 1, (j + l) - 2, i + 1, (j + l) - 2);
        graphics.drawLine((i + k) - 2, (j + l) - 2, (i + k) - 2, (j + l) - 2);
        graphics.drawLine((i + k) - 2, j + 1, (i + k) - 2, j + 1);
    }

    /**
     * Draws only edges, with no fill and no white corners: single top and left lines in -2626564
     * with one dot at (i+1, j+1), then the same bottom, right and corner dots as drawBevelBorder.
     */
    public static void drawInsetBorder(GDIGraphics gdigraphics, int i, int j, int k, int l)
    {
        gdigraphics.setColor(-2626564);
        gdigraphics.drawLine(i + 2, j, (i + k) - 3, j);
        gdigraphics.drawLine(i + 1, j + 1, i + 1, j + 1);
        gdigraphics.drawLine(i, j + 2, i, (j + l) - 3);
        gdigraphics.setColor(-8544292);
        gdigraphics.drawLine(i + 2, (j + l) - 1, (i + k) - 3, (j + l) - 1);
        gdigraphics.drawLine((i + k) - 1, j + 2, (i + k) - 1, (j + l) - 3);
        gdigraphics.drawLine(i + 1, (j + l) - 2, i + 1, (j + l) - 2);
        gdigraphics.drawLine((i + k) - 2, (j + l) - 2, (i + k) - 2, (j + l) - 2);
        gdigraphics.drawLine((i + k) - 2, j + 1, (i + k) - 2, j + 1);
    }

    /**
     * Draws the inner outline in colour j one pixel in with width i1-3, then the outer outline in
     * colour i at (k, l) with width i1-1. For i1=20 the widths are 17 and 19, so the inner right
     * edge lands one pixel inside the outer one.
     */
    public static void drawDoubleRect(GDIGraphics gdigraphics, int i, int j, int k, int l, int i1, int j1)
    {
        gdigraphics.setColor(j);
        gdigraphics.drawRect((short)(k + 1), (short)(l + 1), (short)(i1 - 3), (short)(j1 - 3));
        gdigraphics.setColor(i);
        gdigraphics.drawRect((short)k, (short)l, (short)(i1 - 1), (short)(j1 - 1));
    }
}
