/*
 * Displays text, with an optional label, through one of two content controls: an OptionItem for
 * plain or hyperlink-style text, or a ListItem for the button appearance. A multi-line LabelItem
 * holds the same text and is used only to measure wrapped sizes and line counts. During row
 * layout, tryAndSplitStringItem can cut the text at a width and move the remainder into a new
 * StringItem, chained through nextStringItem and precedingStringItem; items with a preceding item
 * take their appearance and selectability from it. setText and SelectabilityChangedL rebuild the
 * control when the needed appearance changes, and setFont pushes the font into both the control
 * and the layout. Public setters take Display.LCDUILock, while command callbacks run under
 * Display.calloutLock.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.prototype.form.item.FontHelper;
import n7710.com.nokia.phone.sdk.prototype.form.item.ListItem;
import n7710.com.nokia.phone.sdk.prototype.form.item.OptionItem;
import n7710.com.nokia.phone.sdk.prototype.form.item.TextUtil;
import n7710.com.nokia.phone.sdk.prototype.border.SkinFactory;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.item.LabelItem;

public class StringItem extends Item {

	/**
	 * Marks that no content control is installed; createControl sets it while rebuilding, and both
	 * content size methods then report a zero size.
	 */
	private static final int NO_APPEARANCE = -1;

	static final int PLAIN_APPEARANCE = 1;
	static final int BUTTON_APPEARANCE = 2;
	static final int PARAGRAPH_APPEARANCE = 3;
	
	int leftMargin = 0;
	int rightMargin = 0;

	/**
	 * Holds the value exactly as passed to setText, so getText can return null.
	 */
	String text;

	/**
	 * Same as text but with null replaced by an empty string; the controls, splitting and
	 * row-break checks all read this field.
	 */
	String normalizedText;

	/**
	 * The appearance requested at construction; currentAppearance is the one whose control is
	 * actually installed.
	 */
	private int appearanceMode;

	private int currentAppearance;

	/**
	 * Holds the font as passed to setFont, which may be null; effectiveFont replaces null with the
	 * default font and is what the controls receive.
	 */
	private Font userFont;

	private Font effectiveFont;

	private Offset minButtonSize;

	/**
	 * Points forward to the remainder produced by the last split; ResetL clears it.
	 */
	private StringItem nextStringItem;

	/**
	 * Points back to the item this one was split from, so walking it reaches the item whose
	 * appearance and selectability apply.
	 */
	StringItem precedingStringItem;

	/**
	 * Wrapped, multi-line copy of the displayed text, used to compute preferred sizes, line counts
	 * and line limits.
	 */
	private LabelItem textLayout;


	/**
	 * The package-private constructors pass flag true and appearance 0 and may carry a preceding
	 * item; the public ones pass false with no preceding item.
	 */
	StringItem(String s) {
		this(null, s, 0, true, null);
	}

	StringItem(String s, StringItem precedingStringItem) {
		this(null, s, 0, true, precedingStringItem);
	}

	public StringItem(String s, String text) {
		this(s, text, 0);
	}

	public StringItem(String s, String text, int appearance) {
		this(s, text, appearance, false, null);
	}

	public int getAppearanceMode() {
		return appearanceMode;
	}

	/**
	 * precedingStringItem and textLayout must be set before setText, because setText asks the
	 * chain for the needed appearance and ResetTextL writes into textLayout. The hidden state is
	 * copied from the preceding item. effectiveFont is still null when setFont is called at the
	 * end, so setFont installs the default font. Any appearance other than the three listed cases
	 * throws IllegalArgumentException.
	 */
	StringItem(String s, String text, int appearance, boolean flag,
			StringItem precedingStringItem) {
		super(s);
		synchronized (Display.LCDUILock) {
			switch (appearance) {
			case Item.PLAIN:
			case Item.HYPERLINK:
			case Item.BUTTON:
				appearanceMode = appearance;
				currentAppearance = NO_APPEARANCE;
				this.precedingStringItem = precedingStringItem;
				SetFlag(1);
				AssignFlag(2, flag);
				CapControl().setVisible(!((precedingStringItem != null) ? precedingStringItem
						.CapControl().isHidden() : false));
				textLayout = new LabelItem();
				textLayout.setSingleLine(false);
				setText(text);
				ComputeMinButtonSizeL();
				setFont(effectiveFont);
				return;
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * keepDirection is always true, so bits 1 and 2 are copied unchanged; for example, margins 3
	 * becomes newMargins 3. The size is recomputed only when consumePadding reports a nonzero
	 * change. The control is then sized to the minimum size on axes with a shrink layout bit and
	 * to the preferred size on the others.
	 */
	int removeMargins(int margins) {
		int newMargins = 0;
		boolean keepDirection = true;

		if ((margins & 1) > 0)
			newMargins |= keepDirection ? 1 : 2;
		if ((margins & 2) > 0)
			newMargins |= keepDirection ? 2 : 1;

		int result = StringItemControl().consumePadding(newMargins);
		if (result != 0) {
			ComputeMinAndPrefSizesL();
			int minw = (effectiveLayout & LAYOUT_SHRINK) > 0 ? this.minimumSize.dx
					: this.preferredSize.dx;
			int minh = (effectiveLayout & LAYOUT_VSHRINK) > 0 ? this.minimumSize.dy
					: this.preferredSize.dy;

			CapControl().setSize(new Offset(minw, minh));
		}
		return result;
	}

	/**
	 * Unlike removeMargins, this always recomputes the sizes and resizes the control, even when
	 * applyPadding returns 0.
	 */
	int restoreMargins(int freedPadding) {
		int result = StringItemControl().applyPadding(freedPadding);
		ComputeMinAndPrefSizesL();
		int minw = (effectiveLayout & LAYOUT_SHRINK) > 0 ? this.minimumSize.dx
				: this.preferredSize.dx;
		int minh = (effectiveLayout & LAYOUT_VSHRINK) > 0 ? this.minimumSize.dy
				: this.preferredSize.dy;

		CapControl().setSize(new Offset(minw, minh));
		return result;
	}

	/**
	 * Padding is reapplied with both bits set, but only when currentAppearance is 0 or 1.
	 */
	void restoreAllMargins() {
		if (this.currentAppearance == 0 || this.currentAppearance == 1)
			StringItemControl().applyPadding(3);
	}

	/**
	 * Returns true for null text and also for an empty string, because the loop body never runs.
	 */
	boolean isFullOfBreakingSpace() {	
		if(normalizedText == null)
			return true;

		for(int i = 0, len = normalizedText.length(); i < len; i++)
			if(!TextUtil.isBreakingSpace(normalizedText.charAt(i)))
				return false;
		return true;
	}
	
	/**
	 * Both widths are reduced by the control padding, and remx also by the label width when a
	 * label is shown. Only the text before the first line break is fitted, so text containing a
	 * break is always split. The split point is moved back to the last breaking space. When there
	 * is none and the row is partly filled, p becomes 0, which moves the whole text to the next
	 * item. This item keeps the head, and a new chained item receives the tail.
	 */
	StringItem tryAndSplitStringItem(int remx, int maxx) {
		
		if(normalizedText == null)
			return null;
		
		remx -= StringItemControl().layout.toSize().dx;
		maxx -= StringItemControl().layout.toSize().dx;
		
		if(this.CapControl().getLabelText() != null && this.CapControl().getLabelText().length() != 0)
			remx -= labelPreferredWidth + FontHelper.getPrefixAdvance();

		String text = normalizedText;
		OptionItem control = StringItemControl();

		// Cut at the first line break, so a line never runs past it.
		int p = TextUtil.indexOfLineBreak(text);
		if (p != -1) {
			text = text.substring(0, p);
		}
		//Wrap at remaining width (what fits the row)
		p = TextUtil.fitLength(text, control.getFont(), remx);
		// The whole text fits in the remaining width, so no split is made.
		if (p == normalizedText.length())
			return null;

		if (p != 0) {
			// A whitespace character at the cut point is a valid break, so p is kept as it is.
			if (TextUtil.isWhitespace(normalizedText.charAt(p)))
				;
			else {
				//If StringItem is part of a flushing row, then try to fit into the available width of the form, not just the remaining width.

				int tmp = TextUtil.lastIndexOfBreakingSpace(normalizedText.substring(0, p));
				//if there is no breaking space possible on the row
				if (tmp == -1) {
					// remx differs from maxx only when part of the row is already used; in that
					// case, starting on a fresh row may give a better break than cutting inside a
					// word.
					if (remx != maxx) {
						//then try fitting the text at available form width
						int q = TextUtil.fitLength(text, control.getFont(), maxx);
						//If the text can break at a space at that width,
						//or there is no more text left to fit,
						//or there is a line break in the text,
						//move the text entirely to the next column or row.
						if (TextUtil.lastIndexOfBreakingSpace(normalizedText.substring(0, q)) != -1 || q == normalizedText.length() || TextUtil.isLineBreak(normalizedText.charAt(q)))
							p = 0;
					}
				} else
					p = tmp;

			}
		}

		// This item keeps characters 0 to p-1; only the control and textLayout are cut, while
		// normalizedText keeps the full string for the tail below.
		String left = normalizedText.substring(0, p);
		if (control != null)
			control.setText(left);
		textLayout.setText(left);

		if (isFullOfBreakingSpace())
			this.SetFlag(4);

		ComputeMinAndPrefSizesL();

		// One whitespace character at the cut is dropped, so the tail does not start with it.
		if (TextUtil.isWhitespace(normalizedText.charAt(p)))
			p++;

		// The two-argument constructor links the tail back to this item, so it inherits this
		// chain's appearance and selectability.
		StringItem fake = new StringItem(normalizedText.substring(p), this);

		fake.SetForm(iForm);
		fake.effectiveLayout = effectiveLayout;

		if (fake.isFullOfBreakingSpace())
			fake.SetFlag(4);

		fake.ComputeMinAndPrefSizesL();
		// Replaces any earlier link, so only the latest split is chained from this item.
		nextStringItem = fake;
		return fake;
	}

	/**
	 * Items in a split chain defer to their first item. Otherwise the item can be selectable only
	 * if it has a non-empty label or non-empty raw text.
	 */
	boolean IsSelectable() {
		if (precedingStringItem != null)
			return precedingStringItem.IsSelectable();
		if (getLabel() != null && getLabel().length() != 0)
			return super.IsSelectable();
		if (getText() != null && getText().length() != 0)
			return super.IsSelectable();
		return false;
	}

	boolean IsFlowed() {
		return IsUnlocked() && this.normalizedText != null
				&& this.currentAppearance != BUTTON_APPEARANCE;
	}

	/**
	 * With no label text and null normalizedText, the item counts as imperceptible whatever the
	 * superclass would say.
	 */
	boolean IsImperceptible() {
		if ((CapControl().getLabelText() != null && CapControl().getLabelText().length() != 0)
				|| normalizedText != null)
			return super.IsImperceptible();
		return true;
	}

	/**
	 * Applies only to items that are not flowed. A leading line break is removed from the shown
	 * text: with no label, the item is marked through a high layout bit. With a label that does
	 * not already end in a break, the break is either passed to the caller in codePoint[0] or
	 * appended to the label. A trailing break sets the sign bit and is trimmed. For example,
	 * "\nabc\n" with no label shows "abc".
	 */
	void DoPrepareForRowAdditionL(int[] remainingCol, int[] remainingLine,
			char[] codePoint) {

		super.DoPrepareForRowAdditionL(remainingCol, remainingLine, codePoint);

		int trimLeft = 0;
		int trimRight = 0;

		if (IsFlowed() == false && contentStartsWithRowBreak()) {
			if (HasLabel() == false) {
				this.effectiveLayout |= 0x40000000;
				trimLeft++;
			} else if (LabelEndsWithRowBreak() == false) {
				if (IsUnlocked())
					codePoint[0] = normalizedText.charAt(0);
				else
					CapControl().setLabel(CapControl().getLabelText() + "\n", true);
				trimLeft++;
			}
		}

		if (IsFlowed() == false && contentEndsWithRowBreak()) {
			this.effectiveLayout |= 0x80000000;
			trimRight++;
		} else if (normalizedText == null && IsUnlocked() == false
				&& LabelEndsWithRowBreak()) {
			this.effectiveLayout |= 0x80000000;
			// Only a locked item with no text and a label ending in a break reaches here; it adds
			// one to the caller's line count.
			remainingLine[0]++;
		}

		// Math.max keeps the end index at least trimLeft; for the one-character text "\n",
		// trimLeft and trimRight are both 1, and substring(1, 1) gives "" instead of throwing.
		if (normalizedText != null && (trimLeft > 0 || trimRight > 0))
			setTextOnlyInControl(normalizedText.substring(trimLeft,
					Math.max(trimLeft, normalizedText.length() - trimRight)));
	}

	/**
	 * Drops the split link, then puts the full normalizedText and all margins back, which undoes
	 * both splitting and row-break trimming.
	 */
	void ResetL() {
		super.ResetL();
		nextStringItem = null;
		ResetTextL();
		restoreAllMargins();
	}

	boolean contentStartsWithRowBreak() {
		return normalizedText != null && normalizedText.length() > 0
				&& TextUtil.isLineBreak(normalizedText.charAt(0));
	}

	boolean contentEndsWithRowBreak() {
		int i;
		return normalizedText != null
				&& (i = normalizedText.length()) != 0
				&& TextUtil.isLineBreak(normalizedText.charAt(i - 1));
	}

	/**
	 * Selectability is read before the text changes so that CheckSelectabilityL can compare the
	 * old and new values. The control is rebuilt only when the needed appearance differs from the
	 * installed one.
	 */
	public void setText(String text) {
		synchronized (Display.LCDUILock) {
			boolean isSelectable = IsSelectable();
			this.text = text;
			this.normalizedText = (text != null) ? text : "";
			int neededAppearance = getNeededAppearance();
			if (neededAppearance != currentAppearance)
				createControl(neededAppearance);
			ResetTextL();
			if (!IsFake())
				CheckSelectabilityL(isSelectable);
			updateForm();
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * setFont(null) still gives the controls the default font through effectiveFont, while getFont
	 * keeps reporting the default font for a null userFont.
	 */
	public void setFont(Font font) {
		synchronized (Display.LCDUILock) {
			userFont = font;
			effectiveFont = font != null ? font : Font.getDefaultFont();
			setFontInControl();
			if (IsFake() == false)
				RefreshL();
			updateForm();
			return;
		}
	}

	/**
	 * Selectability is captured before the superclass changes the label, because adding or
	 * removing the label can change it.
	 */
	public void setLabel(String s) {
		boolean isSelectable = IsSelectable();
		super.setLabel(s);		
		CheckSelectabilityL(isSelectable);
		refreshForm();
	}
	
	public Font getFont() {
		return userFont == null ? Font.getDefaultFont() : userFont;
	}

	/**
	 * With button appearance only textLayout gets the font. Otherwise the OptionItem gets the font
	 * too, and its layout is copied into textLayout.
	 */
	private void setFontInControl() {
		Font f = effectiveFont != null ? effectiveFont : Font.getDefaultFont();
		boolean hasUnderline = currentAppearance == PLAIN_APPEARANCE ? true : f
				.isUnderlined();
		PrototypeState control = CapControl().getContent();
		if (control != null && this.normalizedText != null) {
			textLayout.setFont(f.getImpl());
			if (currentAppearance != BUTTON_APPEARANCE) {
				((OptionItem) control).setFont(f.getImpl());
				((OptionItem) control).layoutInto(textLayout);
			}
		}
	}

	/**
	 * Width is a string width plus horizontal padding, at least the control's preferred width, or
	 * 0 when the OptionItem has no text. Height is a skin item size plus vertical padding, at
	 * least the control's height. In the OptionItem branch, controlPreferredSize stays at the zero
	 * Offset.
	 */
	void ComputeContentMinimumSize() {
		if (currentAppearance == NO_APPEARANCE)
			this.contentMinimumSize = new Offset();
		else {
			boolean forceNoTextComp = false;

			Offset controlPreferredSize = new Offset(-1, -1);
			Offset padding = new Offset(-1, -1);
			GDIFont font;

			if (currentAppearance == Item.BUTTON) {
				ListItem li = ButtonCtrl();
				controlPreferredSize = li.getContentSize();
				font = li.getTextControl().getFont();
				padding = li.getPadding().toSize();
			} else {
				controlPreferredSize = new Offset();
				font = StringItemControl().getFont();
				padding = StringItemControl().layout.toSize();
				if (StringItemControl().getText() == null
						|| StringItemControl().getText().length() == 0)
					forceNoTextComp = true;
			}

			if (forceNoTextComp) {
				contentMinimumSize.dx = 0;
			} else {
				int firstStringWidth = font.stringWidth(decodeString(""));
				contentMinimumSize.dx = firstStringWidth + padding.dx;
				contentMinimumSize.dx = Math.max(contentMinimumSize.dx,
						controlPreferredSize.dx);
			}
			contentMinimumSize.dy = SkinFactory.getInstance().getItemSize(
					287) + padding.dy;
			contentMinimumSize.dy = Math.max(contentMinimumSize.dy,
					controlPreferredSize.dy);
		}
	}

	/**
	 * Wraps textLayout at the form width minus the horizontal insets, then adds the insets back.
	 * For example, with a form width of 200 and insets of 4 and 4, it wraps at 192, and a 150 by
	 * 20 text gives a width of 158. A button is never smaller than its minimum size.
	 */
	void ComputeContentPreferredSizeL() {
		if (currentAppearance == NO_APPEARANCE) {
			contentPreferredSize = new Offset();
		} else {
			Insets2 padding = null;
			boolean forceNoTextComp = false;

			if (currentAppearance == Item.BUTTON) {
				ListItem li = ButtonCtrl();
				padding = li.getPadding();
			} else { // OptionItem
				padding = StringItemControl().layout;

				if (StringItemControl().getText() == null
						|| StringItemControl().getText().length() == 0)
					forceNoTextComp = true;
			}

			int preferredContentWidth = FormWidth()
					- (padding.leftInset + padding.rightInset);

			textLayout.setWrapWidth(preferredContentWidth);
			contentPreferredSize = textLayout.getPreferredSize();

			contentPreferredSize.dx += padding.leftInset + padding.rightInset;
			contentPreferredSize.dy += padding.topInset + padding.bottomInset;

			if (forceNoTextComp) {
				contentPreferredSize.dx = 0;
			}

			if (currentAppearance == Item.BUTTON) {
				contentPreferredSize.dx = Math.max(contentPreferredSize.dx,
						contentMinimumSize.dx);
				contentPreferredSize.dy = Math.max(contentPreferredSize.dy,
						contentMinimumSize.dy);
			}
		}
	}

	/**
	 * Gives the height needed at a given total width: textLayout wraps at that width minus
	 * padding, and a button's control height is a lower bound. ComputeWidthFormHeightL calls this
	 * for each width it tries.
	 */
	int ComputeHeightFromWidthL(int availableWidth) {
		Offset padding = null;
		int controlPreferredHeight = 0;
		Offset controlPreferredSize = new Offset(-1, -1);

		if (currentAppearance == BUTTON_APPEARANCE) {
			ListItem li = ButtonCtrl();
			controlPreferredSize = li.getContentSize();
			controlPreferredHeight = controlPreferredSize.dy;
			padding = li.getPadding().toSize();
		} else { // OptionItem
			padding = StringItemControl().layout.toSize();
		}

		textLayout.setWrapWidth(availableWidth - padding.dx);
		int h = textLayout.getPreferredSize().dy + padding.dy;

		return Math.max(controlPreferredHeight, h);
	}

	/**
	 * Walks back through the chain while IsFake holds and returns the first item for which it does
	 * not hold.
	 */
	Item RegularItem() {
		StringItem item = this;
		while (item.IsFake())
			item = item.precedingStringItem;
		return item;
	}

	/**
	 * Besides the superclass check, searches every item chained after this one.
	 */
	boolean Spawned(Item item) {

		if (super.Spawned(item))
			return true;

		StringItem current = nextStringItem;
		while (current != null) {
			if (current == item)
				return true;
			current = current.nextStringItem;
		}
		return false;
	}

	Item PreviousItem() {
		if (precedingStringItem != null)
			return precedingStringItem;
		return precedingLabel;
	}

	Item NextItem() {
		return nextStringItem;
	}

	/**
	 * Always restores the full normalizedText in the control and in textLayout, undoing truncation
	 * by splitting or by setTextOnlyInControl.
	 */
	void ResetTextL() {
		if (currentAppearance == BUTTON_APPEARANCE)
			((ListItem) CapControl().getContent()).setText(normalizedText);
		else
			((OptionItem) CapControl().getContent()).setText(normalizedText);
		textLayout.setText(normalizedText);

	}

	/**
	 * Changes only what is shown; normalizedText stays unchanged, so ResetTextL can restore the
	 * full text later.
	 */
	void setTextOnlyInControl(String text) {
		if (currentAppearance == BUTTON_APPEARANCE)
			((ListItem) CapControl().getContent()).setText(text);
		else
			((OptionItem) CapControl().getContent()).setText(text);
		textLayout.setText(text);
	}

	/**
	 * Reads textLayout, which every text setter updates together with the control.
	 */
	String getTextInControl() {
		return textLayout.getText();
	}

	/**
	 * A change between PLAIN and HYPERLINK only toggles the hyperlink state on the existing
	 * controls of the whole chain. Any other change rebuilds the control and returns true.
	 */
	boolean SelectabilityChangedL(boolean flag) {
		super.SelectabilityChangedL(flag);
		int neededAppearance = getNeededAppearance();
		if (neededAppearance != currentAppearance) {
			if ((neededAppearance != PLAIN && neededAppearance != HYPERLINK)
					|| (currentAppearance != PLAIN && currentAppearance != HYPERLINK)) {
				createControl(neededAppearance);
				return true;
			}
			setHyperLink(neededAppearance == HYPERLINK);
		}
		return false;
	}

	/**
	 * The first item of a chain decides for all items. An item that is not selectable gets PLAIN;
	 * a selectable one gets BUTTON_APPEARANCE if it was built with the button mode and
	 * PLAIN_APPEARANCE otherwise.
	 */
	int getNeededAppearance() {
		if (precedingStringItem != null)
			return precedingStringItem.getNeededAppearance();
		if (normalizedText == null)
			return NO_APPEARANCE;
		return !IsSelectable() ? PLAIN
				: (appearanceMode == BUTTON_APPEARANCE) ? BUTTON_APPEARANCE
						: PLAIN_APPEARANCE;
	}

	void setVisited(boolean flag) {
	}

	void doSetVisited(boolean flag) {
	}

	/**
	 * Applies the flag to this item and then to each item chained after it through nextStringItem.
	 */
	void setHyperLink(boolean flag) {
		StringItem current = this;
		do
			current.doSetHyperLink(flag);
		while ((current = current.nextStringItem) != null);
	}

	/**
	 * When the content is null, neither the check state nor currentAppearance changes.
	 */
	void doSetHyperLink(boolean flag) {

		OptionItem control = StringItemControl();

		if (control != null) {
			control.setChecked(flag);
			currentAppearance = flag ? PLAIN_APPEARANCE : PLAIN;
		}
	}

	/**
	 * Flag 1 is cleared and currentAppearance is set to NO_APPEARANCE while the old content is
	 * removed. A value with no case prints a message and installs no control, but is still stored
	 * as currentAppearance. The font is reapplied only once effectiveFont has been set, which the
	 * constructor's first setText has not yet done.
	 */
	private void createControl(int appearance) {
		CapControl().clearContent();
		this.currentAppearance = NO_APPEARANCE;
		ClearFlag(1);
		switch (appearance) {
		case NO_APPEARANCE:
			break;
		case Item.PLAIN:
		case Item.HYPERLINK:
			CreateStringItemControl(appearance);
			SetFlag(1);
			break;
		case Item.BUTTON:
			CreateButtonL();
			SetFlag(1);
			break;
		default:
			System.out.println((new StringBuffer()).append(decodeString(""))
					.append(appearance).append(decodeString("")).toString());
			break;
		}

		this.currentAppearance = appearance;
		if (effectiveFont != null)
			setFontInControl();
	}

	private void CreateButtonL() {
		ListItem listItem = new ListItem(CommandList(), 1,
				accessor);
		listItem.setText(normalizedText);
		textLayout.setText(normalizedText);
		CapControl().setContent(listItem);
		listItem.setStyle(0);
	}

	/**
	 * isUnderLine holds an appearance value; the OptionItem receives true only when it equals
	 * PLAIN_APPEARANCE.
	 */
	private void CreateStringItemControl(int isUnderLine) {
		OptionItem option = new OptionItem(new Item$ItemAccessor(this, this),
				(isUnderLine == PLAIN_APPEARANCE), requestedSize);

		option.setText(normalizedText);
		textLayout.setText(normalizedText);
		CapControl().setContent(option);
	}

	/**
	 * Builds a ListItem that is never installed, only to measure its preferred size.
	 */
	private void ComputeMinButtonSizeL() {
		ListItem listItem = new ListItem(CommandList(), 1,
				accessor);
		listItem.setStyle(0);
		listItem.setText(decodeString(""));
		minButtonSize = listItem
				.computePreferredSize();
		listItem = null;
	}

	/**
	 * Takes the available height in remainingLine[0], returns a width and writes back the height
	 * used. If the text at full width is too tall, lines are capped to what fits and the truncated
	 * size is reported. Otherwise a binary search finds the narrowest width whose height still
	 * fits.
	 */
	int ComputeWidthFormHeightL(int[] remainingLine) {
		int width = this.FormWidth();

		Insets2 padding = null;
		int firstStringWidth = 0;
		int availableWidth = 0;
		int textHeight = 0;
		int textWidth = 0;

		if (currentAppearance == BUTTON_APPEARANCE) {
			ListItem li = ButtonCtrl();
			padding = li.getPadding();
			GDIFont font = li.getTextControl().getFont();
			firstStringWidth = font.stringWidth(decodeString(""));
		} else {
			padding = StringItemControl().layout;
			firstStringWidth = effectiveFont.stringWidth(decodeString(""));
		}
		availableWidth = width - (padding.leftInset + padding.rightInset);

		textLayout.setWrapWidth(availableWidth);
		// One text row is at least the content minimum height; otherwise it is the font height
		// plus line spacing.
		textHeight = Math.max(contentMinimumSize.dy, textLayout.getFont()
				.getHeight()
				+ textLayout.getLineSpacing());

		Offset preferredTextSize = textLayout.getPreferredSize();
		if (preferredTextSize.dy > remainingLine[0]) {
			// For example, with 50 remaining, insets of 2 and 2, and a textHeight of 15, there are
			// 46 / 15 = 3 rows. This is clamped to the line count and to at least 1, so a 5-line
			// text shows 3.
			int rowCount = (remainingLine[0] - textLayout.layout.topInset - textLayout.layout.bottomInset)
					/ textHeight;
			rowCount = Math.min(rowCount, textLayout.getLineCount());
			rowCount = Math.max(1, rowCount);
			textLayout.setMaxLines(rowCount);
			Offset labelSize = textLayout.getSize();

			remainingLine[0] = labelSize.dy;

			textWidth = textLayout.getPreferredSize().dx
					+ textLayout.getFont().stringWidth(decodeString(""));
			return textWidth;
		} else {
			// binary search for the narrowest width that fits the remaining height
			int p = firstStringWidth;
			int p2 = width + 1;
			Offset best = new Offset(width, remainingLine[0]);
			// Each step halves the interval from p to p2 and moves p2 down when the height at q
			// fits and p up when it does not. best keeps the smallest tried width whose height
			// fits and starts at the full width, so a width is always returned. The loop stops
			// when p and p2 are adjacent.
			do {
				int q = (p + p2) / 2;
				int q2 = ComputeHeightFromWidthL(q);
				if (q < best.dx && q2 <= remainingLine[0])
					best = new Offset(q, q2);
				if (q2 <= remainingLine[0])
					p2 = q;
				else
					p = q;
			} while (p2 - p > 1);
			// The height of the chosen width is written back for the caller, and the line limit is
			// recomputed for it.
			remainingLine[0] = best.dy;

			int rowCount = (remainingLine[0] - textLayout.layout.topInset - textLayout.layout.bottomInset)
					/ textHeight;
			rowCount = Math.min(rowCount, textLayout.getLineCount());
			rowCount = Math.max(1, rowCount);

			textLayout.setMaxLines(rowCount);
			return best.dx;
		}
	}

	void setNextStringItem(StringItem nextStringItem) {
		this.nextStringItem = nextStringItem;
	}

	StringItem getNextStringItem() {
		return nextStringItem;
	}

	void setPrecedingStringItem(StringItem precedingStringItem) {
		this.precedingStringItem = precedingStringItem;
	}

	StringItem getPrecedingStringItem() {
		return precedingStringItem;
	}

	/**
	 * The casts here and in StringItemControl hold only while the matching control type is
	 * installed, which follows currentAppearance.
	 */
	ListItem ButtonCtrl() {
		return (ListItem) CapControl().getContent();
	}

	OptionItem StringItemControl() {
		return (OptionItem) CapControl().getContent();
	}

	void handleTrigger() {
		handleProcessCommand(0);
	}

	/**
	 * type is not read. The listener and default command are read under LCDUILock, but the
	 * callback runs only under calloutLock. Nothing happens when there are no commands, no
	 * listener or no default command, and any Throwable from the callback goes to
	 * Display.handleThrowable.
	 */
	void handleProcessCommand(int type) {
		if (getCommandCount() <= 0 || itemCommandListener == null)
			return;
		
		ItemCommandListener listener = null;
		Command command = null;
		
		synchronized (Display.LCDUILock) {
			listener = itemCommandListener;
			command = defaultCommand;
		}
		if (listener != null)
			try {
				synchronized (Display.calloutLock) {
					if (command != null)
						listener.commandAction(command, this);
				}
			} catch (Throwable t) {
				Display.handleThrowable(t);
			}
	}

	// Decodes an obfuscated string constant
	private static String decodeString(String str) {
		
		// Each character is XORed with one of five keys chosen by its index modulo 5, so applying
		// the method twice gives back the input.
		char[] chars = str.toCharArray();
		int length = chars.length;
		int i = 0;
		
		while (i < length) {
			int key;
			switch(i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 25;   
				break;
			case 2:
				key = 93;
				break;				
			case 3:
				key = 100;
				break;
			default:
				key = 97;
				break;
			}

			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		
		return new String(chars);
		
	}
}
