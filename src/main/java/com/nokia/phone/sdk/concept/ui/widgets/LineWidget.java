/*
 * Paints one vertical line for a SelectableList row, with its color and inset chosen by a style
 * argument. Colors come either from the list model or from the two ints given to the sizing
 * constructor. Toggle style keeps state between calls, so successive toggle-style calls alternate
 * between drawing and skipping. The notes below trace the path taken when Widget.controlFlag is 0.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class LineWidget {

    public static final int STYLE_NONE = 0;
    public static final int STYLE_SOLID = 1;
    public static final int STYLE_TOGGLE = 2;
    /**
     * Despite the names, paint uses width as the bold color and height as the soft color when the
     * two-argument constructor was used.
     */
    protected int width;
    protected int height;
    /**
     * Flipped on every toggle-style paint call; a call draws only when this is true on entry.
     */
    protected boolean toggled;
    /**
     * True only after the no-arg constructor; paint then takes its colors from the model instead
     * of width and height.
     */
    protected boolean defaultSize;

    public LineWidget() {
        this.defaultSize = true;
    }

    public LineWidget(int width, int height) {
        this.width = width;
        this.height = height;
        this.defaultSize = false;
    }

    public synchronized void paint(GDIGraphics g, int style, int mode, short x, short y, short itemHeight, SelectableList model) {
        int flag = Widget.controlFlag;
        // Bold is the model's foreground in default mode, otherwise width; soft (next line) is the
        // model's background or height.
        int boldColor = flag == 0 ? this.defaultSize ? model.getForeground() : this.width : this.width;
        int softColor = flag == 0 ? this.defaultSize ? model.getBackground() : this.height : this.height;
        int nonColor = style;
        if (flag == 0) {
            switch (style) {
                case STYLE_NONE:
                    g.setColor(softColor);
                    break;
                case STYLE_SOLID:
                    g.setColor(boldColor);
                    break;
                case STYLE_TOGGLE:
                    // Toggle style alternates between drawing and skipping the line
                    if (this.toggled) {
                        g.setColor(boldColor);
                        // Flipped before breaking, so the next toggle-style call skips drawing.
                        this.toggled = !this.toggled;
                        break;
                    }
                    // Skips this row but flips the flag, so the next toggle-style call draws.
                    this.toggled = !this.toggled;
                    return;
                default:
                    break;
            }
            // Inset centres the line on the font: itemHeight 20 and font height 14 give (20 - 14)
            // / 2 = 3, so the line runs from y+3 to y+17.
            nonColor = (itemHeight - model.getFont().getHeight()) / 2;
        }
        if (flag == 0) {
            // A font taller than the row gives a negative inset (itemHeight 10, font 14 gives -2),
            // which is clamped so the line spans the full row instead.
            if (nonColor < 0) {
                nonColor = 0;
            }
        }
        int discardColor = nonColor;
        g.drawLine(x, y + discardColor, x, (short) ((y + itemHeight) - discardColor));
    }
}
