/*
 * Choice item that keeps its entries in the elements vector and shows them either as an inline
 * list or, for the popup type, as a one-row box that opens a ChoiceGroup$Popup window. Public
 * mutators lock on Display.LCDUILock, change elements, mark layoutValid false and ask the form to
 * refresh. doLayout later rebuilds lines, one ChoiceGroup$Line per element with wrapped text, and
 * computes contentWidth and contentHeight. Painting, traversal and pointer handling find rows
 * through lines, so they rely on a current layout, and focus is kept as focusedIndex into
 * elements. Selection lives in each element's flag: type 2 lets flags vary freely, while the other
 * types keep at most one flag set.
 */
package n7710.javax.microedition.lcdui;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import n7710.com.nokia.phone.sdk.concept.ui.PaneManager;
import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import com.nokia.phone.sdk.concept.ui.widgets.ScrollBar;
import n7710.com.nokia.phone.sdk.prototype.form.item.ForwardingItem;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class ChoiceGroup extends Item implements Choice {

	private Font defaultFont = Font.getFont(0, 0, 16);

	/**
	 * Width and height kept at the left of each row for the check box or radio icon in
	 * non-IMPLICIT types; also the tap zone that toggles an entry.
	 */
	int[] indicatorSize = new int[] { 25, 25 };

	/**
	 * Upper bound on image width and height, used by layout and as the clip when images are drawn.
	 */
	int[] maxImageSize = new int[] { 256, 200 };

	/**
	 * Hit box of the drop-down icon in the popup box, set by paintPopupStyle and tested on
	 * release.
	 */
	private int[] popupBounds = new int[4];

	/**
	 * Limits the popup window to this many rows and stops word wrapping an entry once it has
	 * maxRows - 1 text pieces.
	 */
	int maxRows = 8;

	private static final int ROW_PADDING = 6;

	private static final int[] defaultIndicatorSize = new int[] { 25, 25 };

	/**
	 * Scrollbar rectangle as x, y, width, height, used only when hasScrollbar is set.
	 */
	private int[] scrollBounds = new int[4];

	private boolean hasScrollbar;

	boolean fullWidth;

	List listener;

	/**
	 * lines is rebuilt by doLayout with one line per element in the same order, so a line index
	 * from getLineAt doubles as an element index.
	 */
	private Vector elements = new Vector();
	private Vector lines = new Vector();
	private int choiceType;
	private int fitPolicy;

	/**
	 * Index of the focused element, or -1 when none; insert and delete shift it to stay on the
	 * same entry where they can.
	 */
	private int focusedIndex = -1;

	/**
	 * Number of entries with an image, kept in step by insert, set and delete; doLayout adds image
	 * width to contentWidth only while it is positive.
	 */
	private int imageCount = 0;

	private static final int defaultWidth2 = 122;

	private static final int itemHeight = 27;

	private static final int anchor = 20;

	private boolean sizeDirty;
	private DisplayManager displayManager;
	private int maxWidth = defaultWidth2;
	private int[] sizeCache = new int[2];

	/**
	 * Cleared whenever entries, fonts or the fit policy change; doLayout returns at once while it
	 * is true.
	 */
	private boolean layoutValid = false;

	private boolean focusChanged = false;

	/**
	 * Widest first text piece plus padding, indicator and image widths, from doLayout; the popup
	 * window reads it for its row width.
	 */
	private int contentWidth;

	private int contentHeight;

	/**
	 * Width given to text wrapping; callPreferredWidth updates it for the popup type and lays out
	 * again when it changes.
	 */
	private int availableWidth = 480;

	/**
	 * Scroll position used with the scrollbar and by pointer hit testing; painting subtracts it
	 * together with scrollOffset.
	 */
	private int scrollTop = 0;

	private int[] upButtonBounds = new int[4];

	private int[] downButtonBounds = new int[4];

	/**
	 * Scroll position used when a fixed preferred height is requested (requestedSize.dy not -1).
	 */
	private int scrollOffset = 0;

	/**
	 * Set after each paint: whether the focused line was found cut off above or below.
	 */
	private boolean canScrollUp;

	private boolean canScrollDown;

	boolean hasLargeImage = false;

	private String[] itemStrings;

	private ChoiceGroup$Popup popup = new ChoiceGroup$Popup(this);

	private ChoiceGroup$PointerState pointerState = new ChoiceGroup$PointerState(
			this);

	/**
	 * Wrapped lines of the selected entry's text in the popup box; popupTopIndex picks the one
	 * drawn, and traversal steps through them.
	 */
	private String[] popupLines;

	private int popupTopIndex = 0;
	/**
	 * launchInternalCommand compares against the first of these to choose between committing and
	 * cancelling the popup.
	 */
	private Command[] commands2 = new Command[] { new Command(decodeString(""),
			1, 0), new Command(decodeString(""), 1, 0),

	};
	/**
	 * Of these icons, the checkbox pair is drawn for MULTIPLE rows, the radio pair for EXCLUSIVE
	 * rows, and the scroll-up and drop-down icons by the popup box and window.
	 */
	private static final Image checkboxOffIcon = Image
			.createIcon(decodeString(""));
	private static final Image spareIcon = Image
			.createIcon(decodeString(""));
	private static final Image checkboxOnIcon = Image
			.createIcon(decodeString(""));
	private static final Image secondSpareIcon = Image
			.createIcon(decodeString(""));
	private static final Image thirdSpareIcon = Image
			.createIcon(decodeString(""));
	private static final Image fourthSpareIcon = Image
			.createIcon(decodeString(""));
	private static final Image radioOffIcon = Image
			.createIcon(decodeString(""));
	private static final Image radioOnIcon = Image
			.createIcon(decodeString(""));
	private static final Image scrollUpIcon = Image
			.createIcon(decodeString(""));
	private static final Image dropDownIcon = Image
			.createIcon(decodeString(""));

	/**
	 * Starts with no entries.
	 */
	public ChoiceGroup(String label, int choiceType) {
		this(label, choiceType, new String[0], null);
	}

	public ChoiceGroup(String label, int choiceType, String stringItems[],
			Image images[]) {
		this(label, choiceType, stringItems, images, false);
	}

	/**
	 * Type 3 is accepted only when flag is true, and types 1, 2 and 4 always; any other type
	 * throws. Every string is checked for null and the image array length matched before anything
	 * is appended, so a bad argument leaves no partial entries.
	 */
	ChoiceGroup(String s, int type, String[] elements, Image[] images,
			boolean flag) {
		super(s);
		if (displayManager == null) {
			displayManager = DisplayManagerBin.getDisplayManager();
		}
		if (type != 2 && type != 1 && (type != 3 || !flag) && type != 4) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] == null) {
				throw new NullPointerException();
			}
		}
		if (images != null && elements.length != images.length) {
			throw new IllegalArgumentException();
		}

		synchronized (Display.LCDUILock) {
			this.choiceType = type;
			CapControl().setFocusable(true);
			CapControl().setContent(new ForwardingItem(accessor));
			for (int i = 0; i < elements.length; i++) {
				this.append(elements[i], images != null ? images[i] : null);
			}
			// The group starts with no focused entry.
			this.focusedIndex = -1;
		}
	}

	public int size() {
		return this.elements.size();
	}

	/**
	 * Both getters check the index under the lock; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public String getString(int index) {
		String stringPart;

		synchronized (Display.LCDUILock) {
			this.checkIndex(index);
			stringPart = ((ChoiceGroup$ChoiceElement) this.elements
					.elementAt(index)).getStringPart();
		}

		return stringPart;
	}

	public Image getImage(int index) {
		Image imagePart;

		synchronized (Display.LCDUILock) {
			this.checkIndex(index);
			imagePart = ((ChoiceGroup$ChoiceElement) this.elements
					.elementAt(index)).getImagePart();
		}

		return imagePart;
	}

	/**
	 * Appends at the end and returns the new index, which equals the old size.
	 */
	public int append(String s, Image image) {
		int n = -1;
		synchronized (Display.LCDUILock) {
			this.checkNull(s, image);

			n = this.insertImpl((int) this.elements.size(), s, image);
		}
		return n;
	}

	/**
	 * n may equal size(), which appends; only negative or larger values throw.
	 */
	public void insert(int n, String s, Image image) {
		synchronized (Display.LCDUILock) {
			if (n < 0 || n > this.elements.size()) {
				throw new IndexOutOfBoundsException();
			}
			this.checkNull(s, image);
			this.insertImpl(n, s, image);
		}
	}

	/**
	 * Removes one entry and keeps imageCount and focus in step. If a layout was current, focus
	 * then moves to the entry now at the removed position, or to the new last entry when the last
	 * one was removed. An emptied group has no focus.
	 */
	public void delete(int index) {
		synchronized (Display.LCDUILock) {
			this.checkIndex(index);
			ChoiceGroup$ChoiceElement ce = null;
			try {
				if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(index))
						.getImagePart() != null) {
					--this.imageCount;
				}
				this.elements.removeElementAt(index);
				// Focus moves back when the removed entry was at or before it, except at 0.
				// Example: focus 3 and delete 1 gives 2; focus 0 and delete 0 stays 0.
				if (this.focusedIndex >= index && this.focusedIndex > 0) {
					--this.focusedIndex;
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				throw new IndexOutOfBoundsException(
						decodeString("") + ex);
			}

			if (this.elements.size() == 0) {
				this.focusedIndex = -1;
			}

			if (this.layoutValid) {
				this.layoutValid = false;

				if (this.elements.size() > 0) {
					this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements
							.elementAt((index != this.elements.size() ? index
									: index - 1)));
					this.focusChanged = true;
				}
			}

			this.refreshForm();
			this.invalidate();

		}
	}

	/**
	 * Removes entries from the front one by one, then clears focus and forces a relayout.
	 */
	public void deleteAll() {
		synchronized (Display.LCDUILock) {
			while (this.elements.size() > 0) {
				this.elements.removeElementAt(0);
			}
			this.focusedIndex = -1;

			this.layoutValid = false;
			this.refreshForm();
			this.invalidate();

		}
	}

	/**
	 * Replaces the text and image of an entry; setImpl keeps its selection flag and font.
	 */
	public void set(int index, String str, Image img) {
		synchronized (Display.LCDUILock) {
			this.checkIndex(index);
			this.checkNull(str, img);
			this.setImpl(index, str, img);
		}
	}

	/**
	 * Type 2 reads the element's own flag. Other types compare with getSelectedIndex, which may
	 * select entry 0 as a side effect when nothing is selected.
	 */
	public boolean isSelected(int index) {
		boolean selected;

		synchronized (Display.LCDUILock) {
			this.checkIndex(index);
			if (this.choiceType != 2) {
				selected = this.getSelectedIndex() == index;
			} else {
				selected = ((ChoiceGroup$ChoiceElement) this.elements
						.elementAt(index)).isSelected();
			}
		}

		return selected;
	}

	/**
	 * Type 2 and an empty group give -1. Type 3 with a focused entry returns the focused index
	 * without reading the flags. Otherwise the first flagged element wins, and if none is flagged,
	 * entry 0 is selected and returned, so this getter can change state. It takes no lock itself.
	 */
	public int getSelectedIndex() {
		int index = 0;

		if (this.choiceType == 2) {
			index = -1;
		} else if (this.elements.size() == 0) {
			index = -1;
		} else {
			if (this.choiceType == 3 && this.focusedIndex != -1) {
				index = this.focusedIndex;
			} else {
				boolean isSelected = false;
				for (int i = 0; i < this.elements.size(); i++) {
					if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(i))
							.isSelected()) {
						index = i;
						isSelected = true;
						break;
					}
				}

				if (isSelected != true) {
					this.setSelectedIndex(0, true);
					index = 0;
				}
			}
		}

		return index;
	}

	/**
	 * Fills the caller's array, writing false past the last entry, and returns how many entries
	 * are selected; checkFlag throws for a null or short array.
	 */
	public int getSelectedFlags(boolean selectedArray[]) {
		int selectedCount = 0;

		synchronized (Display.LCDUILock) {
			this.checkFlag(selectedArray);

			for (int i = 0; i < this.elements.size(); i++) {
				if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(i))
						.isSelected()) {
					selectedArray[i] = true;
					++selectedCount;
				} else {
					selectedArray[i] = false;
				}
			}

			for (int i = this.elements.size(); i < selectedArray.length; ++i) {
				selectedArray[i] = false;
			}
			// A type other than 2 with nothing selected gets entry 0 selected, so the count
			// reported is then 1.
			if (this.choiceType != 2 && selectedCount == 0
					&& this.elements.size() > 0) {
				this.setSelectedIndex(0, true);
				selectedArray[0] = true;
				++selectedCount;
			}

		}

		return selectedCount;
	}

	/**
	 * Public entry that takes the lock; setSelectedIndexImpl does the work.
	 */
	public void setSelectedIndex(int index, boolean value) {
		synchronized (Display.LCDUILock) {
			this.setSelectedIndexImpl(index, value);
		}
	}

	public void setSelectedFlags(boolean[] selectedArray) {
		int anInt = 0;
		synchronized (Display.LCDUILock) {
			int anInt2 = 0;
			this.checkFlag(selectedArray);

			ChoiceGroup$ChoiceElement actualSelected = null;

			// For single-selection types only the first flagged element gets
			// selected; if no element is flagged, the first element is.
			if (this.choiceType == 2) {
				// Type 2 copies every flag as given.
				for (int i = 0; i < this.elements.size(); i++) {
					((ChoiceGroup$ChoiceElement) this.elements.elementAt(i))
							.select(selectedArray[i]);
				}
			} else {
				for (int i2 = 0; i2 < this.elements.size(); ++i2) {
					if (actualSelected == null) {
						if (((boolean) selectedArray[i2])) {
							actualSelected = (ChoiceGroup$ChoiceElement) this.elements
									.elementAt(i2);
							actualSelected.select(true);
						} else {
							((ChoiceGroup$ChoiceElement) this.elements
									.elementAt(i2)).select(false);
						}
					} else {
						((ChoiceGroup$ChoiceElement) this.elements.elementAt(i2))
								.select(false);
					}
				}

				if (actualSelected == null && this.elements.size() > 0) {
					actualSelected = (ChoiceGroup$ChoiceElement) this.elements
							.elementAt(0);
					actualSelected.select(true);
				}

			}

			// getSelectedIndex returns the focused index for type 3, so focus must follow the new
			// selection there.
			if (this.getOwner() != null && this.choiceType == 3) {
				this.setFocusedElement(actualSelected);
				anInt = 1;
			}
			this.repaint();

		}
	}

	/**
	 * Accepts 0 to 2 and throws before locking otherwise. Only a real change invalidates the
	 * layout; policy 2 makes doLayout keep each entry to one text piece.
	 */
	public void setFitPolicy(int policy) {
		if (policy < 0 || policy > 2) {
			throw new IllegalArgumentException();
		}

		synchronized (Display.LCDUILock) {
			if (this.fitPolicy != policy) {
				this.fitPolicy = policy;

				this.layoutValid = false;

				this.refreshForm();
				this.invalidate();

			}
		}
	}

	public int getFitPolicy() {
		return this.fitPolicy;
	}

	/**
	 * A null font restores the default font. The layout is redone at once, not at the next size
	 * query.
	 */
	public void setFont(int n, Font font) {
		synchronized (Display.LCDUILock) {
			this.checkIndex(n);

			if (font == null) {
				((ChoiceGroup$ChoiceElement) this.elements.elementAt(n))
						.setFont(Font.getDefaultFont());
			} else {
				((ChoiceGroup$ChoiceElement) this.elements.elementAt(n))
						.setFont(font);
			}

			this.layoutValid = false;
			doLayout();
		}
	}

	public Font getFont(int n) {
		Font font;

		synchronized (Display.LCDUILock) {
			this.checkIndex(n);
			font = ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n))
					.getFont();
		}

		return font;
	}

	/**
	 * Both sizes come from the call* methods below.
	 */
	void ComputeContentMinimumSize() {
		this.contentMinimumSize.dx = this.callMinimumWidth();
		this.contentMinimumSize.dy = this.callMinimumHeight();
	}

	void ComputeContentPreferredSizeL() {
		this.contentPreferredSize.dx = this.callPreferredWidth(0);
		// Passing 0 as the width makes callPreferredHeight lay out again whenever availableWidth
		// is not 0.
		this.contentPreferredSize.dy = this.callPreferredHeight(0);
	}

	/**
	 * True unless bit 0x4000 of the layout flags is set.
	 */
	boolean MustBeAloneOnRow() {
		return (this.layout & 0x4000) <= 0;
	}

	boolean IsSelectable() {
		return true;
	}

	/**
	 * On entry with no focused entry, traversal location 0 or 6 focuses the first entry and 1 the
	 * last; other locations leave none focused. An existing focus is applied again, which
	 * recomputes focusChanged.
	 */
	void SetFocus(boolean forward, int traversalLocation, boolean allocate) {
		if (this.size() > 0) {
			if (this.focusedIndex == -1) {
				switch (traversalLocation) {
				case 0:
				case 6:
					this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements
							.elementAt(0));
					break;

				case 1:
					this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements
							.elementAt(this.elements.size() - 1));
					break;

				default:
					break;
				}
			} else {
				this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements
						.elementAt(this.focusedIndex));
			}
		}

		super.SetFocus(forward, traversalLocation, allocate);
	}

	/**
	 * Minimum width is the widest ellipsis drawn in each entry's font, plus a fixed width from
	 * UIConstants for entries with an image.
	 */
	int callMinimumWidth() {
		if (!this.layoutValid) {
			this.doLayout();
		}

		int indicatorWidth = 0;
		int minimumWidth = 0;

		if (this.choiceType == 1 || this.choiceType == 2) {
			int withIndicator = indicatorWidth
					+ UIConstants.EMPTY_INT_ARRAY_1[2];
		}

		for (int i = 0; i < this.elements.size(); i++) {
			int width = 0;

			ChoiceGroup$ChoiceElement elem = (ChoiceGroup$ChoiceElement) this.elements
					.elementAt(i);

			Font font = elem.getFont();

			if (elem.getImagePart() != null) {
				width += UIConstants.EMPTY_INT_ARRAY_2[2];
			}

			width += font.charsWidth(new char[] { '.', '.', '.' }, 0, 3);

			if (width > minimumWidth) {
				minimumWidth = width;
			}
		}

		return minimumWidth;
	}

	/**
	 * Popup type: the text area is the owner's width, the viewport width for a List and the Form()
	 * width otherwise, less 12 pixels of padding, the drop-down icon and 4 more. Example: width
	 * 240 and a 20-pixel icon give 204. A change triggers a relayout, and the returned width adds
	 * that space back to contentWidth. Other types return contentWidth, or the display width when
	 * fullWidth is set.
	 */
	int callPreferredWidth(int height) {
		if (!this.layoutValid) {
			this.doLayout();
		}
		if (this.choiceType == POPUP) {
			int newAvail = (getOwner() instanceof List ? getOwner().viewport[2]
					: this.Form().getWidth())
					- (12 + dropDownIcon.getWidth() + 4);
			if (this.availableWidth != newAvail) {
				this.availableWidth = newAvail;
				this.layoutValid = false;
				doLayout();
			}
			return contentWidth + 12 + dropDownIcon.getWidth() + 4;
		} else {
			return this.fullWidth ? Device.getDisplayWidth() : this.contentWidth;
		}
	}

	int callMinimumHeight() {
		return itemHeight;
	}

	/**
	 * The popup type is always one 27-pixel row; other types lay out again when the width passed
	 * differs from availableWidth.
	 */
	int callPreferredHeight(int _width) {
		if (this.choiceType == POPUP) {
			return itemHeight;
		}
		if (!this.layoutValid || this.availableWidth != _width) {
			this.layoutValid = false;
			doLayout();
		}
		return this.contentHeight;
	}

	/**
	 * Draws only lines that overlap the clip, shifted by both scroll positions. The focused line
	 * uses the highlight colour and gets focus borders while CapControl() reports focus; each line
	 * also draws its check or radio icon and its image clipped to maxImageSize. The scrollbar is
	 * then painted and its button hit boxes stored for pointer handling, and canScrollUp and
	 * canScrollDown record whether the focused line was found cut off.
	 */
	void callPaint(final Graphics g, int globalX, int globalY) {
		super.callPaint(g, globalX, globalY);
		if (this.choiceType == POPUP) {
			paintPopupStyle(g);
			return;
		}
		int clipTop = g.getClipY() + scrollOffset;
		int clipBottom = scrollOffset
				+ (g.getClipY() + g.getClipHeight());
		int clipWidth = g.getClipWidth();
		boolean focused = false;
		boolean canScrollUp = false;
		boolean canScrollDown = false;
		boolean foundFocus = false;
		int j = 0;
		// Lines are in top order, so the loop can stop at the first one that starts below the
		// clip.
		while (j < lines.size()) {
			ChoiceGroup$Line line = (ChoiceGroup$Line) lines.elementAt(j);
			if (line.top + line.height < (clipTop) + this.scrollTop) {
			} else {
				if (line.top > clipBottom + this.scrollTop) {
					break;
				}
				if (line.startsElement) {
					focused = (getFocusedLine() == line);
				}
				if (line.top + line.height <= 0) {
					if (focused) {
						canScrollUp = true;
					}
				} else if (line.top >= clipBottom + this.scrollTop) {
					if (focused) {
						canScrollDown = true;
					}
					break;
				} else {
					if (focused && CapControl().isFocused()) {
						int focusWidth;
						if (fullWidth) {
							focusWidth = iForm.viewport[2];
						} else {
							focusWidth = clipWidth;
							if (hasScrollbar) {
								// 20 pixels are kept free for the scrollbar.
								focusWidth -= 20;
							}
						}
						int focusSize[] = new int[] { 0, 0, focusWidth, 0 };
						focusSize[2] -= focusSize[0];
						drawFocusBorders(g, focusSize[0], line.top
								- this.scrollOffset - this.scrollTop,
								focusSize[2], line.height);
					}
					if (line.textLines != null) {
						if (focused) {
							g.setColor(Device.FG_H_COLOR);
						} else {
							g.setColor(Device.FG_COLOR);
						}
						g.setFont(ChoiceGroup$ChoiceElement
								.measureFontAccess(line.element));
						for (int i = 0; i < line.textLines.length; i++) {
							ChoiceGroup$TextLine text = line.textLines[i];
							// Each piece is drawn at the line top plus its own offset and the
							// 6-pixel row padding, trimmed of outer spaces.
							g.drawString((text.text).trim(), text.x, line.top
									+ text.y + 6 - this.scrollOffset
									- this.scrollTop, anchor);
						}
					}
					if (line.startsElement) {
						if (this.choiceType == MULTIPLE) {
							if (line.element.isSelected()) {
								g.drawImage(checkboxOnIcon, 3, line.top + 2
										- this.scrollOffset - this.scrollTop,
										0);
							} else {
								g.drawImage(checkboxOffIcon, 3, line.top + 2
										- this.scrollOffset - this.scrollTop,
										0);
							}
						} else if (this.choiceType == EXCLUSIVE) {
							if (line.element.isSelected()) {
								g.drawImage(radioOnIcon, 3, line.top + 2
										- scrollOffset - scrollTop, 0);
							} else {
								g.drawImage(radioOffIcon, 3, line.top + 2
										- this.scrollOffset - this.scrollTop,
										0);
							}
						}
						if (line.image != null) {
							int oldClip[] = new int[4];
							oldClip[0] = g.getClipX();
							oldClip[1] = g.getClipY();
							oldClip[2] = g.getClipWidth();
							oldClip[3] = g.getClipHeight();

							// Images sit right of the indicator column in non-IMPLICIT types, 6
							// pixels in.
							int imageIndent = choiceType != IMPLICIT ? indicatorSize[0]
									: 0;
							g.clipRect(imageIndent + ROW_PADDING, (line.top)
									+ 2 - (this.scrollOffset) - (this.scrollTop),
									maxImageSize[0], maxImageSize[1]);
							g.drawImage(line.image, imageIndent + ROW_PADDING,
									(line.top) + 2 - this.scrollOffset
											- this.scrollTop, 0);
							g.setClip(oldClip[0], oldClip[1], oldClip[2],
									oldClip[3]);
						}
					}
					if (focused) {
						foundFocus = true;
						if (line.top < 0) {
							canScrollUp = true;
						}
						if (line.top + line.height > clipBottom) {
							canScrollDown = true;
						}
					}
				}
			}
			j++;
		}
		if (hasScrollbar) {
			int width = clipWidth;
			int screenBoundsForForm[] = PaneManager
					.getPaneManager()
					.getBoundsFor(getOwner());
			// The scrollbar top is found in screen coordinates from the owner's screen bounds, the
			// owner's view offset, this item's y and scrollBounds; if that lies above the owner's
			// top, the drawing is clipped to start at the owner's top.
			int top = screenBoundsForForm[1]
					- ((this.getOwner()).view[1] - this.bounds[1] - 1)
					+ scrollBounds[1];
			int barTop = top;
			int barHeight = screenBoundsForForm[1] + screenBoundsForForm[3]
					- top;
			if (top < screenBoundsForForm[1]) {
				barTop = screenBoundsForForm[1];
				barHeight = g.getClipHeight();
			}
			if (barHeight > 0) {
				if (scrollBounds[3] > barHeight) {
					barHeight = barHeight;
				} else {
					barHeight = (scrollBounds[3]);
				}
				// Button boxes match the bar: the up button is the top cap and the down button the
				// bottom edge.
				ScrollBar.setBounds(width, top, anchor, scrollBounds[3]);
				g.getImpl().setClip(width, barTop, anchor, barHeight);
				ScrollBar.paintScrollBar(g.getImpl(), scrollBounds[3],
						this.contentHeight, this.scrollTop, scrollBounds[3]
								- scrollBounds[1], false);
				upButtonBounds[0] = width;
				upButtonBounds[1] = top;
				upButtonBounds[2] = anchor;
				upButtonBounds[3] = ScrollBar.capSize[1];
				downButtonBounds[0] = width;
				downButtonBounds[1] = (top) + scrollBounds[3]
						- ScrollBar.edgeSize[1];
				downButtonBounds[2] = anchor;
				downButtonBounds[3] = ScrollBar.edgeSize[1];
			} else {
				// Zeroed boxes stop scrollbar taps, because callPointerPressed requires an x above
				// 0.
				upButtonBounds[3] = upButtonBounds[2] = upButtonBounds[1] = upButtonBounds[0] = 0;
				downButtonBounds[3] = downButtonBounds[2] = downButtonBounds[1] = downButtonBounds[0] = 0;
			}
		}
		this.canScrollUp = foundFocus && canScrollUp;
		this.canScrollDown = foundFocus && canScrollDown;
	}

	/**
	 * Draws the closed popup box: the selected entry's image and one line of its text, a border,
	 * and the drop-down icon on the right, whose rectangle is stored in popupBounds for taps. Text
	 * wider than contentWidth less the image and 12 pixels is wrapped into popupLines, and
	 * popupTopIndex, kept within that array, picks the line drawn. The image shows only while the
	 * first line is drawn.
	 */
	private void paintPopupStyle(Graphics g) {
		if (size() <= 0) {
			return;
		}
		int clipWidth = g.getClipWidth();

		String lbl = getLabel();

		String str = null;
		int indent = 0;
		Image im = null;

		int index = getSelectedIndex();
		Font f = defaultFont;
		if (index != -1) {
			ChoiceGroup$ChoiceElement elem = (ChoiceGroup$ChoiceElement) elements
					.elementAt(index);
			f = ChoiceGroup$ChoiceElement.measureFontAccess(elem);
			// The popup window reuses the selected entry's measuring font for its rows.
			popup.selectedFont = f;
			if (elem.getImagePart() != null) {
				im = elem.getImagePart();
			}
			if (elem.getStringPart() != null) {
				str = elem.getStringPart();
				// Example: contentWidth 150, a 20-pixel image and text 130 wide: 130 + 20 + 12 =
				// 162 > 150, so the text wraps at 118 pixels.
				if (f.stringWidth(str) + (im == null ? 0 : im.getWidth())
						+ 12 > this.contentWidth) {
					int textWidth = this.contentWidth
							- (im == null ? 0 : im.getWidth()) - 12;
					TextWrapper wrapper = TextWrapper.acquire();
					wrapper.setFont(f.getImpl());
					wrapper.setText(str);
					if (!wrapper.nextLine(textWidth)) {
						wrapper.setWordWrap(true);
					}

					String line = "";
					boolean first = true;
					popupLines = new String[0];
					// Lines after the first may also use the space of the image.
					while ((line = wrapper.wrapLine(first ? textWidth
							: textWidth + (im == null ? 0 : im.getWidth()))) != null) {
						first = false;
						String tmpLines[] = new String[(this.popupLines).length + 1];
						if ((this.popupLines).length > 0) {
							System.arraycopy((this.popupLines), 0, tmpLines, 0,
									(this.popupLines).length);
						}
						tmpLines[(this.popupLines).length] = line;
						this.popupLines = tmpLines;
					}
					wrapper.reset();

					// A negative index becomes 0. An index past the end moves to the last line; if
					// it is already 0, no lines were produced and an empty string is drawn.
					if (this.popupTopIndex < 0) {
						this.popupTopIndex = 0;
					}
					if (this.popupTopIndex >= (this.popupLines).length) {
						str = "";
						if (this.popupTopIndex != 0) {
							this.popupTopIndex = (this.popupLines).length - 1;
							str = (this.popupLines)[this.popupTopIndex];
						}
					} else {
						str = (this.popupLines)[this.popupTopIndex];
					}
				} else {
					this.popupTopIndex = 0;
					if (str != null) {
						this.popupLines = new String[] { str };
					} else {
						this.popupLines = new String[] { "" };
					}
				}
			}
		}

		int textAreaWidth = this.contentWidth + 12;

		// The popup window's x is reset to 0 here; opening adds 16 to it.
		ChoiceGroup$Popup.boundsAccess(this.popup)[0] = 0;

		int widgetHeight = 27;

		if (this.CapControl().isFocused()) {
			this.drawFocusBorders(g, 0, 0, 0, widgetHeight);
		}

		int textIndent = 6;
		// Text is centred vertically in the 27-pixel box.
		int textTop = (widgetHeight - DEFAULT_FONT.getHeight()) / 2;

		g.setColor(Device.FG_COLOR);
		this.drawBorders(g, 0, 0, this.contentWidth + 6, widgetHeight);

		int[] oldClip = new int[] { g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight() };

		if (im != null && this.popupTopIndex == 0) {
			int imgWidth = im.getWidth() > this.maxImageSize[0] ? this.maxImageSize[0]
					: im.getWidth();

			int top = 1;

			g.clipRect(textIndent, top, imgWidth, widgetHeight - 2);
			g.drawImage(im, textIndent, top, anchor);
			textIndent += imgWidth + 6;
			g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

		}

		g.setColor(Device.FG_COLOR);
		g.setFont(f);
		g.drawString(str, textIndent, textTop, anchor);

		int iconTop = 0;

		// The drop-down icon sits just right of the text area, at contentWidth + 6.
		int iconLeft = this.contentWidth + 6;
		g.clipRect(iconLeft, oldClip[1], dropDownIcon.getWidth(), widgetHeight);
		popupBounds[0] = iconLeft;
		popupBounds[1] = 0;
		popupBounds[2] = dropDownIcon.getWidth();
		popupBounds[3] = dropDownIcon.getHeight();
		g.drawImage(dropDownIcon, iconLeft, iconTop, anchor);
		g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	}

	/**
	 * Moves focus within the group for actions 1 (up) and 6 (down). It returns true while the move
	 * stays inside the group and false to let focus leave, and it rewrites visRect_inout with the
	 * focused line's y and height for the caller. Without a requested height, the popup type
	 * instead steps through the wrapped lines of its selected text; with one, scrollOffset keeps
	 * the focused line within requestedSize.dy.
	 */
	boolean callTraverse(int action, int viewportWidth, int viewportHeight,
			int[] visRect_inout) {
		super.callTraverse(action, viewportWidth, viewportHeight, visRect_inout);
		if (this.elements.size() == 0) {
			return false;
		}
		int yTranslate = 0;
		ChoiceGroup$Line focusedLine = this.getFocusedLine();
		if (focusedLine != null) {
			visRect_inout[1] = focusedLine.top - this.scrollOffset + yTranslate;
			visRect_inout[3] = focusedLine.height;
		}
		// -1 means no fixed preferred height, so scrolling uses scrollTop.
		if (requestedSize.dy == -1) {
			if (this.choiceType == POPUP) {
				visRect_inout[1] = 0;
				visRect_inout[3] = itemHeight;
				if (this.popupLines == null || this.popupLines.length == 0) {
					return false;
				}
				if (action == 1) {
					if (this.popupTopIndex > 0) {
						--this.popupTopIndex;
						this.repaint();
						return true;
					}
				} else if (action == 6) {
					if (this.popupTopIndex < this.popupLines.length - 1) {
						++this.popupTopIndex;
						this.repaint();
						return true;
					}
				}
				return false;
			} else {
				if (action == 1) {
					if (this.focusedIndex <= 0) {
						return false;
					}
					--this.focusedIndex;
					focusedLine = this.getFocusedLine();
					visRect_inout[1] = focusedLine.top + yTranslate;
					visRect_inout[3] = focusedLine.height;
					if (focusedLine.top < this.scrollTop) {
						this.scrollTop = focusedLine.top;
					}

				} else if (action == 6) {
					if (this.focusedIndex >= this.elements.size() - 1) {
						return false;
					}
					++this.focusedIndex;
					focusedLine = this.getFocusedLine();
					visRect_inout[1] = focusedLine.top + yTranslate;
					visRect_inout[3] = focusedLine.height;
					int nextY = focusedLine.top + focusedLine.height;
					if (this.hasScrollbar
							&& this.bounds[3] - this.scrollBounds[1] < nextY) {
						// Example: bounds[3] 200, scrollBounds[1] 10, next line ending at 230: 190
						// < 230, so scrollTop becomes 230 + 10 - 200 = 40.
						this.scrollTop = nextY + this.scrollBounds[1] - this.bounds[3];
					} else {
						this.scrollTop = 0;
					}

				} else {
					return false;
				}
			}
		} else {
			if (this.choiceType == POPUP) {
				return false;
			}
			if (action == 1) {
				if (this.focusedIndex <= 0) {
					return false;
				}
				--this.focusedIndex;
				focusedLine = this.getFocusedLine();
				if (focusedLine.top < this.scrollOffset) {
					this.scrollOffset = focusedLine.top;
				}
				visRect_inout[1] = focusedLine.top - this.scrollOffset + yTranslate;
				visRect_inout[3] = focusedLine.height;
			} else if (action == 6) {
				if (this.focusedIndex >= this.elements.size() - 1) {
					return false;
				}
				++this.focusedIndex;
				focusedLine = this.getFocusedLine();
				if (focusedLine.top + focusedLine.height > this.scrollOffset
						+ this.requestedSize.dy) {
					this.scrollOffset += focusedLine.top + focusedLine.height
							- (this.scrollOffset + this.requestedSize.dy);
				}

				visRect_inout[1] = focusedLine.top - this.scrollOffset + yTranslate;
				visRect_inout[3] = focusedLine.height;
			} else {
				return false;
			}
		}

		if (this.choiceType == Choice.IMPLICIT) {
			int selectedIndex = this.getSelectedIndex();
		}
		this.repaint();

		if (!(this.fullWidth)) {
			// With a scrollbar, the whole scroll area is reported as visible instead of the line.
			if (this.hasScrollbar) {
				visRect_inout[1] = 0;
				visRect_inout[3] = scrollBounds[3];
			}
		}
		return true;
	}

	void callTraverseOut() {
		super.callTraverseOut();

	}

	/**
	 * Only key -5 is handled. For the popup type with focus it opens the window beside the box.
	 * Otherwise it toggles the focused entry, notifies a Form owner when the flag really changed,
	 * and repaints.
	 */
	void callKeyPressed(int code) {
		if (code == -5) {
			if (this.elements.size() == 0) {
				return;
			}
			if (this.choiceType == POPUP && this.CapControl().isFocused()) {
				int saveIndex = focusedIndex;
				this.popup.setHorizontalPosition(ChoiceGroup$Popup
						.boundsAccess(this.popup)[0] + 16);
				// Window width is contentWidth plus the window's 13-pixel padding on each side.
				this.popup.setHorizontalWidth(contentWidth + 13 + 13);
				popup.setVisible(true);
				return;
			}
			int lastFocusedIndex = this.focusedIndex;
			boolean oldSelectedState = ((ChoiceGroup$ChoiceElement) this.elements
					.elementAt(this.focusedIndex)).isSelected();
			// For types other than 2, a false value changes nothing, so pressing on an entry that
			// is already selected sends no notification.
			this.setSelectedIndex(lastFocusedIndex, !oldSelectedState);

			if (this.getOwner() instanceof Form) {
				boolean newSelectedState = ((ChoiceGroup$ChoiceElement) this.elements
						.elementAt(this.focusedIndex)).isSelected();
				if (oldSelectedState != newSelectedState) {
					((Form) this.getOwner()).itemStateChanged(this);
				}
			}

			if ((this.getOwner() != null) && this.getOwner().isShown()) {

			}

			this.repaint();
		}
	}

	int getType() {
		return this.choiceType;
	}

	/**
	 * Type 2 sets just that flag. Other types act only when value is true: all flags are cleared
	 * and entry n is set, so at most one stays selected. Focus follows the selection for fullWidth
	 * type 3 or while CapControl() reports focus.
	 */
	void setSelectedIndexImpl(int n, boolean value) {
		this.checkIndex(n);

		if (this.choiceType == 2) {
			((ChoiceGroup$ChoiceElement) this.elements.elementAt(n))
					.select(value);
		} else {
			if (value) {
				for (int i = 0; i < this.elements.size(); i++) {
					((ChoiceGroup$ChoiceElement) this.elements.elementAt(i))
							.select(false);
				}
				((ChoiceGroup$ChoiceElement) this.elements.elementAt(n))
						.select(true);

				if (this.fullWidth && this.getType() == 3) {
					this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements
							.elementAt(n));
				}

				if (this.CapControl().isFocused()) {
					this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements
							.elementAt(n));

					ChoiceGroup$Line line = this.getFocusedLine();

					// With a fixed requested height, scrollOffset moves so the focused line fits,
					// the same way traversal does.
					if (this.requestedSize.dy == -1) {

					} else {
						if (line.top < this.scrollOffset) {
							this.scrollOffset = line.top;
						} else if (line.top + line.height > this.scrollOffset
								+ this.requestedSize.dy) {
							this.scrollOffset += line.top
									+ line.height
									- (this.scrollOffset + this.requestedSize.dy);
						}
					}
				}

			}
		}
		this.repaint();
	}

	/**
	 * Finds the element by identity, scanning from 0. The loop stops at the last index without
	 * comparing it, so an element that is not found leaves focus on the last entry, and an empty
	 * group gives 0. focusChanged records whether the index moved.
	 */
	void setFocusedElement(ChoiceGroup$ChoiceElement element) {
		int oldIndex = this.focusedIndex;
		this.focusedIndex = 0;
		while (this.focusedIndex < this.elements.size() - 1) {
			ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements
					.elementAt(this.focusedIndex);
			if (choiceElement == element) {
				break;
			}
			++this.focusedIndex;
		}

		this.focusChanged = (this.focusedIndex != oldIndex);
	}

	Command[] getInternalCommands() {

		return null;
	}

	/**
	 * The first of commands2 commits the popup selection; any other command only hides the window.
	 */
	void launchInternalCommand(Command command) {

		if (command == commands2[0]) {
			this.popup.select();
		} else {
			this.popup.setVisible(false);
		}
		this.repaint();
	}

	/**
	 * Builds a new element instead of changing the old one, carrying over its selection flag and
	 * font. imageCount gains one for a new image and loses one for a replaced image. If a layout
	 * was current, focus moves to the replaced entry.
	 */
	private void setImpl(int index, String str, Image img) {
		if (img != null) {
			++this.imageCount;
		}
		ChoiceGroup$ChoiceElement elem = new ChoiceGroup$ChoiceElement(this,
				str, img);

		try {
			elem.select(((ChoiceGroup$ChoiceElement) this.elements
					.elementAt(index)).isSelected());
			if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(index))
					.getImagePart() != null) {
				--this.imageCount;
			}
			elem.setFont(((ChoiceGroup$ChoiceElement) this.elements
					.elementAt(index)).getFont());
			this.elements.setElementAt(elem, index);
		} catch (ArrayIndexOutOfBoundsException e) {
			if (img != null) {
				--this.imageCount;
			}
			throw new IndexOutOfBoundsException(decodeString("") + e);
		}
		if (this.layoutValid) {
			this.layoutValid = false;

			this.setFocusedElement(elem);
		}

		this.refreshForm();
		this.invalidate();

	}

	/**
	 * Inserts an unselected element and returns the index used.
	 */
	private int insertImpl(int index, String string, Image image) {
		if (image != null) {
			++this.imageCount;
		}

		ChoiceGroup$ChoiceElement choiceElement = new ChoiceGroup$ChoiceElement(
				this, string, image);
		try {
			this.elements.insertElementAt(choiceElement, index);
		} catch (ArrayIndexOutOfBoundsException ex) {
			if (image != null && !image.isMutable()) {
				--this.imageCount;
			}

			throw new IndexOutOfBoundsException(decodeString("") + ex);
		}

		// Focus at or after the position moves down one so it stays on the same entry. Example:
		// focus 2 and insert at 2 give 3.
		if (this.focusedIndex >= index) {
			++this.focusedIndex;
		}

		if (this.layoutValid) {
			this.layoutValid = false;
		}

		this.refreshForm();
		this.invalidate();

		return index;
	}

	/**
	 * Returns the line whose element is the focused one; null when nothing is focused or when
	 * lines do not yet contain that element.
	 */
	ChoiceGroup$Line getFocusedLine() {

		if (this.focusedIndex == -1) {
			return null;
		}

		ChoiceGroup$ChoiceElement element = (ChoiceGroup$ChoiceElement) this.elements
				.elementAt(this.focusedIndex);

		for (int i = 0; i < this.lines.size(); i++) {
			ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines.elementAt(i);
			if (line.element == element) {
				return line;
			}
		}

		return null;
	}

	private void checkIndex(int i) {
		if (i < 0 || i >= this.elements.size()) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Throws for a null string; an image larger than 18 pixels on either side sets hasLargeImage.
	 */
	private void checkNull(String string, Image image) {
		if (string == null) {
			throw new NullPointerException();
		}

		if (image != null && (image.getWidth() > 18 || image.getHeight() > 18)) {
			this.hasLargeImage = true;
		}
	}

	/**
	 * Throws for a null array or one shorter than the entry count; longer arrays are allowed.
	 */
	private void checkFlag(boolean flags[]) {
		if (flags == null) {
			throw new NullPointerException();
		}

		if (flags.length < this.elements.size()) {
			throw new IllegalArgumentException();
		}
	}

	private void updatePopupElements(String selectionStrings[],
			Image selectionImages[], int x, int y, int width, int height,
			int selectedIndex, int topIndex, int rowCount, boolean hasUpArrow,
			boolean hasDownArrow) {
		System.out.println(decodeString(""));
	}

	private int getPopupSelection() {
		System.out.println(decodeString(""));
		return 0;
	}

	/**
	 * Rebuilds lines from elements: one line per element, its text wrapped into pieces placed 27
	 * pixels apart. Row heights are then evened out, since each element's pass resets the tops and
	 * heights of all earlier lines to the current rowHeight with 2-pixel gaps, so earlier rows end
	 * up with the height computed at the last element. contentWidth ends as the widest first piece
	 * plus 12, the indicator column and the widest image.
	 */
	private void doLayout() {
		if (this.layoutValid) {
			return;
		}

		int overallTop = 0;
		contentHeight = 0;
		contentWidth = 0;

		boolean multipleChoice = choiceType != IMPLICIT;
		boolean hasImages = imageCount > 0;

		int rowHeight = 27;
		int rowPadding = 6;

		// Example: availableWidth 480, no images, a type with indicators: 480 - 6 - 25 - 6 = 443
		// pixels for text, which starts at x 6 + 25 = 31.
		int effectiveAvailableWidth = this.availableWidth - rowPadding;

		final int size = this.elements.size();
		int maxImageWidth = 0, maxImageHeight = 0;

		for (int i = 0; i < size; ++i) {
			ChoiceGroup$ChoiceElement elem = (ChoiceGroup$ChoiceElement) this.elements
					.elementAt(i);
			if (elem.getImagePart() != null) {
				int w = elem.getImagePart().getWidth();
				int h = elem.getImagePart().getHeight();
				if (w > maxImageWidth) {
					// The cap applies as the maximum grows. Example: widths 30 and 300 with a cap
					// of 256 give 256, and 6 is added afterwards.
					maxImageWidth = w > this.maxImageSize[0] ? this.maxImageSize[0]
							: w;
				}
				if (h > maxImageHeight) {
					maxImageHeight = h > this.maxImageSize[1] ? this.maxImageSize[1]
							: h;
				}
			}
		}

		if (maxImageWidth > 0) {
			maxImageWidth += ROW_PADDING;
		}

		int availableLineWidth = effectiveAvailableWidth - maxImageWidth;
		int indent = rowPadding + maxImageWidth;

		if (choiceType != IMPLICIT) {
			indent += this.indicatorSize[0];
			availableLineWidth -= this.indicatorSize[0];
		}
		availableLineWidth -= 6;

		this.lines.removeAllElements();

		TextWrapper wrapper = TextWrapper.acquire();

		for (int elemIndex = 0; elemIndex < size; elemIndex++) {
			ChoiceGroup$ChoiceElement element = (ChoiceGroup$ChoiceElement) this.elements
					.elementAt(elemIndex);
			// Strings are not null here because checkNull rejects null text.
			wrapper.setText(element.getStringPart().trim());
			wrapper.setFont(ChoiceGroup$ChoiceElement.measureFontAccess(element)
					.getImpl());

			boolean first = true;
			ChoiceGroup$Line firstLine = null;
			String text = null;

			if (this.fitPolicy == 2) {
				wrapper.setSingleLine(true);
			} else {
				if (!wrapper.nextLine(availableLineWidth)) {
					wrapper.setWordWrap(false);
				}
			}

			// The first pass always runs, even when the wrapper yields nothing, so every element
			// gets exactly one line.
			while ((text = wrapper.wrapLine(availableLineWidth)) != null
					|| first) {
				ChoiceGroup$Line line;
				if (first) {
					line = new ChoiceGroup$Line(this, null);
					line.startsElement = first;
					first = false;
					if (text != null) {
						ChoiceGroup$TextLine textLine = new ChoiceGroup$TextLine(
								this, null);
						textLine.text = text;
						textLine.x = indent;
						textLine.y = 0;
						line.textLines = new ChoiceGroup$TextLine[] { textLine };
					}
					line.element = element;
					line.image = element.getImagePart();
					if (text != null) {
						line.height = rowHeight;
						line.width = (text == null ? 0
								: ChoiceGroup$ChoiceElement.measureFontAccess(
										element).stringWidth(text));
					}
					if (this.lines.size() > 0) {
						line.top = ((ChoiceGroup$Line) this.lines.lastElement()).top
								+ ((ChoiceGroup$Line) this.lines.lastElement()).height;
					} else {
						line.top = 0;
					}

					this.contentHeight += rowHeight;
					if (line.width > this.contentWidth) {
						this.contentWidth = line.width;
					}

					this.lines.addElement(line);
					if (!wrapper.nextLine(availableLineWidth)) {
						wrapper.setSingleLine(true);
					}
				} else {
					line = (ChoiceGroup$Line) this.lines.lastElement();
					if (text != null) {
						ChoiceGroup$TextLine textLine = new ChoiceGroup$TextLine(
								this, null);
						textLine.text = text;
						// Continuation pieces are indented 5 pixels more than the first piece.
						textLine.x = indent + 5;

						int y = line.textLines == null ? 0
								: line.textLines.length;
						int newLen = y + 1;
						ChoiceGroup$TextLine[] newTextLines = new ChoiceGroup$TextLine[newLen];
						if (y > 0) {
							System.arraycopy(line.textLines, 0, newTextLines,
									0, y);
							textLine.y = y * 27;
						}

						newTextLines[y] = textLine;
						line.textLines = newTextLines;

						// Height is 27 per piece: three pieces make 81.
						rowHeight = newLen * 27;
					}
					line.element = element;

					// Once maxRows - 1 pieces exist, the wrapper switches to single-line mode for
					// whatever text is left.
					if (line.textLines.length == this.maxRows - 1) {
						wrapper.setWordWrap(false);
						wrapper.setSingleLine(true);
					}
				}
			}

			// Example with rowHeight 27 and three one-piece elements: tops become 0, 29 and 58,
			// and contentHeight is 27 + 2 + 27 + 2 + 27 = 85. An image taller than rowHeight - 4
			// raises the height to the image height plus 4.
			if (elemIndex > 0) {
				ChoiceGroup$Line setHeightLine = (ChoiceGroup$Line) this.lines
						.elementAt(elemIndex);

				overallTop = 0;

				this.contentHeight = 0;

				if (maxImageHeight + 4 > rowHeight) {
					rowHeight = maxImageHeight + 4;
				}

				for (int i = 0; i < elemIndex; i++) {
					ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines
							.elementAt(i);
					line.top = overallTop;
					line.height = rowHeight;
					this.contentHeight += line.height;
					overallTop += line.height;

					this.contentHeight += 2;
					overallTop += 2;
				}

				setHeightLine.top = overallTop;
				setHeightLine.height = rowHeight;
				this.contentHeight += rowHeight;
			} else {
				// For the first element, contentHeight already counts one 27-pixel row; 27 more is
				// added when its line is shorter than rowHeight.
				ChoiceGroup$Line singleHeightLine = (ChoiceGroup$Line) this.lines
						.lastElement();
				if (singleHeightLine.height < rowHeight) {
					this.contentHeight += 27;
				}
				singleHeightLine.height = rowHeight;
			}
		}

		this.contentWidth += 12;

		if (this.choiceType == EXCLUSIVE || this.choiceType == MULTIPLE) {
			this.contentWidth += this.indicatorSize[0];
		}

		if (this.imageCount > 0) {
			this.contentWidth += maxImageWidth;
		}

		this.layoutValid = true;
		wrapper.reset();
		// Called for its side effect of selecting entry 0 when a single-selection group has
		// nothing selected.
		this.getSelectedIndex();
	}

	/**
	 * doLayout does work here only if something already cleared layoutValid.
	 */
	void callSizeChanged(int width, int height) {
		super.callSizeChanged(width, height);

		doLayout();
	}

	/**
	 * Handles a press on the inline list. A press in the scrollbar column goes to
	 * handleScrollbarPress with y converted to screen coordinates. Otherwise the row under the
	 * point is focused, and with a scrollbar scrollTop moves to show it; a press on the IMPLICIT
	 * row that is already focused arms dragLine for the release. EXCLUSIVE and MULTIPLE rows
	 * toggle, and a Form owner is notified when the flag changed.
	 */
	void callPointerPressed(int callbackX, int callbackY) {
		this.pointerState.pressed = true;

		this.pointerState.setLastPressPos(callbackX, callbackY);
		this.pointerState.setLastDragPos(callbackX, callbackY);

		// The popup type records the press only; the release decides whether to open the window.
		if (this.choiceType == POPUP) {
			return;
		}

		int screenBounds[] = PaneManager.getPaneManager().getBoundsFor(
				this.getOwner());
		// Only x is compared against the button box, so any y in that column counts as a scrollbar
		// press.
		if (this.hasScrollbar
				&& this.upButtonBounds[0] > 0
				&& callbackX + screenBounds[0] >= this.upButtonBounds[0]
				&& callbackX + screenBounds[0] < this.upButtonBounds[0]
						+ this.upButtonBounds[2]) {
			this.pointerState.scrollbarPressed = true;

			this.handleScrollbarPress(callbackX + screenBounds[0],
					callbackY + screenBounds[1] + this.bounds[1]
							- (this.getOwner()).view[1]);
			return;
		}

		int lineIndex = this.getLineAt(callbackX, callbackY);

		if (lineIndex == -1) {
			return;
		}

		ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines
				.elementAt(lineIndex);
		ChoiceGroup$ChoiceElement element = line.element;
		// the state that the tap may change is the tapped element's own
		boolean oldSelectedState = element.isSelected();

		if (this.getFocusedLine() != line) {
			this.setFocusedElement(element);

			if (this.hasScrollbar) {
				ChoiceGroup$Line lineFocused = this.getFocusedLine();

				if (lineFocused.top < this.scrollTop) {
					this.scrollTop = lineFocused.top;
				} else if (lineFocused.top + lineFocused.height > this.scrollTop
						+ this.scrollBounds[3]) {
					int nextY = lineFocused.top + lineFocused.height;
					if (this.bounds[3] - this.scrollBounds[1] < nextY) {
						this.scrollTop = nextY + this.scrollBounds[1] - this.bounds[3];
					} else {
						this.scrollTop = 0;
					}
				}
			}

			this.repaint();
		} else {
			if (this.choiceType == IMPLICIT) {
				this.pointerState.dragLine = this
						.getFocusedLine();
			}
		}

		if (this.choiceType == EXCLUSIVE
				|| this.choiceType == MULTIPLE) {
			this.setSelectedIndex(lineIndex,
					!this.isSelected(lineIndex));
		}

		if (this.getOwner() instanceof Form) {
			boolean newSelectedState = ((ChoiceGroup$ChoiceElement) this.elements
					.elementAt(this.focusedIndex)).isSelected();
			if (oldSelectedState != newSelectedState) {
				((Form) this.getOwner()).itemStateChanged(this);
			}
		}
	}

	/**
	 * Popup type: a release in the drop-down icon's box, or anywhere strictly inside the control's
	 * content bounds, opens the window. For an armed drag line, a release on that same line object
	 * calls the listener's triggerSelection when a listener is set; dragLine is cleared either
	 * way.
	 */
	void callPointerReleased(int callbackX, int callbackY) {
		if (!this.pointerState.pressed) {
			return;
		}

		this.pointerState.pressed = false;

		this.pointerState.scrollbarPressed = false;

		if (this.choiceType == POPUP) {
			boolean open = false;
			Rect oi = this.CapControl().getContent().getBounds();
			int ww = oi.getWidth();
			int wh = oi.getHeight();
			if (callbackX >= this.popupBounds[0] && callbackX < this.popupBounds[0] + this.popupBounds[2] && callbackY >= this.popupBounds[1] && callbackY < this.popupBounds[1] + this.popupBounds[3]) {
				open = true;
			} else if (callbackX > 0 && callbackX < ww && callbackY > 0 && callbackY < wh) {
				open = true;
			}
			if (open) {
				this.popup.setHorizontalPosition(ChoiceGroup$Popup
						.boundsAccess(this.popup)[0] + 16);
				this.popup.setHorizontalWidth(contentWidth + 13 + 13);
				popup.setVisible(true);
			}
		} else if (this.pointerState.dragLine != null) {
			if (this.listener == null) {
			} else {
				int lineIndex = this.getLineAt(callbackX, callbackY);
				if (lineIndex >= 0) {
					ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines
							.elementAt(lineIndex);
					// ChoiceGroup$Line does not override equals, so this is an identity check
					// against the line from the press.
					if (line != null && line.equals(this.pointerState.dragLine)) {
						this.listener.triggerSelection();
					}
				}
			}
			this.pointerState.dragLine = null;
		}
	}

	/**
	 * The up button moves focus back one entry and scrolls up to its top. The down button moves
	 * focus forward and sets scrollTop so the line's bottom fits, or back to 0 when it already
	 * fits. Presses between the buttons change nothing.
	 */
	private void handleScrollbarPress(int callbackX, int callbackY) {
		if (callbackY >= this.upButtonBounds[1] && callbackY < this.upButtonBounds[1] + this.upButtonBounds[3]) {
			if (this.focusedIndex > 0) {
				--this.focusedIndex;

				ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines
						.elementAt(this.focusedIndex);

				if (line.top < this.scrollTop) {
					this.scrollTop = line.top;
				}

			}
		} else if (callbackY >= this.downButtonBounds[1] && callbackY < this.downButtonBounds[1] + this.downButtonBounds[3]) {
			if (this.focusedIndex < this.lines.size() - 1) {
				++this.focusedIndex;

				ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines
						.elementAt(this.focusedIndex);

				int nextY = line.top + line.height;
				if (this.bounds[3] - this.scrollBounds[1] < nextY) {
					this.scrollTop = nextY + this.scrollBounds[1] - this.bounds[3];
				} else {
					this.scrollTop = 0;
				}

			}
		}
	}

	/**
	 * Shifts the point by this item's bounds and scrollTop, ignores it outside the item, then
	 * compares the line and indicator zone under the previous and new drag positions. Reaching a
	 * new line moves focus.
	 */
	void callPointerDragged(int callbackX, int callbackY) {
		callbackX += this.bounds[0];
		callbackY += this.bounds[1];

		if (this.choiceType == POPUP) {
			return;
		}

		if (!this.pointerState.pressed) {
			return;
		}

		callbackY += this.scrollTop;

		final int[] screenBounds = PaneManager.getPaneManager().getBoundsFor(
				this.getOwner());
		if ((callbackX + screenBounds[0]) < this.bounds[0]
				|| (callbackX + screenBounds[0]) > (this.bounds[0] + this.bounds[2])
				|| (callbackY + screenBounds[1]) < this.bounds[1]
				|| (callbackY + screenBounds[1]) > (this.bounds[1] + this.bounds[3])) {
			return;
		}

		int[] lastPos = this.pointerState.getLastDragPos();
		final int lastX = lastPos[0];
		final int lastY = lastPos[1];

		final int prevLineIndex = this.getLineAt(lastX, lastY);

		this.pointerState.setLastDragPos(callbackX, callbackY);

		final int posLineIndex = this.getLineAt(callbackX, callbackY);

		if (posLineIndex < 0) {
			return;
		}

		if (prevLineIndex != posLineIndex) {
			ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines
					.elementAt(posLineIndex);
			this.setFocusedElement(line.element);
		}

		final boolean inIndicatorZonePrev = this.hitsIndicatorZone(lastX, lastY);
		final boolean inIndicatorZonePos = this.hitsIndicatorZone(callbackX,
				callbackY);

		// An indicator zone is toggled when reached from another line or from outside the zone, so
		// dragging down the check box column toggles each entry once.
		if (prevLineIndex != posLineIndex && inIndicatorZonePos
				|| !inIndicatorZonePrev && inIndicatorZonePos) {
			this.setSelectedIndex(posLineIndex, !this.isSelected(posLineIndex));
		}
	}

	/**
	 * Returns the index of the line holding y after adding scrollTop, or -1; x is ignored.
	 * Example: lines at 0 to 27 and 29 to 56 with scrollTop 0: y 28 falls in the 2-pixel gap and
	 * gives -1.
	 */
	private int getLineAt(int callbackX, int callbackY) {
		callbackY += this.scrollTop;

		final int size = this.lines.size();
		for (int i = 0; i < size; ++i) {
			ChoiceGroup$Line searchedLine = (ChoiceGroup$Line) this.lines
					.elementAt(i);
			if (callbackY >= searchedLine.top
					&& callbackY < searchedLine.top + searchedLine.height) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True only for EXCLUSIVE and MULTIPLE, when the point lies in the indicatorSize box at the
	 * left of the line's top; the y test excludes the top edge.
	 */
	private boolean hitsIndicatorZone(int callbackX, int callbackY) {
		final int searchedLineIndex = this.getLineAt(callbackX, callbackY);
		if (searchedLineIndex < 0) {
			return false;
		}
		callbackY += this.scrollTop;
		ChoiceGroup$Line searchedLine = (ChoiceGroup$Line) this.lines
				.elementAt(searchedLineIndex);
		if (this.choiceType == EXCLUSIVE || this.choiceType == MULTIPLE) {
			int left = 0;
			int top = searchedLine.top;
			int width = this.indicatorSize[0];
			int height = this.indicatorSize[1];
			if (callbackX >= left && callbackX < left + width && callbackY > top
					&& callbackY < top + height) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only checks the arguments: values below -1 throw.
	 */
	public void setPreferredSize(int preferredWidth, int preferredHeight) {
		if ((preferredWidth < -1) || (preferredHeight < -1)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Closes an open popup window when the item is hidden, so the window does not stay on screen.
	 */
	void callHideNotify() {
		super.callHideNotify();
		if (this.popup.isVisible()) {
			this.popup.setVisible(false);
		}
	}

	public int getChoiceType() {
		return choiceType;
	}

	/**
	 * Static accessors give ChoiceGroup$Popup access to private fields; the setters return the
	 * value they stored.
	 */
	static int popupTopIndexAccess(ChoiceGroup group) {
		return group.popupTopIndex;
	}

	static int focusedIndexAccess(ChoiceGroup group) {
		return group.focusedIndex;
	}

	static Vector elementsAccess(ChoiceGroup group) {
		return group.elements;
	}

	static int setPopupTopIndexAccess(ChoiceGroup group, int popupTopIndex) {
		group.popupTopIndex = popupTopIndex;
		return popupTopIndex;
	}

	static int setFocusedIndexAccess(ChoiceGroup group, int focusedIndex) {
		group.focusedIndex = focusedIndex;
		return focusedIndex;
	}

	static Image scrollUpIconAccess() {
		return scrollUpIcon;
	}

	static int contentWidthAccess(ChoiceGroup group) {
		return group.contentWidth;
	}

	static Image dropDownIconAccess() {
		return dropDownIcon;
	}

	// XORs each character with a repeating five-value key.
	private static String decodeString(String encoded) {
		// Output has the same length as the input.
		char[] str = encoded.toCharArray();
		int length = str.length;
		int i = 0;
		while (i < length) {
			int f;
			// Character i uses the key value picked by i % 5, so positions 0 and 5 share 25 and
			// position 7 uses 46.
			switch (i % 5) {
			case 0:
				f = 25;
				break;
			case 1:
				f = 122;
				break;
			case 2:
				f = 46;
				break;
			case 3:
				f = 77;
				break;
			default:
				f = 80;
				break;
			}
			str[i] = (char) (str[i] ^ f);
			i++;
		}
		return new String(str);
	}

}
