/*
 * Reads unsigned bit fields from a byte array, most significant bit first. A read can start at any
 * bit offset, or at a cursor that readBits(int) advances and reset or setLocation moves.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.util;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class BStream implements Protection {

	private byte[] targetBytes;
	private int readIndex = 0;

	public BStream(byte[] bytes) {
		this.targetBytes = bytes;
	}

	public int readBits(int numBits) {
		int x = readBits(readIndex, numBits);
		readIndex += numBits;
		return x;
	}

	public void reset() {
		readIndex = 0;
	}

	public void setLocation(int bitOffset) {
		readIndex = bitOffset;
	}

	/**
	 * Puts bytes from the offset's byte onward into x, the first byte in the top eight bits, then
	 * shifts right and masks. For example, bytes AB CD at offset 4 for 8 bits give ABCD0000 >>>
	 * 20, masked with FF, which is BC.
	 */
	public int readBits(int bitOffset, int numBits) {
		int x = 0;
		int first = bitOffset / 8;
		int last = (bitOffset + numBits) / 8;
		int currByte = first;

		do {
			int b = targetBytes[currByte];
			// Java bytes are signed, so this maps them to 0..255 and keeps sign bits out of x.
			if (b < 0) b += 256;
			int s = currByte - first;
			int t = (3 - s) * 8;
			x |= (b << t);
		} while (++currByte <= last && currByte < targetBytes.length);

		int tmp = bitOffset % 8;
		int tot = tmp + numBits;
		x >>>= (32 - tot);
		x &= ((int) Math.pow(2, numBits)) - 1;

		return x;
	}

}
