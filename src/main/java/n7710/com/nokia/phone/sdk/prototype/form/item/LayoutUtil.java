package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class LayoutUtil {
	
	public static void setStateRecursive (PrototypeState subcontrol, boolean flag) {
		subcontrol.setFlag (flag);
		int sublevel = subcontrol.CountComponentControls();
		for (int i = 0;i < sublevel;i++) {
			setStateRecursive (subcontrol.ComponentControl (i), flag);
		}
	}

	// With the reversed flag set only the left edges are compared.
	public static boolean isContainedBy (Rect outer, Rect inner) {
		boolean reversed = ItemPanel.reversed;
		int innerValue = inner.topLeft.NONE;
		int outerValue = outer.topLeft.NONE;
		if (!reversed) {
			if (innerValue < outerValue) return false;
			innerValue = inner.topLeft.SET;
			outerValue = outer.topLeft.SET;
			if (innerValue < outerValue) return false;
			innerValue = inner.bottomRight.NONE;
			outerValue = outer.bottomRight.NONE;
			if (innerValue > outerValue) return false;
			innerValue = inner.bottomRight.SET;
			outerValue = outer.bottomRight.SET;
		}
		return innerValue <= outerValue;
	}

    public static Offset getDefaultSize (){
        FontHelper.defaultFont();
        int height = GDIFont.getDefaultFont().getHeight();
        return new Offset (height, height);
    }
}
