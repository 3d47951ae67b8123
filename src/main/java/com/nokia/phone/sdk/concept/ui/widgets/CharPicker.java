/*
 * A character picker popup: a grid of nine columns of cells holding the characters of a shared
 * AlertView, with the current cell given by that view's offset. Navigation keys change the offset
 * with wraparound and repaint through close(null). Confirming removes the window, types the chosen
 * character into the AlertView's editor and hides the picker. Showing it sizes the popup to the
 * number of rows and sets the command labels. Hiding it clears them and notifies the AlertView's
 * listener.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.javax.microedition.lcdui.Command;

class CharPicker
        extends Window2 {

    /**
     * These layout values match the literals that paintCells, paintTitle and handleKeyPress use
     * for padding, cell size and column count.
     */
    private static final int PAD_TOP = 8;
    private static final int PAD_LEFT = 10;
    private static final int GRID_INSET_X = 10;
    private static final int GRID_INSET_Y = 8;
    private static final int POPUP_WIDTH = 176;
    private static final int POPUP_ORIGIN = 0;
    private static final int CELL_WIDTH = 17;
    private static final int CELL_HEIGHT = 17;
    private static final int COLUMNS = 9;
    private GDIFont font;
    /**
     * Shared state: the picker reads text, moves offset, and on close refocuses editor and
     * notifies listener, so this object's offset survives between showings.
     */
    private final AlertView state;

    /**
     * Starting bounds are fixed; sizeToContent replaces them each time the picker is shown.
     */
    CharPicker(AlertView alertView) {
        state = alertView;
        font = new GDIFont(0, 1, 0);
        x = 0;
        y = 40;
        width = 176;
        height = 140;
    }

    /**
     * The whole 176 by 208 area from the origin is cleared first, whatever the popup's position;
     * cells are drawn only when the shared text exists.
     */
    public void paint(GDIGraphics gdigraphics) {
        gdigraphics.setColor(0xfffafaff);
        gdigraphics.fillRect(0, 0, 176, 208);
        paintBorder(gdigraphics);
        paintTitle(gdigraphics);
        if (state.text != null) {
            paintCells(gdigraphics);
        }
    }

    /**
     * On show, sizing and commands come before super.setVisible; on hide, commands are reset and
     * the listener notified only after the superclass has hidden the window.
     */
    public void setVisible(boolean flag) {
        if (flag) {
            sizeToContent();
            CommandSet.addLeftCommand(new Command(decodeString(""), 1, 1));
            CommandSet.addRightCommand(new Command(decodeString(""), 1, 1));
            CommandSet.clearCommands();
        }
        super.setVisible(flag);
        if (!flag) {
            CommandSet.addLeftCommand(null);
            CommandSet.addRightCommand(null);
            CommandSet.clearCommands();
            state.listener.notifyContentChanged();
        }
    }

    /**
     * Height is 36 for title and padding, plus 17 per row, plus 6, and the popup is placed so its
     * bottom lands at 188. Example: 20 characters give 20/9+1 = 3 rows, height 36+51+6 = 93 and
     * top 95.
     */
    public void sizeToContent() {
        byte byte0 = 17;
        byte byte1 = 9;
        byte byte2 = 36;
        byte byte3 = 6;
        setBounds(0, 188 - ((byte2 + (state.text.length / byte1 + 1) * byte0) + byte3), 176, byte2 + (state.text.length / byte1 + 1) * byte0 + byte3);
    }

    /**
     * Key -6 is handled exactly like -5 in handleKeyPress, while -7 closes the picker without
     * typing anything and gives focus back to the editor; other keys are not consumed.
     */
    public boolean handleInput(int i) {
        if (i == -6) {
            handleKeyPress(-5);
            return true;
        }
        if (i == -7) {
            WindowManager.getInstance().removeWindow(this);
            setVisible(false);
            state.editor.setFocused(true);
            state.editor.setActive(true);
            return true;
        } else {
            return false;
        }
    }

    public boolean handleKeyPress(int i) {
        byte byte0 = 10;
        byte byte1 = 8;
        byte byte2 = 21;
        int i1 = x + byte0;
        int j = y + byte1 + byte2;
        switch (i) {
            case -5:
                WindowManager.getInstance().removeWindow(this);
                state.editor.setFocused(true);
                // The offset is used directly as an index, so it must already lie within the text.
                char c = state.text[state.offset];
                // 0x80 stands for a line break
                if (c == 128)
                    c = 10;
                state.editor.typeCharacter(c);
                state.editor.setActive(true);
                setVisible(false);
                return true;

            // Horizontal moves step one cell and wrap between the last and first character.
            case -4:
                state.offset++;
                if (state.offset >= state.text.length)
                    state.offset = 0;
                close(null);
                return true;

            case -3:
                state.offset--;
                if (state.offset < 0)
                    state.offset = state.text.length - 1;
                close(null);
                return true;

            case -2:
                // up and down need a second row, which starts with the tenth character
                if ((state.text.length - 1) / 9 < 1)
                    return true;
                // k counts rows as length/9+1 and i2 is the current row. On the last row past
                // offset 9, the new offset is the same column in the first row: length 20, offset
                // 19 gives l2 = 2 and offset 1. Otherwise it moves down nine and is clamped, so
                // offset 15 becomes 19.
                int k = state.text.length / 9 + 1;
                int i2 = state.offset / 9;
                byte byte4 = 9;
                if ((state.offset > byte4) && (i2 == k - 1)) {
                    // wrap from the last row back to the first one
                    int l2 = state.text.length - i2 * 9;
                    state.offset = l2 - (state.text.length - state.offset);
                } else {
                    AlertView alertview = state;
                    alertview.offset += 9;
                    if (state.offset >= state.text.length) {
                        state.offset = state.text.length - 1;
                    }
                }
                close(null);
                return true;

            // From the first row the cursor wraps to the same column of the partial last row when
            // that column exists there, or else to the last character: length 20 gives l1 = 2, so
            // offset 1 becomes 19 and offset 5 also becomes 19. From other rows it moves up nine.
            case -1:
                int l = (state.text.length - 1) / 9;
                if (l < 1)
                    return true;
                byte byte3 = 9;
                if (state.offset < byte3) {
                    // wrap from the first row to the last one
                    int l1 = state.text.length % 9;
                    if (state.offset < l1) {
                        state.offset = state.text.length - l1 + state.offset;
                    } else {
                        state.offset = state.text.length - 1;
                    }
                } else {
                    AlertView alertview1 = state;
                    alertview1.offset -= 9;
                }
                close(null);
                break;

            default:
                return false;
        }
        return true;
    }

    public boolean handleKeyRepeated(int i) {
        return handleKeyPress(i);
    }

    void paintTitle(GDIGraphics gdigraphics) {
        gdigraphics.setColor(0xff000000);
        gdigraphics.setFont(font);
        gdigraphics.drawString(decodeString(""), x + 10, y + 8, 20);
        gdigraphics.drawLine(x + 1, (y + 8) + 18, (x + width - 8) + 3, (y + 8) + 18);
    }

    /**
     * Cells are 17 pixels apart starting at (x+10, y+29), with each character inset 3 pixels. The
     * selected cell is filled before its character and outlined after it, so both fill and outline
     * frame the glyph.
     */
    void paintCells(GDIGraphics gdigraphics) {
        int byte0 = 17;
        int i = 9;
        int j = 17;
        int byte1 = 8;
        int k = 10;
        int byte2 = 3;
        int l = 3;
        int i1 = x + 10;
        int j1 = y + 8 + 21;
        gdigraphics.setFont(font);
        for (int l1 = 0; l1 < state.text.length; l1++) {
            char c = state.text[l1];
            if (l1 == state.offset) {
                gdigraphics.setColor(0xff8080ff);
                gdigraphics.fillRect(i1 + 1, j1 + 1, byte0 - 2, byte0 - 2);
            } else {
                gdigraphics.setColor(0xffaaaaaa);
                gdigraphics.drawRect(i1, j1, byte0, byte0);
            }
            gdigraphics.setColor(0xff000000);
            gdigraphics.drawChar(c, i1 + l, j1 + byte2, 20);
            if (l1 == state.offset) {
                gdigraphics.setColor(0xff000000);
                gdigraphics.drawRect(i1, j1, byte0 - 1, byte0 - 1);
            }
            // after the last column continue on the next row
            if (l1 % i == byte1) {
                j1 += j;
                i1 = x + k;
            } else {
                i1 += j;
            }
        }
    }

    /**
     * Three outlines, each shifted by one pixel and going from translucent to opaque black, are
     * drawn before the white fill covers their inner part.
     */
    private void paintBorder(GDIGraphics gdigraphics) {
        gdigraphics.setColor(0x50000000);
        gdigraphics.drawRect(x + 1, y + 4, width - 2, height - 5);
        gdigraphics.setColor(0xa0000000);
        gdigraphics.drawRect(x + 1, y + 3, width - 3, height - 5);
        gdigraphics.setColor(0xff000000);
        gdigraphics.drawRect(x + 1, y + 2, width - 4, height - 5);
        gdigraphics.setColor(0xffffffff);
        gdigraphics.fillRect(x + 2, y + 3, width - 5, height - 6);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String s) {
        char ac[] = s.toCharArray();
        int j = 0;
        while (j < ac.length) {
            int k;
            // Each character is XORed with one of five keys picked by its index modulo 5, so the
            // output is as long as the input.
            switch (j % 5) {
                case 0:
                    k = 104;
                    break;

                case 1:
                    k = 88;
                    break;

                case 2:
                    k = 4;
                    break;

                case 3:
                    k = 60;
                    break;

                default:
                    k = 9;
                    break;
            }
            ac[j] = (char) (ac[j] ^ k);
            j++;
        }
        return new String(ac);
    }
}
