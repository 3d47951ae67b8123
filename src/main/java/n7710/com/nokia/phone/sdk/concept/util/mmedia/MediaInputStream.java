/*
 * Serves a byte array as a media pull stream whose read position can be moved and reported, using
 * the position and buffer fields inherited from ByteArrayInputStream. seek and tell work on that
 * same position, so reads continue from wherever seek left it.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia;

import java.io.ByteArrayInputStream;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullSourceStream;
import javax.media.protocol.Seekable;

/**
 * A <code>MediaInputStream</code> provides a byte array backed
 * implementation of <code>PullSourceStream</code> and <code>Seekable</code>.
 *
 */
public class MediaInputStream
        extends ByteArrayInputStream implements PullSourceStream, Seekable {

    /**
     * Stays null when the one-argument constructor is used, and getContentDescriptor then returns
     * null.
     */
    private ContentDescriptor cd;

    public MediaInputStream(final byte[] buf) {
        super(buf);
    }

    public MediaInputStream(final ContentDescriptor cd, final byte[] buf) {
        super(buf);
        this.cd = cd;
    }

    public MediaInputStream(final MediaInputStream that) {
        // Shares the other stream's array instead of copying it, but this stream starts with its
        // own position at 0.
        this(that.cd, that.buf);
    }

    public boolean willReadBlock() {

        try {

            return available() <= 0;
        }
        catch (final Exception e) {

            return false;
        }
    }

    public boolean endOfStream() {

        try {

            return available() == 0;
        }
        catch (final Exception e) {

            return false;
        }
    }

    public ContentDescriptor getContentDescriptor() { return cd; }

    public long getContentLength() { return buf.length; }

    public Object getControl(final String type) { return null; }

    public Object[] getControls() { return null; }

    public boolean isRandomAccess() { return true; }

    public int read() {

        return super.read();
    }

    public int read(final byte[] b, final int off, final int len) {

        return super.read(b, off, len);
    }

    /**
     * Clamps the target into 0..buf.length before the narrowing cast, so seek(-5) gives 0 and
     * seek(buf.length + 10) gives buf.length; the return value is the position actually set.
     */
    public long seek(final long where) {

        if(where < 0) {

            pos = 0;
        }
        else if(where > buf.length) {

            pos = buf.length;
        }
        else {

            pos = (int) where;
        }//if

        return pos;
    }

    public long tell() {

        return pos;
    }
}//class
