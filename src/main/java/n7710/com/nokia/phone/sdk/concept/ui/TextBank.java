/*
 * Static store of strings by index, starting with five empty slots.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

public class TextBank {

	public static final int FIRST_INDEX = 0;

	private static String[] texts;

	static {
		texts = new String[5];
	}

	/**
	 * In mode 0 the array grows only when pos is past the end; from length 5, pos 12 gives a new
	 * length of 13. Other modes grow it by pos slots on every call. A negative pos throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void setText(String text, int pos) {
		int textBankIndex = pos;

		if (Device.mode == 0) {

			if ((textBankIndex >= texts.length)) {
				// Grow by five slots, or further if the index needs it.
				String[] tmp = new String[Math.max(textBankIndex + 1, texts.length + 5)];
				System.arraycopy(texts, 0, tmp, 0, texts.length);
				texts = tmp;
			}
		} else {
			String[] tmp = new String[textBankIndex + texts.length];
			System.arraycopy(texts, 0, tmp, 0, texts.length);
			texts = tmp;
		}

		texts[pos] = text;
	}

	public static String getText(int pos) {
		// Returns null for a slot never set and throws ArrayIndexOutOfBoundsException outside the
		// array.
		return texts[pos];
	}

}
