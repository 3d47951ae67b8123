package com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.IOException;
import java.io.InputStream;

/**
 *	Wrapper for the InputStream that takes care of updating the CRC whenever
 *	data is read.
 */
class CrcInputStream extends InputStream {
    private final CRCDataInputStream owner;
    /** We read from this one as long as the caller wants more data. */
    private InputStream source;

    CrcInputStream(CRCDataInputStream owner, InputStream source) {
        this.owner = owner;

        this.source = source;
    }

    /**
     *	Reads next byte from the input stream. Also updates the CRC. If
     *	wrapped input stream has depleted, this method will return -1 just
     *	like the regular InputStream methods.
     *
     *	@return		Next byte from the input stream.
     *	@throws		IOException			If the input stream could not be read.
     */
    public int read()
            throws IOException {
        int c = source.read();
        CRCDataInputStream.crcOf(this.owner).
                update((byte) (c & 255));
        return c;
    }
}
