package n7710.com.sun.cldc.i18n;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public abstract class BaseOutputWriter extends Writer {

    /** Output stream to write to. */
    public OutputStream outputStream;

    /** Flag read by the readers of this package to choose their code path. */
    public static int mode;

    /** Sets the stream to write to. */
    public Writer init(OutputStream out, String encoding)
            throws UnsupportedEncodingException {
        outputStream = out;
        return this;
    }

    /** Flushes the stream. */
    public void flush() throws IOException {
        outputStream.flush();
    }

    /** Closes the stream and releases any system resources associated with it */
    public void close() throws IOException {
        outputStream.close();
    }

    /** Abstract write operation - write array of characters to the output stream. */
    public abstract int writeChars(char cbuf[], int sidx, int size);

}
