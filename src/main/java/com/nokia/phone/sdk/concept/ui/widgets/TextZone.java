/*
 * Lays out and paints wrapped text held in a TextBuffer. Each edit override calls layoutText,
 * which rebuilds lineStarts from the line containing the edit. lineStarts[n] holds the exclusive
 * end offset of line n, which is also where line n+1 begins. Painting fills the bounds, then draws
 * lines from scrollOffset downward, or upward from the bottom edge in DIRECTION_BACKWARD. Most
 * branches behave as described only when Widget.mode is 0. revision rises with every layout and
 * with each setCharAt.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.TextBuffer;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class TextZone extends TextBuffer {
	
	protected CharSetMatcher wordBreaker = new CharSetMatcher();
	/**
	 * End offsets of the lines, valid up to lineCount; unused slots are set to -1 by
	 * resetLineStarts and the array grows in setLineStart.
	 */
	protected int[] lineStarts;
	protected int lineCount;
	protected int background;
	protected int foreground;
	protected GDIFont font;
	protected int lineHeight;
	protected int alignment = ANCHOR_LEFT;
	protected int direction = DIRECTION_FORWARD;
	protected short boundsY;
	public static final int DIRECTION_BACKWARD = 1;
	protected short boundsX;
	protected short boundsHeight;
	protected short boundsWidth;
	/**
	 * Index of the first painted line; in mode 0 setScrollOffset keeps it between 0 and lineCount
	 * minus visibleLineCount.
	 */
	protected int scrollOffset = 0;
	/**
	 * How many whole lines fit in boundsHeight, recomputed only by setBounds and setLineHeight.
	 */
	protected int visibleLineCount;
	public static final int ANCHOR_RIGHT = 8;
	public static final int DIRECTION_FORWARD = 0;
	public static final int ANCHOR_LEFT = 4;
	public static int _cnt;
	/** Counts the changes of text, layout and caret, so views can tell whether to repaint. */
	protected int revision;
	
	/**
	 * The font starts null, so layoutText produces no lines until setFont supplies one; bounds
	 * default to 128 by 128 at the origin.
	 */
	public TextZone() {
		foreground = 0xFF000000;
		background = 0xFFFFFFFF;
		boundsX = 0;
		boundsY = 0;
		boundsWidth = 128;
		boundsHeight = 128;
		lineStarts = new int[4];
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Narrows both coordinates to short and does not rerun the layout, since the width is
	 * unchanged.
	 */
	public void setOrigin(int x, int y) {
		this.boundsX = (short)x;
		this.boundsY = (short)y;
	}
	
	/**
	 * Worked example: a height of 128 with lineHeight 16 gives visibleLineCount 8. A lineHeight of
	 * 0 gives 0 instead of dividing. The whole text is then laid out again for the new width.
	 */
	public void setBounds(short x, short y, short w, short h) {
		this.boundsX = x;
		this.boundsY = y;
		this.boundsWidth = w;
		this.boundsHeight = h;
		if (Widget.mode == 0) {
			if (this.lineHeight > 0) {
				this.visibleLineCount = (this.boundsHeight / this.lineHeight);
			} else {
				this.visibleLineCount = 0;
			}
		} else {
			this.visibleLineCount = 0;
		}
		layoutText(0);
	}
	
	public int getBoundsX() {
		return this.boundsX;
	}
	
	public int getBoundsY() {
		return this.boundsY;
	}
	
	public int getWidth() {
		return this.boundsWidth;
	}
	
	public int getHeight() {
		return this.boundsHeight;
	}
	
	/**
	 * Builds a new array on each call, so changing it has no effect on the zone.
	 */
	public int[] getBounds() {
		return new int[]{this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight};
	}
	
	public int getVisibleLineCount() {
		return this.visibleLineCount;
	}
	
	public int getTotalHeight() {
		return (this.lineCount * this.lineHeight);
	}
	
	public void setWordBreaker(CharSetMatcher wordBreaker) {
		this.wordBreaker = wordBreaker;
	}
	
	public int getLineHeight() {
		return this.lineHeight;
	}
	
	/**
	 * In mode 0 a height of zero or less is stored but leaves visibleLineCount unchanged; lines
	 * are not laid out again here.
	 */
	public void setLineHeight(int h) {
		this.lineHeight = h;
		if (Widget.mode == 0) {
			if (this.lineHeight <= 0) {
				return;
			}
		}
		this.visibleLineCount = (this.boundsHeight / this.lineHeight);
	}
	
	public void setForeground(int foreground) {
		this.foreground = foreground;
	}
	
	public int getForeground() {
		return this.foreground;
	}
	
	public void setBackground(int background) {
		this.background = background;
	}
	
	public int getBackground() {
		return this.background;
	}
	
	public GDIFont getFont() {
		return this.font;
	}
	
	public void setFont(GDIFont font) {
		this.font = font;
		layoutText(0);
	}
	
	/** Get the multi-line text scroll offset. */
	public int getScrollOffset() {
		return this.scrollOffset;
	}
	
	/** Set the multi-line text scroll offset. */
	public void setScrollOffset(int offset) {
		// Mode 0 clamp, for example with lineCount 10 and visibleLineCount 4: offset 8 gives 12,
		// which is not below 10, so it becomes 6. Offset -3 gives 1, keeps -3, and is then raised
		// to 0.
		int i = offset;
		int j = i + this.visibleLineCount;
		boolean sav = (Widget.mode == 0);
		if (sav) {
			int k = (j < this.lineCount) ? i : (this.lineCount - this.visibleLineCount);
			if (sav) {
				i = k;
				j = k;
			}
		} else {
			j = j - this.lineCount;
		}
		if (sav) {
			if (j < 0) {
				j = 0;
			}
		}
		this.scrollOffset = j;
	}
	
	/**
	 * In mode 0 with forward direction this lowers the offset; in backward direction it raises it,
	 * because lines are stacked from the bottom.
	 */
	public void scrollBackward(int units) {
		boolean sav = (Widget.mode == 0);
		if (sav) {
			if (this.direction == DIRECTION_FORWARD) {
				setScrollOffset(this.scrollOffset - units);
				if (sav) {
					return;
				}
			}
		}
		setScrollOffset(this.scrollOffset + units);
	}
	
	public void scrollForward(int units) {
		boolean sav = (Widget.mode == 0);
		if (sav) {
			if (this.direction == DIRECTION_FORWARD) {
				setScrollOffset(this.scrollOffset + units);
				if (sav) {
					return;
				}
			}
		}
		setScrollOffset(this.scrollOffset - units);
	}

	public int getRevision() {
		return this.revision;
	}

	/**
	 * Counts as a revision but does not rerun the layout, so line ends stay as they were.
	 */
	public synchronized void setCharAt(char ch, int pos) {
		super.setCharAt(ch, pos);
		this.revision++;
	}

	public int getLineCount() {
		return this.lineCount;
	}

	public int getLineStart(int lineNum) {
		boolean sav = (Widget.mode == 0);
		int start = lineNum;
		if (sav) {
			start = (lineNum > 0) ? lineStarts[lineNum - 1] : 0;
		}
		return start;
	}

	/**
	 * In mode 0 this returns the first line whose end is greater than index, or the last line if
	 * none is. With ends 5, 12, 20: index 7 gives 1, index 5 also gives 1 (an end offset belongs
	 * to the next line), and index 25 gives 2. It returns 0 when there are no lines.
	 */
	public int findLineForIndex(int index) {
		int val = 0;
		boolean sav = (Widget.mode == 0);
		for (int c = 0; c < this.lineCount; c++) {
			val = c;
			if (sav) {
				int linePos = lineStarts[c];
				if (!sav) {
					return linePos;
				}
				if (linePos > index) {
					if (sav) {
						break;
					}
				}
			}
			if (!sav) {
				break;
			}
		}
		return val;
	}
	
	/**
	 * In mode 0 this returns end minus start for a line in range and 0 outside 0 to lineCount-1.
	 */
	public int getLineLength(int lineNum) {
		boolean sav = (Widget.mode == 0);
		int len = lineNum;
		if (sav) {
			if (lineNum >= 0) {
				int start = lineNum;
				if (!sav) {
					return this.lineStarts[lineNum] - start;
				}
				if (lineNum < this.lineCount) {
					start = getLineStart(lineNum);
					return this.lineStarts[lineNum] - start;
				}
			}
			len = 0;
		}
		return len;
	}
	
	/**
	 * Layout is rerun from the removal point only in mode 0 and only when something was removed.
	 */
	public int remove(int offset, int len) {
		int rem = super.remove(offset, len);
		boolean sav = (Widget.mode == 0);
		if (sav) {
			if (rem > 0) {
				this.layoutText(offset);
			}
		}
		return rem;
	}
	
	/**
	 * Replacing the content always relays the whole text from index 0.
	 */
	public synchronized void setChars(char[] values, int offset, int len) {
		super.setChars(values, offset, len);
		this.layoutText(0);
	}
	
	/**
	 * Layout resumes at the line holding position, so earlier lines keep their ends.
	 */
	public synchronized int insertChars(char[] values, int offset, int len, int position) {
		int len2 = super.insertChars(values, offset, len, position);
		boolean sav = (Widget.mode == 0);
		if (sav) {
			if (len2 > 0) {
				this.layoutText(position);
			}
		}
		return len2;
	}
	
	public synchronized int overwriteChars(char[] values, int offset, int len, int position) {
		int len2 = super.overwriteChars(values, offset, len, position);
		boolean sav = (Widget.mode == 0);
		if (sav) {
			if (len2 > 0) {
				this.layoutText(position);
			}
		}
		return len2;
	}

	/** Paint this text */
	public void paint(GDIGraphics g) {
		this.paintBackground(g);
		this.paintText(g);
	}
	
	/** Paint this text's background */
	protected void paintBackground(GDIGraphics g) {
		g.setColor(this.background);
		g.fillRect(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	/** Paint this text's lines */
	protected void paintText(GDIGraphics g) {
		// Forward example with boundsY 0, height 128 and lineHeight 16: lines are drawn at y 0,
		// 16, and so on up to 112, because 112+16 does not pass 128. The next one would pass it,
		// so painting stops after 8 lines.
		boolean sav = (Widget.mode == 0);
		g.setFont(this.font);
		g.setColor(this.foreground);
		int lineY = this.boundsY;
		int lineDir = this.lineHeight;
		int startLine = this.direction;
		if (sav) {
			// Backward mode starts at the bottom edge and steps up by lineHeight, stopping once a
			// line's top would go above boundsY.
			if (startLine == DIRECTION_BACKWARD) {
				lineY = this.boundsY + this.boundsHeight;
				lineDir = -this.lineHeight;
			}
			startLine = this.scrollOffset;
		}
		
		for (int c = startLine; c < this.lineCount; c++) {
			int lineStart = this.direction;
			int step = DIRECTION_BACKWARD;
			advance: {
				if (sav) {
					if (lineStart == step) {
						lineStart = lineY - this.lineHeight;
						step = this.boundsY;
						if (!sav) {
							break advance;
						}
						if (lineStart >= step) {
							this.paintLine(g, c, lineY);
							lineStart = lineY;
							step = lineDir;
							break advance;
						}
						return;
					}
					lineStart = lineY + this.lineHeight;
					step = this.boundsY + this.boundsHeight;
				}
				
				if (sav) {
					if (lineStart > step) {
						return;
					}
					this.paintLine(g, c, lineY);
					lineStart = lineY;
					step = lineDir;
				}
			}
			lineY = lineStart + step;
			if (!sav) {
				break;
			}
		}
	}
	
	/** Paint a specific line */
	protected void paintLine(GDIGraphics g, int lineNum, int lineY) {
		boolean sav = (Widget.mode == 0);
		int drawFlags = 16;
		int drawX = 0;
		int start = 0;
		int length = 0;
		// The font is centred in the line height. For example, lineHeight 16 with font height 12
		// gives a padding of 2; a negative padding is clamped to 0 in mode 0.
		int pad = (this.lineHeight - font.getHeight()) / 2;
		if (sav) {
			pad = (pad < 0) ? 0 : pad;
		}
		int base = lineNum;
		if (sav) {
			if (base > 0) {
				start = this.lineStarts[lineNum - 1];
			}
			length = this.lineStarts[lineNum] - start;
			base = this.direction;
		}
		int offset = DIRECTION_BACKWARD;
		placeLine: {
			if (sav) {
				// Backward mode uses flag 32, moves y up by the padding, and mirrors the start so
				// the range is counted back from the end of the buffer.
				if (base == offset) {
					drawFlags = 32;
					lineY -= pad;
					start = this.length() - length - start;
					if (sav) {
						break placeLine;
					}
				}
				drawFlags = 16;
				base = lineY;
				offset = pad;
			}
			lineY = base + offset;
		}
		
		if (sav) {
			// Alignment is ORed into the flags with the matching x: the right edge for
			// ANCHOR_RIGHT, boundsX for ANCHOR_LEFT. Any other value leaves x at 0 with no
			// horizontal flag.
			switch (this.alignment) {
				case ANCHOR_RIGHT:
					drawFlags |= 8;
					drawX = this.boundsX + this.boundsWidth;
					break;
				case ANCHOR_LEFT:
					drawFlags |= 4;
					drawX = this.boundsX;
					if (!sav) {
						drawFlags |= 8;
						drawX = this.boundsX + this.boundsWidth;
					}
					break;
			}
		}
		this.drawChars(g, lineNum, super.buffer, start, length, drawX, lineY, drawFlags);
	}
	
	/** Draw a line */
	protected void drawChars(GDIGraphics g, int lineNum, char[] buffer, int offset, int len, int x, int y, int flags) {
		// Copies the range into its own array before handing it to the graphics call.
		char[] temp = new char[len];
		System.arraycopy(buffer, offset, temp, 0, len);
		g.drawChars(temp, 0, len, x, y, flags);
	}

	protected void layoutText(int startIndex) {
		boolean sav = (Widget.mode == 0);
		// Each layout raises revision, even when it returns early.
		this.revision++;
		int index = startIndex;
		if (sav) {
			// A start beyond the text clears every line end and leaves zero lines.
			if (index > length()) {
				this.resetLineStarts(0);
				this.lineCount = 0;
				return;
			}
			index = this.findLineForIndex(startIndex);
		}
		int lineNum = index;
		// Ends from the edited line onward are discarded, and lineCount drops to that line. With
		// no font, the layout stops there, keeping only the earlier lines.
		this.resetLineStarts(lineNum);
		int lineStart = this.getLineStart(lineNum);
		if (sav) {
			index = lineStart;
			this.lineCount = lineNum;
			if (this.font == null) {
				return;
			}
		}
		
		int lineWidth = 0;
		int wordStart = 0;
		int wordWidth = 0;
		
		for (int c = index; c < this.length(); c++) {
			char curChar = this.charAt(c);
			if (!sav) {
				return;
			}
			
			// newline, carriage return or unicode line separator
			if (curChar == '\n' || curChar == '\r' || curChar == '\u2028') {
				// A CR followed by LF is one break; the terminator characters stay inside the
				// ending line's range.
				if (curChar == '\r' && c + 1 < this.length() && this.charAt(c + 1) == '\n') {
					c++;
				}
				this.setLineStart(this.lineCount++, c + 1);
				wordStart = 0;
				wordWidth = 0;
				lineWidth = 0;
				continue;
			}
			
			int charWidth = this.getCharWidth(this.charAt(c));
			if (wordBreaker.contains(curChar)) {
				wordStart = c;
				wordWidth = 0;
			} else {
				wordWidth = wordWidth + charWidth;
			}
			lineWidth = lineWidth + charWidth;
			// Wrap example with width 30, 6-pixel characters and the space as breaker, on "ab
			// cdef": the width reaches 30 at 'd', so the line ends after the space at 3 and the
			// new line starts at 12, the width of "cd". Without a breaker the current character
			// starts the next line. A wordStart of 0 means no breaker on the line.
			if (lineWidth >= this.boundsWidth) {
				if (wordStart == 0) {
					this.setLineStart(this.lineCount++, c);
					lineWidth = charWidth;
				} else {
					this.setLineStart(this.lineCount++, wordStart + 1);
					lineWidth = (c == wordStart) ? 0 : wordWidth;
				}
				wordStart = 0;
			}
		}
		// The last line is always closed at the text length, so non-empty layout with a font
		// yields at least one line, possibly of length zero.
		this.setLineStart(this.lineCount++, this.length());
	}
	
	/**
	 * In mode 0 this marks every slot from start to the end of the array as -1; in other modes
	 * only the first one.
	 */
	private void resetLineStarts(int start) {
		for (int c = start; c < lineStarts.length; c++) {
			lineStarts[c] = -1;
			if (Widget.mode != 0) {
				break;
			}
		}
	}
	
	/**
	 * In mode 0 the array grows only when lineNum is out of range, to lineNum+10; for example,
	 * capacity 4 and lineNum 4 give 14 slots. Other modes reallocate on every call.
	 */
	private void setLineStart(int lineNum, int start) {
		boolean sav = (Widget.mode == 0);
		int length = this.lineStarts.length;
		if (!sav || lineNum >= length) {
			int extra = sav ? 10 : length;
			int[] temp = new int[lineNum + extra];
			System.arraycopy(this.lineStarts, 0, temp, 0, this.lineStarts.length);
			this.lineStarts = temp;
		}
		this.lineStarts[lineNum] = start;
	}
	
	protected int getCharWidth(char c) {
		return this.font.charWidth(c);
	}
	
	/**
	 * In mode 0 a length of zero or less measures 0 without touching the font.
	 */
	protected int measureChars(int offset, int len) {
		boolean sav = (Widget.mode == 0);
		int len2 = len;
		if (sav) {
			if (len2 <= 0) {
				return 0;
			}
		}
		char[] chars = new char[len];
		System.arraycopy(this.buffer, offset, chars, 0, len);
		return this.font.charsWidth(chars, 0, len);
	}
	
	/**
	 * Prints a heading, then one line per entry with that line's stored end offset; other modes
	 * stop after the first entry.
	 */
	protected void dumpLines() {
		System.out.println(decode(""));
		for (int c = 0; c < this.lineCount; c++) {
			System.out.println(decode("") + this.lineStarts[c]);
			if (Widget.mode != 0) {
				break;
			}
		}
	}
	
	/**
	 * Same position-keyed XOR as in StatusZone, with its own five-value key; an empty input
	 * returns an empty result.
	 */
	private static String decode(String s) {
		char[] x = s.toCharArray();
		final int len = x.length;
		int c = 0;
		while (c < len) {
			x[c] ^= (c % 5 == 0) ? 0x0060
					: (c % 5 == 1) ? 0x003f
					: (c % 5 == 2) ? 0x004a
					: (c % 5 == 3) ? 0x0034
					: 0x0049;
			c++;
		}
		return new String(x);
	}

}
