/*
 * A label item that works as a checkable option and passes activation on to a FormItem trigger.
 * The checked state sets both the selectable and highlighted flags. The horizontal insets start at
 * two skin sizes; consumePadding removes them and applyPadding restores them, and each returns the
 * net change in width. Key code -5 and pointer events fire the trigger, and a pointer event may
 * also be forwarded to the option held by the trigger's preceding string item.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.prototype.border.Skin2;
import n7710.com.nokia.phone.sdk.prototype.border.SkinFactory;
import n7710.com.nokia.phone.sdk.prototype.ui.item.LabelItem;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;

public class OptionItem extends LabelItem {
	public static final int FLAG_TOP = 1;
	public static final int FLAG_BOTTOM = 2;
		
	private FormItem trigger;
	private boolean checked;
	private Offset preferredSize;
	
	public OptionItem(FormItem trigger, boolean checked, Offset preferredSize) {
		this.trigger = trigger;
		this.checked = checked;
		this.preferredSize = preferredSize;
		this.setFocusable(true);
		this.setSelectable(checked);
		this.setHighlighted(checked);
		Skin2 skin = SkinFactory.getInstance();
		// applyPadding restores the insets to these same two skin sizes.
		this.layout.rightInset = skin.getItemSize(157);
		this.layout.leftInset = skin.getItemSize(156);	
	}
	public void setChecked(boolean state) {
		boolean oldstate = checked;
		checked = state;
		clearState(false);
		this.setSelectable(checked);
		this.setHighlighted(checked);
		if (oldstate != checked) {
		}
	}
	private void clearState(boolean notify) {
	}
	public int getFixedWidth() {
		return SkinFactory.getInstance().getItemSize(287);
	}
	public int getFixedHeight() {
		return SkinFactory.getInstance().getItemSize(288);
	}
	public void layoutInto(LabelItem item) {
		// Nothing happens until a font is set; after that, both this item and the target get the
		// skin's fixed size, and the target also gets this item's font.
		if (this.getFont() != null) {
			int w = getFixedWidth();
			int h = getFixedHeight();
			this.setSize(new Offset(w, h));
			item.setFont(this.getFont());
			item.setSize(new Offset(w, h));
		}
	}
	public void notifyChange(boolean notify) {
	}
	public int consumePadding(int sides) {
		int rc = 0;
		// FLAG_TOP clears the left inset and FLAG_BOTTOM clears the right one; the result is the
		// width removed, so insets of 4 and 6 with both flags give 10.
		if ((sides & FLAG_TOP) > 0) {
			rc += this.layout.leftInset;
			this.layout.leftInset = 0;
		}
		if ((sides & FLAG_BOTTOM) > 0) {
			rc += this.layout.rightInset;
			this.layout.rightInset = 0;
		}
		return rc;
	}
	public int applyPadding(int sides) {
		int rc = 0;
		boolean reverse = ItemPanel.reversed;
		Skin2 skin = SkinFactory.getInstance();
		if (reverse) {
			return sides & FLAG_TOP;
		}
		// The result is new inset minus old inset, so calling this after consumePadding returns
		// the width added back, and repeating it with unchanged skin sizes returns 0.
		if ((sides & FLAG_TOP) > 0) {
			rc -= this.layout.leftInset;
			this.layout.leftInset = skin.getItemSize(156);
			rc += this.layout.leftInset; 
		}
		if ((sides & FLAG_BOTTOM) > 0) {
			rc -= this.layout.rightInset;
            this.layout.rightInset = skin.getItemSize(157);
            rc += this.layout.rightInset;
		}
		return rc;
	}
	public void setText(String text) {
		super.setText(text);
		// Null or empty text replaces the insets with a new Insets2, which drops the skin padding.
		if (text == null || text.length() == 0) {
			this.layout = new Insets2();
		}
	}
	protected void SizeChanged() {
		// do vertical layout.
		int availHeight = this.size.dy - (layout.topInset + layout.bottomInset);
		// The available height is divided by getFixedWidth, capped at max lines and then raised to
		// at least 1, so a max of 0 still gives 1 line.
		int rc = Math.min(availHeight / getFixedWidth(), this.getMaxLines());
		rc = Math.max(rc, 1);
		this.setMaxLines(rc);
		this.setLineLimit(rc);
		int availWidth = this.size.dx - (layout.leftInset + layout.rightInset);
		this.setWrapWidth(availWidth);
	}
	public Offset getPreferredSize() {
		// The current size is saved and put back, so any size change made by the super call is
		// undone.
		Offset tmp = this.size;
		Offset rc = super.getPreferredSize();
		this.size = tmp;
		return rc;
	}
	private void fireTrigger() {
		trigger.handleTrigger();
	}
	protected void dispatchPointerToChild(PointerEvent evt) {
        boolean reverse = ItemPanel.reversed;
        int state = evt.type;
        // In normal mode only type-1 events go on; an unvisited trigger then calls notifyChange
        // before the forwarding below.
        if (!reverse) {
            if (state != 1) {
                return;
            }
            state = trigger.Visited() ? 1 : 0;
        }
        if (state == 0) {
            notifyChange(true);
        }
        FormItem prior = trigger.PrecedingStringItemAccess();
        // With no preceding string item the trigger fires at once. Otherwise the event goes to
        // that item's OptionItem content, and in normal mode this trigger is not fired.
        if (!reverse && prior == null) {
            this.fireTrigger();
            return;
        }
        OptionItem option = (OptionItem) prior.CapControl().getContent();
        if (!reverse && option == null) {
            return;
        }
        option.dispatchPointerToChild(evt);
        if (!reverse) {
            return;
        }
        fireTrigger();
	}
	public int OfferKeyEvent(KeyEvent2 event, int type) {
		boolean reverse = ItemPanel.reversed;
		int rc = -2;
		if (reverse) {
			return type;
		}
		// Only type 1 with key code -5 is handled, and it returns -1; every other key returns -2,
		// and reversed mode returns the type unchanged.
		if (type == 1) {
			if (event.keyCode == -5) {
				if (!this.trigger.Visited()) {
					notifyChange(true);
				}
				this.fireTrigger();
				rc = -1;
			}
		}
		return rc;
	}
}
