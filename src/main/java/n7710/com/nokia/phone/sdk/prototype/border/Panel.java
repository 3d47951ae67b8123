/*
 * Base component that holds a Layout and the shared skin, and paints itself by filling its
 * layout-mapped bounds with the fixed colour 0xffffffff when opaque. The default Layout uses mode
 * 0, so margins stay zero until resetLayout or the second constructor sets another layout.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class Panel extends PrototypeState {

    protected Skin2 skin;

    protected Layout layout = new Layout();

    public Panel() {
        this.skin = SkinFactory.getInstance();
    }

    public Panel(Layout layout) {
        this.layout = layout;
        this.skin = SkinFactory.getInstance();
    }

    /**
     * Replaces the layout object, discarding any Layout given to the constructor.
     */
    public void resetLayout(int layoutMode) {
        this.layout = new Layout(layoutMode);
    }

    public Layout getLayout() {
        return (layout);
    }

    protected void Draw(GDIGraphics g, Rect clip) {
        Rect bounds = getBounds();
        layout.paintBackgroundFlagged(g, clip, isFocused());
        // The background hook has already run even for a non-opaque panel; only the fill is
        // skipped.
        if (!isOpaque()) {
            return;
        }
        Rect inner = layout.mapRect(bounds);
        g.setColor(0xffffffff);
        g.fillRect(inner.topLeft.x, inner.topLeft.y, inner.bottomRight.x - inner.topLeft.x, inner.bottomRight.y - inner.topLeft.y);
    }
}
