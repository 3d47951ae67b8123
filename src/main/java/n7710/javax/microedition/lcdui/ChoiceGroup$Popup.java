/*
 * Drop-down window that lists the entries of a popup-type group; the group opens it, and it closes
 * on selection. Opening reads the group's elements and focused index, lays out a vertically
 * centred box and adds itself to the window manager. Paint then draws the visible rows, decides
 * whether up and down arrows are needed and records their hit boxes. Key and pointer handlers move
 * selectedIndex and topIndex, and select() hides the window and copies the choice back into the
 * group. A tap that picks a row leaves the final select() to a helper thread, which waits on the
 * shared lock until paint marks the window as drawn.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import com.nokia.phone.sdk.concept.ui.widgets.CommandSet;
import com.nokia.phone.sdk.concept.ui.widgets.WidgetBorders;
import com.nokia.phone.sdk.concept.ui.widgets.WindowManager;
import com.nokia.phone.sdk.concept.ui.widgets.TitleBar;

class ChoiceGroup$Popup extends TitleBar {

	/**
	 * Element count taken when the window opens; down() stops at itemCount - 1.
	 */
	int itemCount;
	int selectedIndex;
	/**
	 * Index of the first element shown; paint starts drawing rows from here.
	 */
	int topIndex;
	private boolean closing;
	Font           normalFont;
	Font           selectedFont;
	private final int textColor;

	private final int backgroundColor;
	private final int highlightColor;
	private final int itemHeight;
	/**
	 * Window rectangle as x, y, width, height, filled by layout() and used for hit tests.
	 */
	private int[] bounds;

	private static final int verticalPaddingTop = 13;

	private static final int verticalPaddingBottom = 13;

	private static final int horizontalPaddingLeft = 13;

	private static final int horizontalPaddingRight = 13;

	/**
	 * Number of arrow rows, 0 to 2, that take space; layout() takes 7 pixels off the height for
	 * each one.
	 */
	private int scrollRows;

	/**
	 * Row slots in the window, including any taken by arrows; paint and getLineAt subtract the
	 * arrow slots.
	 */
	private int visibleCount;

	private int horizontalPosition;

	private int horizontalWidth;

	/**
	 * The arrow flags are set by paint and read by layout, down() and getLineAt, so those see the
	 * state of the last paint.
	 */
	private boolean hasUpArrow;

	private boolean hasDownArrow;

	/**
	 * Arrow hit boxes as x, y, width, height; paint zeroes them when the arrow is hidden, and the
	 * release handler treats an x of 0 as no arrow.
	 */
	private int[] upArrowBounds;

	private int[] downArrowBounds;

	/**
	 * Arrow icon width and height; the height also offsets rows below the up arrow.
	 */
	private final int[] arrowSize;

	private ChoiceGroup$PointerState pointerState;

	/**
	 * Set under the lock at the end of paint and cleared when a tap selection starts; the helper
	 * thread waits for it to become true.
	 */
	private boolean painted;

	private Object lock;

	/**
	 * While true, presses and releases are swallowed, so a second tap cannot start another
	 * selection thread before the first one commits.
	 */
	private boolean selectionTriggered;

	private final    ChoiceGroup choiceGroup;

	/**
	 * Fonts, colours and sizes are fixed here; the window starts disabled but focused, and it
	 * keeps a pointer state of its own, apart from the group's.
	 */
	public ChoiceGroup$Popup(ChoiceGroup owner) {
		super(null);
		this.choiceGroup = owner;

		this.normalFont = Font.getFont(0, 0, 0);
		this.selectedFont = Font.getFont(0, 1, 8);
		this.textColor = 0xff000000;
		this.backgroundColor = 0xffffffff;
		this.highlightColor = 0xff000033;
		this.itemHeight = 27;
		this.bounds = new int[4];
		this.horizontalPosition = 100;
		this.horizontalWidth = 100;
		this.upArrowBounds = new int[4];
		this.downArrowBounds = new int[4];
		this.arrowSize = new int[] { 26, 20 };
		this.pointerState = new ChoiceGroup$PointerState(choiceGroup);
		this.painted = false;
		this.lock = new Object();
		this.selectionTriggered = false;
		super.setEnabled(false);
		this.setFocused(true);
	}

	/**
	 * Showing reads the group's state afresh: the highlight starts at the group's focused index,
	 * or 0 when none is focused, and scrolling starts again at the top. layout() runs before
	 * setBounds so the window takes the new rectangle. Hiding sets command mode 0, removes the
	 * window and asks the owner's display to rebuild its command set.
	 */
	public void setVisible(boolean flag) {
		if (flag) {
			CommandSet.setCommandMode(2);
			ChoiceGroup.popupTopIndexAccess(choiceGroup);
			this.selectedIndex = ChoiceGroup.focusedIndexAccess(choiceGroup) >= 0 ? ChoiceGroup
					.focusedIndexAccess(choiceGroup) : 0;
			this.topIndex = 0;
			this.itemCount = ChoiceGroup.elementsAccess(choiceGroup).size();
			// The window shows no commands of its own while open.
			setCommands(new Command[0]);
			this.layout();
			this.setBounds(this.bounds[0], this.bounds[1], this.bounds[2],
					this.bounds[3]);
			WindowManager.getInstance().addWindow(this);
			super.setVisible(true);
		} else {

			CommandSet.setCommandMode(0);

			super.setVisible(false);
			WindowManager.getInstance().removeWindow(this);
			choiceGroup.getOwner().currentDisplay
					.updateCommandSet();
		}
	}

	/**
	 * Sizes the window for up to maxRows rows, with 13 pixels of padding above and below, and
	 * centres it vertically. Example: 10 elements and maxRows 8 give 8 * 27 + 26 = 242 pixels;
	 * with both arrows counted, scrollRows is 2 and the height drops by 14 to 228. An empty group
	 * still gets one row.
	 */
	public void layout() {
		int rowCount = ChoiceGroup.elementsAccess(choiceGroup).size() > choiceGroup.maxRows ? choiceGroup.maxRows
				: ChoiceGroup.elementsAccess(choiceGroup).size() == 0 ? 1
						: ChoiceGroup.elementsAccess(choiceGroup).size();
		int height = rowCount * itemHeight + 13
				+ 13;
		this.bounds[3] = height;
		this.bounds[1] = (Device.getDisplayHeight() - height) / 2;
		this.scrollRows = 0;
		if (ChoiceGroup.elementsAccess(choiceGroup).size() > rowCount) {
			if (this.topIndex > 0) {
				++this.scrollRows;
			}

			// Test for rows left below the window, the same as in paint. When the up arrow takes a
			// slot, one element fewer fits, hence the -1. Example: 10 elements, 8 slots, topIndex
			// 2 with the up arrow: 8 + 2 - 1 = 9 < 10, so a down-arrow row is counted.
			if (this.hasUpArrow && this.visibleCount + this.topIndex - 1 < ChoiceGroup
					.elementsAccess(choiceGroup).size()
					|| !this.hasUpArrow
					&& this.visibleCount + this.topIndex < ChoiceGroup
							.elementsAccess(choiceGroup).size()) {
				++this.scrollRows;
			}
			this.visibleCount = rowCount;
		} else {
			this.visibleCount = rowCount;
		}
		// The top y was centred for the full height before this shrink.
		this.bounds[3] -= 7 * this.scrollRows;
		this.bounds[0] = this.horizontalPosition;
		this.bounds[2] = this.horizontalWidth;
	}

	public void setHorizontalPosition(int x) {
		this.horizontalPosition = x;

	}

	public void setHorizontalWidth(int w) {
		this.horizontalWidth = w;
	}

	/**
	 * Codes -1 and -2 move the highlight and -5 commits it. Every code returns true, so the popup
	 * claims all keys while it is open.
	 */
	public boolean handleKeyPress(int code) {
		if (code == -1) {
			this.up();
		} else if (code == -2) {
			this.down();
		} else if (code == -5) {
			this.select();
			return true;
		}
		return true;
	}

	/**
	 * Commits the highlighted row. It hides the window first, then writes selectedIndex into the
	 * group's focused index and selection and resets the group's popup text line to 0. A Form
	 * owner is told of a change only when the index differs from the focused index before the
	 * call.
	 */
	void select() {
		this.setVisible(false);

		int oldSelected = ChoiceGroup.focusedIndexAccess(choiceGroup);

		ChoiceGroup.setPopupTopIndexAccess(choiceGroup, 0);

		ChoiceGroup.setFocusedIndexAccess(choiceGroup, this.selectedIndex);

		choiceGroup.setSelectedIndex(this.selectedIndex, true);

		if (choiceGroup.getOwner() instanceof Form) {
			if (oldSelected != this.selectedIndex) {
				((Form) choiceGroup.getOwner()).itemStateChanged(choiceGroup);
			}
		}

		if ((choiceGroup.getOwner() != null)
				&& choiceGroup.getOwner().isShown()) {

		}

		choiceGroup.repaint();
	}

	/**
	 * Moves the highlight down one row and scrolls when it would pass the last usable slot; at the
	 * last element nothing happens. layout() then recomputes the height for the new scroll
	 * position.
	 */
	void down() {
		if (this.selectedIndex >= this.itemCount - 1) {
			return;
		}

		// visCount is the slot count less any arrow slots. Example: 8 slots with only a down arrow
		// give 7.
		int upSpaceAdjust = this.hasUpArrow ? 1 : 0;
		int visCount = this.hasDownArrow ? this.visibleCount - upSpaceAdjust
				- 1 : this.visibleCount - upSpaceAdjust;
		if (this.selectedIndex + this.scrollRows < this.itemCount) {
			++this.selectedIndex;
		}
		// Without an up arrow, the first scroll makes that arrow appear and take a slot, so
		// topIndex moves by two. Example: visCount 7, highlight moving from 6 to 7, topIndex 0: 0
		// + 7 <= 7, so topIndex becomes 2.
		if (this.topIndex + visCount < this.itemCount - 1
				&& this.topIndex + visCount <= this.selectedIndex) {
			++this.topIndex;
			if (!this.hasUpArrow) {
				++this.topIndex;
			}
		}
		this.layout();
		super.close((Object) null);
	}

	/**
	 * Starts a tap: it clears pressedIndex, records the position, and returns false for points
	 * outside the window. Inside, the row under the point, if any, is kept in pressedIndex for the
	 * release to compare.
	 */
	public boolean handlePointerPress(int callbackX, int callbackY) {
		if (this.selectionTriggered) {
			return true;
		}
		this.pointerState.pressedIndex = -1;

		this.pointerState.pressed = true;
		this.pointerState.setLastPressPos(callbackX, callbackY);
		this.pointerState.setLastDragPos(callbackX, callbackY);
		if (callbackX < this.bounds[0]
				|| callbackX > this.bounds[0] + this.bounds[2]
				|| callbackY < this.bounds[1]
				|| callbackY > this.bounds[1] + this.bounds[3]) {
			return false;
		}
		int lineIndex = this.getLineAt(callbackX, callbackY);
		if (lineIndex == -1) {

		} else {
			this.pointerState.pressedIndex = lineIndex;
		}

		return true;
	}

	/**
	 * Drags inside the window change nothing and are reported as not handled.
	 */
	public boolean handlePointerDragged(int callbackX, int callbackY) {

		return false;
	}

	/**
	 * Finishes a tap. The arrow hit boxes are tested first and scroll by one row. Otherwise the
	 * release row is found: releasing on the row that was pressed picks it, and releasing on
	 * another row only moves the highlight. A release without a matching press, or outside the
	 * window, returns false.
	 */
	public boolean handlePointerReleased(int callbackX, int callbackY) {
		if (this.selectionTriggered) {
			return true;
		}
		if (!this.pointerState.pressed) {
			return false;
		}

		this.pointerState.pressed = false;

		if (callbackX < this.bounds[0]
				|| callbackX > this.bounds[0] + this.bounds[2]
				|| callbackY < this.bounds[1]
				|| callbackY > this.bounds[1] + this.bounds[3]) {
			return false;
		}
		int pressLine;
		int releaseLine;
		// A zero x means the arrow is hidden, so that check short-circuits the box test.
		if (this.upArrowBounds[0] > 0 && callbackX >= this.upArrowBounds[0]
				&& callbackX < this.upArrowBounds[0] + this.upArrowBounds[2]
				&& callbackY >= this.upArrowBounds[1]
				&& callbackY < this.upArrowBounds[1] + this.upArrowBounds[3]) {
			this.up();
		} else if (this.downArrowBounds[0] > 0
				&& callbackX >= this.downArrowBounds[0]
				&& callbackX < this.downArrowBounds[0] + this.downArrowBounds[2]
				&& callbackY >= this.downArrowBounds[1]
				&& callbackY < this.downArrowBounds[1] + this.downArrowBounds[3]) {
			this.down();
		} else {
			int[] lastDragPos = this.pointerState.getLastDragPos();
			pressLine = this.getLineAt(lastDragPos[0], lastDragPos[1]);
			releaseLine = this.getLineAt(callbackX, callbackY);
			if (releaseLine == -1) {
				return false;
			}
			// painted is cleared before close(null) so the helper thread sees the repaint that
			// shows the new highlight; the tap guard blocks further taps until that thread clears
			// it.
			if (this.pointerState.pressedIndex == releaseLine) {
				this.selectedIndex = releaseLine;
				this.painted = false;
				this.selectionTriggered = true;
				super.close((Object) null);
				new ChoiceGroup$1(this).start();

				return true;
			} else if (this.selectedIndex != releaseLine) {
				// A release on another row moves the highlight without committing.
				this.selectedIndex = releaseLine;
				super.close((Object) null);
			}
		}
		return true;
	}

	/**
	 * Maps a y position to an element index and ignores x. Rows start 13 pixels below the top,
	 * plus the arrow height when the up arrow shows, and arrow slots are taken off the count.
	 * Example: bounds[1] 100, no up arrow, topIndex 4: y 170 gives 4 + (170 - 113) / 27 = 6. A
	 * point on the first row's top edge returns -1.
	 */
	private int getLineAt(final int callbackX, final int callbackY) {
		int top = this.bounds[1] + 13;
		int visCount = this.visibleCount;
		if (this.hasUpArrow) {
			top += this.arrowSize[1];
			--visCount;
		}

		if (this.hasDownArrow) {
			--visCount;
		}

		if (callbackY > top
				&& callbackY < top + visCount * this.itemHeight) {
			return this.topIndex
					+ (callbackY - top) / this.itemHeight;
		}
		return -1;
	}

	/**
	 * Moves the highlight up one row, scrolling topIndex back by one when the highlight goes above
	 * it; at index 0 nothing happens.
	 */
	void up() {
		if (this.selectedIndex <= 0) {
			return;
		}

		--this.selectedIndex;

		if (this.selectedIndex < this.topIndex) {
			--this.topIndex;
		}

		this.layout();
		super.close((Object) null);
	}

	/**
	 * Draws the frame and then the visible rows. It recomputes the arrow flags, scrollRows and
	 * arrow hit boxes on every call, so handlers that read them see the layout of the last paint.
	 * The selected row gets a bevel border, and each row draws its image clipped to the image
	 * width and its text fitted to the remaining width. At the end painted is set and a waiting
	 * helper thread is notified.
	 */
	public void paint(GDIGraphics g) {
		super.paint(g);
		g.setColor(-1);
		int yOff = this.bounds[1];
		int visCount = this.visibleCount;
		this.hasUpArrow = false;
		this.hasDownArrow = false;
		this.scrollRows = 0;
		// Arrows are centred: a 100-pixel window at x 100 with a 26-pixel icon gives 100 + 37 =
		// 137.
		int iconLeft = this.bounds[0]
				+ (this.bounds[2] - this.arrowSize[0]) / 2;

		if (this.topIndex > 0) {
			this.hasUpArrow = true;

			// The up arrow sits 10 pixels below the top, and rows start 3 pixels below it; without
			// it, rows start 13 pixels down, matching getLineAt.
			yOff += 10;

			g.drawImage(ChoiceGroup.scrollUpIconAccess().getImpl(), iconLeft, yOff, 20);
			this.upArrowBounds[0] = iconLeft;
			this.upArrowBounds[1] = yOff;
			this.upArrowBounds[2] = this.arrowSize[0];
			this.upArrowBounds[3] = this.arrowSize[1];
			yOff += this.arrowSize[1];
			yOff += 3;

			--visCount;
			++this.scrollRows;
		} else {
			yOff += 13;
			this.upArrowBounds[3] = this.upArrowBounds[2] = this.upArrowBounds[1] = this.upArrowBounds[0] = 0;
		}

		// Same rows-left test as layout(); a down arrow costs one row slot.
		if (this.hasUpArrow && this.visibleCount + this.topIndex - 1 < ChoiceGroup
				.elementsAccess(choiceGroup).size()
				|| !this.hasUpArrow
				&& this.visibleCount + this.topIndex < ChoiceGroup
						.elementsAccess(choiceGroup).size()) {
			this.hasDownArrow = true;
			--visCount;
			++this.scrollRows;
		}
		int j = this.topIndex;
		int i = j + visCount;

		int index = j;
		while (index < i) {
			// The row width comes from the group's contentWidth, so rows line up with the closed
			// box.
			short size = (short) ChoiceGroup.contentWidthAccess(choiceGroup);
			int imageOffset = 0;
			int xOff = this.bounds[0] + 13;
			ChoiceGroup$ChoiceElement e = (ChoiceGroup$ChoiceElement) ChoiceGroup
					.elementsAccess(choiceGroup).elementAt(index);
			if (this.selectedIndex == index) {

				WidgetBorders.drawBevelBorder(g, xOff, yOff, size,
						this.itemHeight);
			}
			if (e.getImagePart() != null) {
				// The clip is saved and restored around the image so that the image cannot draw
				// past its own width into the text.
				short clipX = g.getClipX();
				short clipY = g.getClipY();
				short width = g.getClipWidth();
				short height = g.getClipHeight();
				int imageWidth = e.getImagePart().getWidth();
				// Example: width 120 with a 16-pixel image leaves 92 for text, which starts 22
				// pixels right of the row edge; without an image the text starts 6 pixels in.
				size = (short) (size - (imageWidth + 12));
				imageOffset = imageWidth + 6;

				g.setClip(xOff, yOff, imageWidth, this.itemHeight);
				g.drawImage(e.getImagePart().getImpl(), xOff, yOff, 20);

				g.setClip(clipX, clipY, width, height);
			} else {
				imageOffset += 6;
			}
			String str;
			if (e.getStringPart() != null) {
				str = TextWrapper.fitText(e.getStringPart().toCharArray(),
						this.selectedFont.getImpl(), size);
			} else {
				str = "";
			}
			g.setFont(this.selectedFont.getImpl());
			int textX = xOff + imageOffset;
			g.setColor(this.textColor);
			// Text is centred vertically in the 27-pixel row.
			g.drawString(str, textX, yOff
					+ (this.itemHeight - g.getFont().getHeight()) / 2, 20);
			yOff += this.itemHeight;
			++index;
		}

		// The down arrow goes 3 pixels below the last row when both arrows show, and 4 pixels up
		// into it otherwise.
		if (this.hasDownArrow) {
			if (this.hasUpArrow) {
				yOff += 3;
			} else {
				yOff -= 4;
			}
			g.drawImage(ChoiceGroup.dropDownIconAccess().getImpl(), iconLeft,
					yOff, 20);
			this.downArrowBounds[0] = iconLeft;
			this.downArrowBounds[1] = yOff;
			this.downArrowBounds[2] = this.arrowSize[0];
			this.downArrowBounds[3] = this.arrowSize[1];
		} else {
			this.downArrowBounds[3] = this.downArrowBounds[2] = this.downArrowBounds[1] = this.downArrowBounds[0] = 0;

		}

		// Setting painted under the lock and notifying wakes the helper thread in its 100 ms wait
		// loop.
		synchronized (this.lock) {
			this.painted = true;
			this.lock.notify();
		}
	}

	/**
	 * Static accessors let the group and the helper thread reach private state; the setter below
	 * returns the value it stored.
	 */
	static int[] boundsAccess(ChoiceGroup$Popup popup) {
		return popup.bounds;
	}

	static Object lockAccess(ChoiceGroup$Popup popup) {
		return popup.lock;
	}

	static boolean paintedAccess(ChoiceGroup$Popup popup) {
		return popup.painted;
	}

	static boolean setSelectionTriggeredAccess(ChoiceGroup$Popup popup,
			boolean selectionTriggered) {
		popup.selectionTriggered = selectionTriggered;
		return selectionTriggered;
	}

}
