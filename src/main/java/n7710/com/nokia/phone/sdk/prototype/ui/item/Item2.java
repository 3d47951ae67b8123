/*
 * Base item that keeps layout insets and anchor bits, with a preferred size taken from the insets,
 * and a static enabled value shared by every item and read by ImageItem2.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.item;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;

public class Item2 extends PrototypeState {
    /**
     * LEFT and RIGHT fall in SIZE_MASK (3) and TOP and BOTTOM in ALIGN_MASK (0x30); setting both
     * bits of a pair gives the matching center value.
     */
    public static final int SIZE_MASK = 3;
    public static final int ALIGN_MASK = 0x30;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CENTER_H = LEFT | RIGHT;
    public static final int TOP = 0x10;
    public static final int BOTTOM = 0x20;
    public static final int CENTER_V = TOP | BOTTOM;

    public Insets2 layout;
    public int anchor = LEFT | TOP;
	/**
	 * Static, so setting it changes the behavior of every item at once.
	 */
	public static boolean enabled;
	
	public Item2() {
		this.layout = new Insets2();
	}

	public Offset getPreferredSize() {
		return layout.toSize();
	}
}
