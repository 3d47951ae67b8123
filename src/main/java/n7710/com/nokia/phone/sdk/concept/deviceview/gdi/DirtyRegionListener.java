/*
 * Callback that receives a rectangle of screen area to mark dirty.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Rectangle;

public interface DirtyRegionListener {
	public void markDirty(Rectangle rect);
}
