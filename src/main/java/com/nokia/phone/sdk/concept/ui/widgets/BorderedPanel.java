/*
 * Draws a panel whose frame is tiled from eight static images (four corners, four edges) shared by
 * every instance, and hosts a WidgetContainer inside that frame. The insets array (top, left,
 * bottom, right) is derived from the image sizes and sets the gap between the panel bounds and the
 * content. Every setBounds call reruns layout, which hands the content its bounds from the insets.
 * paint saves the caller's clip, clips to the panel, fills a white rounded background, draws the
 * frame and then the content, and restores the clip. Key and pointer input is forwarded to the
 * content, with pointer coordinates made relative to the content's absolute position.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class BorderedPanel
        extends Window2 {
    /**
     * Insets slot order: the constructor and setInsets fill index 0 from top heights, 1 from left
     * widths, 2 from bottom heights and 3 from right widths, matching these values.
     */
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    /**
     * Created once when the class initializes, so all panels share the same images, and their
     * sizes decide both the insets and where the frame is drawn.
     */
    public static GDIImage topRightCorner = new GDIImage(decodeString(""), false);
    public static GDIImage topLeftCorner = new GDIImage(decodeString(""), false);
    public static GDIImage bottomLeftCorner = new GDIImage(decodeString(""), false);
    public static GDIImage bottomRightCorner = new GDIImage(decodeString(""), false);
    public static GDIImage bottomEdge;
    public static GDIImage topEdge = new GDIImage(decodeString(""), false);
    public static GDIImage leftEdge;
    public static GDIImage rightEdge;
    protected WidgetContainer content;
    public int insets[];
    public static int count;

    static {
        // Static initializers run in source order, so these three edges are assigned after the
        // field initializers above, and every image exists before any constructor reads its size.
        bottomEdge = new GDIImage(decodeString(""), false);
        leftEdge = new GDIImage(decodeString(""), false);
        rightEdge = new GDIImage(decodeString(""), false);
    }

    /**
     * Insets start at the larger of each corner and its edge, except bottom, which takes only the
     * bottom edge height; the content is created here and told this panel is its host.
     */
    public BorderedPanel() {
        insets = new int[4];
        insets[0] = Math.max(topLeftCorner.getHeight(), topEdge.getHeight());
        insets[1] = Math.max(topLeftCorner.getWidth(), leftEdge.getWidth());
        insets[2] = bottomEdge.getHeight();
        insets[3] = Math.max(topRightCorner.getWidth(), topEdge.getWidth());
        content = new WidgetContainer();
        content.setHost(this);
    }

    /**
     * Each requested inset is raised to at least the matching corner size, so setInsets(2, 0, 0,
     * 0) with an 8-pixel-high top-left corner stores 8. Nothing is laid out here, so the content
     * sees new insets only after the next setBounds or layout.
     */
    public void setInsets(int i, int j, int k, int l) {
        insets[0] = Math.max(topLeftCorner.getHeight(), i);
        insets[1] = Math.max(topLeftCorner.getWidth(), j);
        insets[2] = Math.max(bottomRightCorner.getHeight(), k);
        insets[3] = Math.max(topRightCorner.getWidth(), l);
    }

    /**
     * Sides are drawn first, then the top and bottom rows with their corners.
     */
    public void paintFrame(GDIGraphics gdigraphics) {
        paintLeftEdge(gdigraphics);
        paintRightEdge(gdigraphics);
        paintTopEdge(gdigraphics);
        paintBottomEdge(gdigraphics);
    }

    /**
     * Edge tiles fill the gap between the two corners; the last tile is moved back so it ends
     * exactly at the right corner. Example: width 100, 10-pixel corners and a 30-pixel tile draw
     * at x+10, x+40 and x+60 (not x+70), then stop at x+90.
     */
    public void paintTopEdge(GDIGraphics gdigraphics) {
        int i = super.x;
        int j = super.y;
        gdigraphics.drawImage(topLeftCorner, i, j, 20);
        int k = i + topLeftCorner.getWidth();
        int l = (i + width) - topRightCorner.getWidth();
        int i1 = topEdge.getWidth();
        int j1 = k;
        do {
            if (j1 >= l)
                break;
            // Shifting the final tile left makes it overlap the previous one instead of running
            // under the corner.
            if (j1 + i1 > l)
                j1 = l - i1;
            gdigraphics.drawImage(topEdge, j1, j, 20);
            j1 += i1;
        } while (true);
        gdigraphics.drawImage(topRightCorner, (i + width) - topRightCorner.getWidth(), j, 20);
    }

    /**
     * Corners are bottom-aligned by their own height and edge tiles by the edge height, so both
     * end at y+height even when their heights differ; tiling works as in paintTopEdge.
     */
    public void paintBottomEdge(GDIGraphics gdigraphics) {
        int i = super.x;
        int j = (super.y + height) - bottomRightCorner.getHeight();
        int k = (super.y + height) - bottomEdge.getHeight();
        gdigraphics.drawImage(bottomLeftCorner, i, j, 20);
        int l = i + bottomLeftCorner.getWidth();
        int i1 = (i + width) - bottomRightCorner.getWidth();
        int j1 = bottomEdge.getWidth();
        int k1 = l;
        do {
            if (k1 >= i1)
                break;
            if (k1 + j1 > i1)
                k1 = i1 - j1;
            gdigraphics.drawImage(bottomEdge, k1, k, 20);
            k1 += j1;
        } while (true);
        gdigraphics.drawImage(bottomRightCorner, (i + width) - bottomRightCorner.getWidth(), j, 20);
    }

    /**
     * The left column runs from below the top inset to the top of the bottom-left corner, with the
     * final tile pulled up so it does not enter the corner.
     */
    public void paintLeftEdge(GDIGraphics gdigraphics) {
        int i = super.x;
        int j = super.y + insets[0];
        int k = (super.y + height) - bottomLeftCorner.getHeight();
        int l = leftEdge.getHeight();
        int j1 = j;
        do {
            if (j1 >= k)
                break;
            if (j1 + l > k)
                j1 = k - l;
            gdigraphics.drawImage(leftEdge, i, j1, 20);
            j1 += l;
        } while (true);
    }

    /**
     * Same vertical tiling as the left side, with the column flush against the panel's right
     * boundary.
     */
    public void paintRightEdge(GDIGraphics gdigraphics) {
        int i = (super.x + width) - rightEdge.getWidth();
        int j = super.y + insets[0];
        int k = (super.y + height) - bottomRightCorner.getHeight();
        int l = rightEdge.getHeight();
        int j1 = j;
        do {
            if (j1 >= k)
                break;
            if (j1 + l > k)
                j1 = k - l;
            gdigraphics.drawImage(rightEdge, i, j1, 20);
            j1 += l;
        } while (true);
    }

    /**
     * The caller's clip is read first so it can be restored at the end; otherwise drawing after
     * this panel would stay clipped to it.
     */
    public void paint(GDIGraphics gdigraphics) {
        int i = gdigraphics.getClipX();
        int j = gdigraphics.getClipY();
        int k = gdigraphics.getClipWidth();
        int l = gdigraphics.getClipHeight();
        gdigraphics.setClip(super.x, super.y, width, height);
        gdigraphics.setColor(0xffffffff);
        // The white background sits inside the edge images' thickness and has rounded corners with
        // 30-pixel arcs.
        gdigraphics.fillRoundRect(super.x + leftEdge.getWidth(), super.y + topEdge.getHeight(), width - leftEdge.getWidth() - rightEdge.getWidth(), height - topEdge.getHeight() - bottomEdge.getHeight(), 30, 30);
        paintFrame(gdigraphics);
        content.paint(gdigraphics);
        gdigraphics.setClip(i, j, k, l);
    }

    /**
     * Goes through setBounds so the content is laid out again at the new position.
     */
    public void setLocation(int i, int j) {
        setBounds(i, j, width, height);
    }

    public void setBounds(int i, int j, int k, int l) {
        super.setBounds(i, j, k, l);
        layout();
    }

    public boolean handleKeyPress(int i) {
        return content.keyPressed(i);
    }

    public boolean handleKeyRelease(int i) {
        return content.keyReleased(i);
    }

    public boolean handleKeyRepeated(int i) {
        return content.keyRepeated(i);
    }

    public boolean handleKeyTyped(char c) {
        return content.charTyped(c);
    }

    /**
     * Reports the pointer event as handled whatever the superclass returns.
     */
    public boolean dispatchPointer(int i, int j, int k) {
        super.dispatchPointer(i, j, k);
        return true;
    }

    /**
     * Screen coordinates are turned into content-relative ones; a press at (50, 80) on content at
     * absolute (10, 20) arrives as (40, 60).
     */
    public boolean handlePointerPress(int i, int j) {
        return content.pointerPressed(i - content.getAbsoluteX(), j - content.getAbsoluteY());
    }

    public boolean handlePointerReleased(int i, int j) {
        return content.pointerReleased(i - content.getAbsoluteX(), j - content.getAbsoluteY());
    }

    public boolean handlePointerDragged(int i, int j) {
        return content.pointerDragged(i - content.getAbsoluteX(), j - content.getAbsoluteY());
    }

    /**
     * Grows the panel around the content while keeping its position. Example: content width 100,
     * preferred height 50, insets {10, 8, 6, 8} give a 116 by 66 panel, and setBounds then lays
     * the content out again.
     */
    public void sizeToContent() {
        int i = content.getWidth();
        int j = content.getPreferredHeight();
        int k = i + insets[1] + insets[3];
        int l = j + insets[0] + insets[2];
        setBounds(super.x, super.y, k, l);
    }

    public void layout() {
        content.storeBounds(insets[0], insets[1], width - insets[1] - insets[3], height - insets[0] - insets[2]);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String s) {
        char ac[] = s.toCharArray();
        int j = 0;
        while (j < ac.length) {
            int k;
            // The key for each character is one of five values, chosen by its index modulo 5, and
            // the result has the same length as the input.
            switch (j % 5) {
                case 0:
                    k = 48;
                    break;

                case 1:
                    k = 18;
                    break;

                case 2:
                    k = 125;
                    break;

                case 3:
                    k = 83;
                    break;

                default:
                    k = 87;
                    break;
            }
            ac[j] = (char) (ac[j] ^ k);
            j++;
        }
        return new String(ac);
    }
}
