/*
 * Shows a list entry as a selectable image-bordered item and passes activation on to a FormItem
 * trigger. The constructor stores the entries and the style, and it picks a placement from the
 * style. SizeChanged fits the border's text label to the item's width and height. Pointer events
 * of type 1 that land inside the bounds, and key code -5, run the trigger. When the shared
 * ItemPanel.reversed flag is set, several of these paths skip their checks.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.border.ImageBorder;
import n7710.com.nokia.phone.sdk.prototype.ui.item.Item2;
import n7710.com.nokia.phone.sdk.prototype.ui.item.LabelItem;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;

public class ListItem extends ImageBorder {
	private Vector entries;
	public static final int STYLE_FULL2 = 0;
	public static final int STYLE_COMPACT = 1;
	private int style2;
	private FormItem trigger;
	public ListItem(Vector entries, int style2, FormItem triggerItem) {
		super();
		this.entries = entries;
		this.style2 = style2;
		this.trigger = triggerItem;
		// STYLE_FULL2 maps to placement 512, and any other style value, including STYLE_COMPACT,
		// maps to 256.
		this.setPlacement(this.style2 == STYLE_FULL2 ? 512 : 256);
		this.setSelectable(true);
	}
	public void setImage(GDIImage image) {
		setImage(image, null);
	}
	public Insets2 getPadding() {
		return super.margins;
	}
	public Offset getContentSize() {
		// measure without the border and inner children
		Item2 border = this.children[0];
		Item2 title = this.children[1];
		// The first two children are emptied only while computePreferredSize measures, then put
		// back; an exception thrown by that call would leave both slots null.
		this.children[0] = null;
		this.children[1] = null;
		Offset refSize = new Offset(computePreferredSize());
		this.children[0] = border;
		this.children[1] = title;
		return refSize;
	}
	private void fireTrigger() {
		trigger.handleTrigger();
	}
	private void onEnter() {
	}
	private void onExit() {
	}
	public void setSelection(int index) {
	}
	protected void Draw(GDIGraphics g, Rect dirty) {
		g.setColor(0xffffffff);
		g.fillRect(dirty.topLeft.x, dirty.topLeft.y, dirty.bottomRight.x - dirty.topLeft.x, dirty.bottomRight.y - dirty.topLeft.y);
		super.Draw(g, dirty);
	}
	protected void SizeChanged() {
		super.SizeChanged();
		LabelItem text = super.getTextControl();
		int rc = 1;
		// In normal mode a missing text control ends the layout here, and the control is made
		// focusable before its width is set.
		if (!ItemPanel.reversed) {
			if (text == null) {
				return;
			}
			text.setFocusable(true);
		}
		try {
			// The wrap width is the item width minus left and right padding; any exception is
			// swallowed so the vertical layout still runs.
			text.setWrapWidth(this.getSize().dx - this.getPadding().leftInset - this.getPadding().rightInset);
		}
		catch (Exception e) {
		}

		// do vertical layout.
		int height = text.getFont().getHeight() + text.getLineSpacing();
		// The line count is the padded inner height divided by one line (font height plus
		// spacing), capped at the label's current max lines; 100 px of height with 20 px lines
		// gives 5.
		int size = this.getBounds().getHeight() - this.getPadding().topInset -	this.getPadding().bottomInset;
		rc = size / height;
		rc = Math.min(text.getMaxLines(), rc);
		text.setMaxLines(rc);
		text.setLineLimit(rc);
	}
	protected void dispatchPointerToChild(PointerEvent evt) {
		boolean reverse = ItemPanel.reversed;
		super.dispatchPointerToChild(evt);
		int state = evt.type;
		// In normal mode only type-1 events go on, and they fire the trigger only when their
		// position lies inside this item's bounds.
		if (!reverse) {
			if (state != 1) {
				return;
			}
			state = this.getBounds().contains(evt.position) ? 1 : 0;
		}
		if (state == 0) {
			return;
		}
		this.fireTrigger();
	}
	public int OfferKeyEvent(KeyEvent2 event, int eventType) {
		boolean reverse = ItemPanel.reversed;
		int rc2 = super.OfferKeyEvent(event, eventType);
		
		int keyCode = event.keyCode;
		if (reverse) {
			return keyCode;
		}
		// Key code -5 first tries the trigger's default command and runs it through
		// ProcessCommandL when it is not -1; otherwise handleTrigger runs. Both paths return -1
		// instead of the result from super.
		if (keyCode == -5) {
			if (this.trigger != null) {
				int command = this.trigger.DefaultCommand();
				if (command != -1) {
					this.trigger.ProcessCommandL(command);
					return -1;
				}
			}
			this.fireTrigger();
			return -1;
		}
		return rc2;
	}
	/**
	 * Redraw requests go to the trigger item's handleDrawNow.
	 */
	protected void requestRedraw() {
		this.trigger.handleDrawNow();
	}
}
