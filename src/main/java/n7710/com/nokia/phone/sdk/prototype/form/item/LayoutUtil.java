/*
 * Static layout helpers: setting the enabled state on a whole control tree, testing whether one
 * rectangle lies inside another, and building a square default size from the font height.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class LayoutUtil {
	
	/**
	 * Depth-first: each control is set before its children, and a control with zero children ends
	 * that branch, so recursion goes as deep as the tree.
	 */
	public static void setStateRecursive (PrototypeState subcontrol, boolean flag) {
		subcontrol.setEnabled (flag);
		int sublevel = subcontrol.CountComponentControls();
		for (int i = 0;i < sublevel;i++) {
			setStateRecursive (subcontrol.ComponentControl (i), flag);
		}
	}

	// With the reversed flag set only the left edges are compared.
	public static boolean isContainedBy (Rect outer, Rect inner) {
		boolean reversed = ItemPanel.reversed;
		int innerValue = inner.topLeft.x;
		int outerValue = outer.topLeft.x;
		// Edges that are equal count as inside; for example, inner (10,10)-(100,50) within outer
		// (0,0)-(100,50) passes every check. In reversed mode the result is just whether the inner
		// left edge is at or left of the outer one.
		if (!reversed) {
			if (innerValue < outerValue) return false;
			innerValue = inner.topLeft.y;
			outerValue = outer.topLeft.y;
			if (innerValue < outerValue) return false;
			innerValue = inner.bottomRight.x;
			outerValue = outer.bottomRight.x;
			if (innerValue > outerValue) return false;
			innerValue = inner.bottomRight.y;
			outerValue = outer.bottomRight.y;
		}
		return innerValue <= outerValue;
	}

    /**
     * Width and height both take the font height, so a 16-pixel font gives 16 by 16.
     */
    public static Offset getDefaultSize (){
        FontHelper.defaultFont();
        int height = GDIFont.getDefaultFont().getHeight();
        return new Offset (height, height);
    }
}
