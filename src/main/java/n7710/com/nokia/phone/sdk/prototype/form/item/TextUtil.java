/*
 * Character tests for line breaks and spaces, searches for the first or last break or breaking
 * space in a string, and a measure of how many leading characters fit a pixel width. The search
 * methods return -1 for null or when nothing matches.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;

public class TextUtil {
	
	public static boolean isLineBreak(char ch) {
		// Matches the line and paragraph separators plus the control range 0x0A to 0x0D, which
		// covers LF, VT, FF and CR.
		return ch == '\u2028' || ch == '\u2029' || (ch >= 0xA && ch <= 0xD);
	}

	public static boolean isSpaceOrTab(char ch) {
		return ch == '\t' || ch == ' ';
	}

	public static boolean isNonBreakingSpace(char ch) {
		return ch == '\u00a0' || ch == '\u2007' || ch == '\u202f';
	}

	public static boolean isBreakingSpace(char ch) {
		// Since isSpaceOrTab admits only space and tab, this in effect matches exactly those two
		// characters.
		return isSpaceOrTab(ch) && !isNonBreakingSpace(ch);
	}
	
	public static boolean isWhitespace (char ch) {
		return isBreakingSpace(ch) || isLineBreak(ch);
	}

	public static int indexOfLineBreak (String aText) {
		if (aText != null) {
			int length = aText.length();
			for (int i = 0; i < length; i++) {
				if (isLineBreak(aText.charAt(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int lastIndexOfLineBreak(String aText) {
		if (aText != null) {
			int length = aText.length();
			for (int i = length - 1; i >= 0; --i) {
				if (isLineBreak(aText.charAt(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int lastIndexOfBreakingSpace(String aText) {
		if (aText != null) {
			int length = aText.length();
			for (int i = length - 1; i >= 0; --i) {
				if (isBreakingSpace(aText.charAt(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Widths are summed from the left, and the first index whose running total exceeds bmpwidth is
	 * returned. With 5-pixel characters and bmpwidth 12 the sum reaches 15 at index 2, so 2
	 * characters fit, and a total exactly equal to the width still fits. Null or empty text
	 * returns 0 without touching the font.
	 */
	public static int fitLength (String aText, GDIFont aFont, int bmpwidth) {
		if (aText == null || aText.length() == 0) {
			return 0;
		}

		int widthSum = 0;
		char[] textArray = aText.toCharArray();
		for (int i = 0; i < textArray.length; i++) {
			widthSum += aFont.charWidth(textArray[i]);
			if (widthSum > bmpwidth) {
				return i;
			}
		}

		return textArray.length;
	}
}
