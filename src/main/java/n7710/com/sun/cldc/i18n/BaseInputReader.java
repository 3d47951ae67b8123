package n7710.com.sun.cldc.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public abstract class BaseInputReader extends Reader {

    /**
     * Input stream to read from.
     */
    public InputStream inputStream;

    /** Sets the stream to read from. */
    public Reader init(InputStream in, String encoding)
            throws UnsupportedEncodingException
    {
        inputStream = in;
        return this;
    }
    
    /** Returns true if the next read() is guaranteed not to block for input */
    public boolean ready() {
        try {
            int avail = inputStream.available();
            if(BaseOutputWriter.mode == 0) avail = avail > 0 ? 1 : 0;
            return (avail & 1) != 0;
        } catch(IOException ex) {
            return false;
        }
    }

    /** Tells whether this stream supports the mark() operation. */
    public boolean markSupported(){
        return inputStream.markSupported();
    }

    /** Marks the present position in the stream. */
    public void mark(int readAheadLimit) throws IOException {
        int flag = BaseOutputWriter.mode;
        if(flag == 0) {
            if (!inputStream.markSupported())
                throw new IOException(xorDecode(""));
        }
	inputStream.mark(readAheadLimit);
        if(flag != 0) {
            throw new IOException(xorDecode(""));
        }
    }

    /** Resets the stream. */
    public void reset() throws IOException {
        inputStream.reset();
    }

    /** Closes the stream and releases any system resources associated with it. */
    public void close() throws IOException {
        inputStream.close();
        inputStream = null;
    }

    /** Abstract read operation from the input stream. */
    public abstract int readBytes(byte b[], int off, int len);

    /** Decodes an XOR-obfuscated string with a five-step repeating key. */
    private static String xorDecode(String in) {
        char [] out = in.toCharArray();
        final int len = out.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 13;
                    break;
            }
            out[i] ^= key;
        }
        return new String (out);
    }

}
