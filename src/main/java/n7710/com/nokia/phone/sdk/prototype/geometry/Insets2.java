/*
 * Holds four edge insets, shrinks a rectangle by them, and reports their combined horizontal and
 * vertical extent as a size.
 */
package n7710.com.nokia.phone.sdk.prototype.geometry;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class Insets2 {
	public int leftInset;
	public int rightInset;
	public int topInset;
	public int bottomInset;
	
	public static boolean tracing;
	
	public Insets2() {
	}

	public Insets2(Insets2 other) {
		this.leftInset = other.leftInset;
		this.rightInset = other.rightInset;
		this.topInset = other.topInset;
		this.bottomInset = other.bottomInset;
	}

	/**
	 * Works on a fresh Rect filled from bounds. For example, (0,0)-(100,40) with all insets 2
	 * gives (2,2)-(98,38). Nothing is clamped, so insets larger than the rectangle invert it.
	 */
	public Rect offsetBounds (Rect bounds) {
		Rect rect = new Rect();
		rect.copyFrom (bounds);
		rect.topLeft.x += leftInset;
		rect.topLeft.y += topInset;
		rect.bottomRight.x -= rightInset;
		rect.bottomRight.y -= bottomInset;
		// When the static tracing switch is on, each call increments the shared PrototypeState
		// counter.
		if (tracing) PrototypeState.counter++;
		return rect;
	}

	/**
	 * For example, left 2 and right 3 give a width of 5.
	 */
	public Offset toSize() {
		return new Offset (leftInset + rightInset, topInset + bottomInset);
	}
}
