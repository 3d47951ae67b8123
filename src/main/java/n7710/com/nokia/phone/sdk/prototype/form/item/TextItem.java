/*
 * Shows text with skin-defined side insets and keeps a second LabelItem, textView, to measure
 * wrapped text without changing this item's own layout. layoutText and fitSize drive textView to
 * find a height for a given width, or the narrowest width for a given height, with the owner's
 * form width as the upper limit. wrapText is a static helper that works out how much of a string
 * fits on one line. Draw paints either the focused skin or a plain fill, then restores the bounds
 * it saved. SizeChanged flips the shared ItemPanel.reversed flag whenever PrototypeState.drawCount
 * is non-zero.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.prototype.border.Skin2;
import n7710.com.nokia.phone.sdk.prototype.border.SkinFactory;
import n7710.com.nokia.phone.sdk.prototype.ui.item.LabelItem;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class TextItem extends LabelItem {
	private ItemPanel owner;
	private LabelItem textView;
	TextItem(ItemPanel owner) {
		this.owner =owner;
		Skin2 skin = SkinFactory.getInstance();
		this.layout.rightInset = skin.getItemSize(157);
		this.layout.leftInset = skin.getItemSize(156);
		this.font = GDIFont.getDefaultFont();
		// text view
		textView = new LabelItem();
		// textView's insets are built from this item's insets, and its font and size are set to
		// match, so its measurements follow this item.
		textView.layout = new Insets2(this.layout);
		textView.setFont(this.font);
		// set preferred size
		int w = skin.getItemSize(287);
		int h = skin.getItemSize(288);
		setSize(new Offset(w, h));
		textView.setSize(new Offset(w, h));
		setFocusable(true);
		textView.setFocusable(true);
	}
	public void Draw(GDIGraphics g, Rect clip) {
		boolean reverse = ItemPanel.reversed;
		Skin2 skin = SkinFactory.getInstance();
		boolean focused = this.isFocused();
		Rect bounds = new Rect(this.getBounds());
		Insets2 padding = new Insets2(this.layout);
		// When focused, the skin covers the full bounds while the label draws into bounds narrowed
		// by the side insets, with the insets zeroed so the text is not indented twice.
		if (!reverse && focused) {
			Rect nbounds = new Rect(bounds);
			nbounds.topLeft.x += this.layout.leftInset;
			this.layout.leftInset = 0;
			nbounds.bottomRight.x -= this.layout.rightInset;
			this.layout.rightInset = 0;
			this.setBounds(nbounds);
			skin.paint(g, bounds, focused, true);
		}
		else {
			if (!reverse) {
				g.setColor(0xffffffff);
			}
			g.fillRect(bounds.topLeft.x, bounds.topLeft.y, bounds.bottomRight.x - bounds.topLeft.x, bounds.bottomRight.y - bounds.topLeft.y);
		}
		g.setColor(0xff000000);
		super.Draw(g, this.getBounds());
		// An unfocused item in normal mode never changed its bounds or insets, so it returns
		// without restoring them.
		if (!reverse) {
			if (!focused) {
				return;
			}
			this.layout = padding;
		}
		this.setBounds(bounds);
	}
	protected void SizeChanged() {
		boolean reverse = ItemPanel.reversed;
		Skin2 skin = SkinFactory.getInstance();
		// do vertical layout.
		int height = skin.getItemSize(287) ;
		int availHeight = this.size.dy - (layout.topInset + layout.bottomInset);
		// Adding one lineSpacing counts n lines with n-1 gaps: 50 px free, 14 px lines and 4 px
		// spacing give (50+4)/(14+4) = 3, which is then clamped between 1 and max lines.
		int rc = (availHeight + this.lineSpacing) / (height + this.lineSpacing);
		rc = Math.min(super.getMaxLines(), rc);
		rc = Math.max(rc, 1);
		this.setMaxLines(rc);
		this.setLineLimit(rc);
		int availWidth = this.size.dx - (layout.leftInset + layout.rightInset);
		int colWidth = availWidth;
		// In normal mode a width of zero or less becomes 1, so wrapping always gets a positive
		// width.
		if (!reverse) {
			if (colWidth <= 0) {
				colWidth = 1;
			}
		}
		this.setWrapWidth(colWidth);
		// Whenever drawCount is non-zero, every size change flips the shared flag read by the
		// other items.
		if (PrototypeState.drawCount != 0) {
			ItemPanel.reversed = !reverse;
		}
	}
	protected void dispatchPointerToChild(PointerEvent evt) {
		super.dispatchPointerToChild(evt); 
	}
	protected void FocusChanged(boolean focused) {
		super.FocusChanged(focused);
	}
	/**
	 * Width counts the insets only when there is text, and the string width only when a font is
	 * also set; height is always skin size 287 plus the vertical insets.
	 */
	public Offset getPreferredSize() {
		Offset preferredSize = new Offset();
		Skin2 skin = SkinFactory.getInstance();
		if ((this.text != null) && (this.text.length() != 0)) {
			preferredSize.dx += this.layout.leftInset + this.layout.rightInset;
			if (this.font != null){ 
				preferredSize.dx += this.font.stringWidth(this.text);
			}
		}
		preferredSize.dy += skin.getItemSize(287);
		preferredSize.dy += this.layout.topInset + this.layout.bottomInset;
		return preferredSize;
	}
	/**
	 * Built like getPreferredSize, except the width measures decodeText of an empty string instead
	 * of the item text.
	 */
	public Offset getMinimumSize() {
		Offset preferredSize = new Offset();
		Skin2 skin = SkinFactory.getInstance();
		if ((this.text != null) && (this.text.length() != 0)) {
			preferredSize.dx += this.layout.leftInset + this.layout.rightInset;
			if (this.font != null){ 
				preferredSize.dx += this.font.stringWidth(decodeText(""));
			}
		}
		preferredSize.dy += skin.getItemSize(287);
		preferredSize.dy += this.layout.topInset + this.layout.bottomInset;
		return preferredSize;
	}
	public void layoutText(int sizeField, Offset goalSize) {
		textView.setMaxLines(super.getMaxLines());
		// Mode 0 keeps the goal width and returns the height textView needs at that width; any
		// other mode searches for a width.
		if (sizeField == 0) {
			textView.setWrapWidth(goalSize.dx - (this.layout.leftInset + this.layout.rightInset));
			goalSize.dy =  textView.getPreferredSize().dy;
		}
		else {
			// binary search for the narrowest width that keeps the goal height
			int min  = this.font.stringWidth("") + FontHelper.getSuffixAdvance();
			Offset curSize = new Offset();
			int best = owner.getForm().getFormWidth();
			int max = best + 1;
			do {
				int div2 = (min + max) / 2;
				textView.setWrapWidth(div2 - (this.layout.leftInset + this.layout.rightInset));
				curSize = textView.getPreferredSize();
				// An exact height match returns that measured width at once. A shorter result
				// records the width as best and searches narrower, and a taller one searches
				// wider, until min and max are adjacent; min 10 and max 201 try 105 first.
				if (curSize.dy == goalSize.dy) {
					goalSize.dx = curSize.dx;
					return;
				}
				if (curSize.dy < goalSize.dy) {
					best = div2;
				}
				if (curSize.dy < goalSize.dy) {
					max = div2;
				}
				else {
					min = div2;
				}
			} while ((max - min) > 1);
			// With no exact match, goalSize gets the last width that came out below the goal
			// height, or the form width if none did, together with the last measured height.
			goalSize.dx = best;
			goalSize.dy = curSize.dy;
		}
	}
	/**
	 * Returns how many leading characters fit on one line and stores their pixel width in
	 * widthId[0]; text that starts with a line break gives 0 and 0.
	 */
	public static int wrapText(String s, int availWidth, int formWidth, int[] widthId) {
		if (s != null && s.length() != 0 && TextUtil.isLineBreak(s.charAt(0))) {
			widthId[0] = 0;
			return 0;
		}
		GDIFont font = FontHelper.defaultFont();
		int lastCharWidth = FontHelper.getSuffixAdvance();
		int lineWidth = availWidth - lastCharWidth;
		// availWidth minus lineWidth equals the suffix advance, so -1 is returned only when that
		// advance alone is wider than availWidth.
		boolean hyphenate = availWidth - lineWidth > availWidth;
		if (hyphenate) {
			return -1;
		}
		// Only the text before the first line break is fitted.
		int linebreakidx = TextUtil.indexOfLineBreak(s);
		if ((linebreakidx == 0) && ((s != null) && (s.length() > 0))) {
			s = s.substring(0, 1);
		}
		if (linebreakidx != -1) {
			s = s.substring(0, linebreakidx);
		}
		int index = TextUtil.fitLength(s, font, lineWidth);
		// When the fit ends mid-word, the break moves back to the last breaking space. If there is
		// none and the line is narrower than the form, 0 is returned when the word would break
		// cleanly on a fresh full-width line, which pushes the word down.
		if ((index != 0) && (index != s.length()) && !TextUtil.isWhitespace(s.charAt(index))) {
			int lastspace = TextUtil.lastIndexOfBreakingSpace(s.substring(0, index));
			if (lastspace != -1) {
				index = lastspace;
			}
			else if (availWidth != formWidth) {
					// move the word to a fresh line if it breaks there cleanly
					int nextIndex = TextUtil.fitLength(s, font, formWidth - lastCharWidth);
					if ((TextUtil.lastIndexOfBreakingSpace(s.substring(0, nextIndex)) != -1) || (nextIndex == s.length()) || TextUtil.isLineBreak(s.charAt(nextIndex))) {
						index = 0;
					}
				}
		}
		// The suffix advance is added only when at least one character fits.
		widthId[0] = font.stringWidth(s.substring(0, index));
		if (widthId[0] > 0) {
			widthId[0] += lastCharWidth;
		}
		return index;
	}
	/**
	 * textView gets the form width as its wrap width before the new text is set, but only when it
	 * already held text.
	 */
	public void setItemText(String text) {
		setText(text);
		if (this.textView.getText() != null) {
			this.textView.setWrapWidth(owner.getForm().getFormWidth());
		}
		this.textView.setText(text);
	}
	/**
	 * Repeats the line and width arithmetic of SizeChanged for the given size, but applies it only
	 * to textView and always raises the width to at least 1; the size comes from textView's
	 * preferred size.
	 */
	public Offset fitSize(Offset size) {
		Skin2 skin = SkinFactory.getInstance();
		// do vertical layout.
		int height = skin.getItemSize(287) ;
		int availHeight = size.dy - (layout.topInset + layout.bottomInset);
		int rc = (availHeight + this.lineSpacing) / (height + this.lineSpacing);
		rc = Math.min(super.getMaxLines(), rc);
		rc = Math.max(rc, 1);
		textView.setMaxLines(rc);
		int availWidth = size.dx - (layout.leftInset + layout.rightInset);
		int colWidth = availWidth;
		if (colWidth <= 0) {
			colWidth = 1;
		}
		textView.setWrapWidth(colWidth);
		return textView.getPreferredSize();
	}
	/**
	 * Both labels get the same font, so textView measures text the way this item draws it.
	 */
	public void setItemFont(GDIFont font) {
		setFont(font);
		textView.setFont(font);
	}
	/**
	 * Each character is XORed with one of five fixed values, chosen by its index modulo 5, and the
	 * result is returned as a new string.
	 */
	private static String decodeText(String s) {
        char[] encodedChars = s.toCharArray();
        int len = encodedChars.length;
        int i = 0;
        while (i < len) {
            int d;
            
            switch (i % 5) {
                case 0:
                    d = 79;
                    break;
                case 1:
                    d = 3;
                    break;
                case 2:
                    d = 81;
                    break;
                case 3:
                    d = 73;
                    break;
                default:
                    d = 12;
            }
            
            encodedChars[i] = (char) (encodedChars[i] ^ d);
            i++;
        }
        
        return new String(encodedChars);
    }

}
