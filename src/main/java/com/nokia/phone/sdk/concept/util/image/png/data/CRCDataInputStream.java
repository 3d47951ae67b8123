package com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 *	Wraps a regular input stream and also calculates the CRC value for the
 *	content that is read from the input stream. In addition to the regular
 *	methods of the InputStream class, this one also has methods that allow you
 *	to access the current CRC value or reset the CRC calculation.
 */
public class CRCDataInputStream extends DataInputStream {

	/** Actual CRC value will be calculated using this object. */
	private CRC32 crc;


	public CRCDataInputStream(InputStream in) {
		super(null);
		this.in = new CrcInputStream(this, in);
		this.crc = new CRC32();
	}


	/**
	 * Returns the current value of the CRC calculation.
	 */
	public long getCrc() {
		return crc.getValue();
	}


	/**
	 * Resets the CRC calculation to initial value.
	 */
	public void resetCrc() {
		crc.reset();
	}


	/** Gives the wrapping input stream access to the CRC calculation. */
	static CRC32 crcOf(CRCDataInputStream stream) {
		return stream.crc;
	}
}
