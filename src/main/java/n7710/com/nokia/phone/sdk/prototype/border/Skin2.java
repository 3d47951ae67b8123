/*
 * Declares what a skin supplies: sizes by integer key, padding insets, painting and icons by
 * index. Extending Codes exposes the code and metric constants to implementations.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;

public interface Skin2 extends Codes {
    int getItemSize(int k);

    Insets2 getPadding();

    void paint(GDIGraphics g, Rect innerRect, boolean hasFocus, boolean focusable);

    GDIImage getIcon(int iconIndex);
}
