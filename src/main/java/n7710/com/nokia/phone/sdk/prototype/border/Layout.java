/*
 * Turns a numeric layout mode into margins taken from the shared skin, and uses them to map
 * rectangles between outer and inner coordinates. getMargins is recomputed on every call to
 * mapRect, unmapRect and createState, so a setLayoutMode change takes effect on the next call. The
 * same holds for different sizes from the skin. The three paint methods have empty bodies and draw
 * nothing.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;

public class Layout {

    public static final int modeNone = 0;

    public static final int modeFirst = 1;

    public static final int modeSecond = 2;

    public static final int modeThird = 3;

    private int layoutMode;

    private Skin2 skin;

    public Rect mapRect(Rect innerRect) {
        return getMargins().offsetBounds(innerRect);
    }

    /**
     * Grows the rectangle outward by the margins: with left 2, top 4, right 3 and bottom 5, the
     * rectangle (10,10)-(50,40) becomes (8,6)-(53,45).
     */
    public Rect unmapRect(Rect mapped) {
        Insets2 margins = getMargins();
        Rect rect = new Rect(mapped);
        rect.topLeft.x -= margins.leftInset;
        rect.topLeft.y -= margins.topInset;
        rect.bottomRight.x += margins.rightInset;
        rect.bottomRight.y += margins.bottomInset;
        return rect;
    }

    /**
     * Both constructors fetch the shared skin, which throws RuntimeException if SkinFactory cannot
     * load a skin class.
     */
    public Layout() {
        layoutMode = 0;
        skin = null;
        skin = SkinFactory.getInstance();
    }

    public Layout(int mode) {
        layoutMode = 0;
        skin = null;
        layoutMode = mode;
        skin = SkinFactory.getInstance();
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public Offset createState() {
        return getMargins().toSize();
    }

    public Insets2 getMargins() {
        switch (layoutMode) {

            // Mode 1 reads item sizes 4 to 7 as left, right, top and bottom; mode 2 does the same
            // with 362 to 365.
            case modeFirst: {
                Insets2 modeFirst = new Insets2();
                modeFirst.leftInset = skin.getItemSize(4);
                modeFirst.rightInset = skin.getItemSize(5);
                modeFirst.topInset = skin.getItemSize(6);
                modeFirst.bottomInset = skin.getItemSize(7);
                return modeFirst;
            }
            case modeSecond: {
                Insets2 modeSecond = new Insets2();
                modeSecond.leftInset = skin.getItemSize(362);
                modeSecond.rightInset = skin.getItemSize(363);
                modeSecond.topInset = skin.getItemSize(364);
                modeSecond.bottomInset = skin.getItemSize(365);
                return modeSecond;
            }
            case modeThird: {
                // Unlike the other modes, no new Insets2 is built here; the result is whatever
                // getPadding returns.
                Insets2 modeThird = skin.getPadding();
                return modeThird;
            }
            // Mode 0 and any unrecognised value give zero margins, so unmapRect returns the
            // rectangle's coordinates unchanged.
            default: {
                Insets2 defInsets = new Insets2();
                defInsets.leftInset = 0;
                defInsets.rightInset = 0;
                defInsets.topInset = 0;
                defInsets.bottomInset = 0;
                return defInsets;
            }
        }
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Panel.Draw calls this first on every draw, before it checks opacity.
     */
    public void paintBackgroundFlagged(GDIGraphics g, Rect paintRect, boolean focusable) {
    }

    public void paintBackground(GDIGraphics g, Rect rect) {
    }

    public void paintForeground(GDIGraphics g, Rect rect) {
    }
}
