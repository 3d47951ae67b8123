/*
 * Draws one image centred in the inner area of a selectable panel, and crops the image when it is
 * larger than that area. The image comes from the owning form item at construction, and setImage
 * can replace it. Key and focus handling go straight to Panel, and pointer events are ignored.
 * Drawing reads the shared ItemPanel.reversed flag, and while that flag is set each draw adds one
 * to PrototypeState.drawCount.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.border.Panel;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class ImageItem2 extends Panel {
	private GDIImage image;
	private FormItem owner;
	/**
	 * Only the size of this vector is read, to decide whether the background is painted.
	 */
	private Vector items;
	public ImageItem2(FormItem owner, Vector items) {
		super();
		this.image = owner.Image();
		this.owner = owner;
		this.items = items;
		this.setSelectable(true);
	}
	public void setImage(GDIImage image) {
		this.image = image;
	}
	public int OfferKeyEvent(KeyEvent2 event, int eventType) {
		return super.OfferKeyEvent(event, eventType);
	}
	protected void handleEvent(PointerEvent evt) {
	}
	protected void FocusChanged(boolean focused) {
		super.FocusChanged(focused);
	}
	protected void Draw(GDIGraphics g, Rect dirty) {
		boolean reverse = ItemPanel.reversed; 
		Rect absBounds = this.getBounds();
		Rect inner = this.layout.mapRect(absBounds);
		// The background is painted only when the vector is non-empty; in normal mode this panel
		// must also have focus.
		if (reverse ? (items.size() != 0) : (items.size() > 0 && isFocused())) {
			this.layout.paintBackground(g, absBounds);
		}
		Offset imageSize = new Offset(this.image.getWidth(), this.image.getHeight());
		Offset innerSize = inner.getSize();
		// A positive value means the image is larger than the inner area on that axis and gives
		// the shift that centres it; a 100-wide image in a 60-wide area gives x = 20.
		Point2 imgOffset = new Point2((imageSize.dx - innerSize.dx)/2, (imageSize.dy - innerSize.dy)/2);
		Point2 innerPoint = new Point2(inner.topLeft);

		if (!reverse) {
			// A negative value means the image is smaller, so the draw point moves inward instead:
			// a 40-wide image in a 60-wide area gives -10, which moves the point 10 to the right.
			if (imgOffset.x < 0) {
				innerPoint.x -= imgOffset.x;
				imgOffset.x = 0;
			}
			if (imgOffset.y < 0) {
				innerPoint.y -= imgOffset.y;
				imgOffset.y = 0;
			}
		}
		else if (imgOffset.x < 0) {
			innerPoint.y -= imgOffset.y;
			imgOffset.y = 0;
		}
		// Clipping to the smaller size on each axis keeps an oversized image inside the inner
		// area.
		Offset clipSize = new Offset(Math.min(imageSize.dx, innerSize.dx), Math.min(imageSize.dy, innerSize.dy));
		// The caller's clip is saved here so it can be restored once the image is drawn.
		short[] clip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		g.setClip(innerPoint.x, innerPoint.y, clipSize.dx, clipSize.dy);
		g.drawImage(this.image, innerPoint.x - imgOffset.x, innerPoint.y - imgOffset.y, 0x0);
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
		if (reverse) {
			PrototypeState.drawCount++;
		}
	}
}
