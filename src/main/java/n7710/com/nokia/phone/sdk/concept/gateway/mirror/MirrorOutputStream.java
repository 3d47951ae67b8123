package n7710.com.nokia.phone.sdk.concept.gateway.mirror;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes remote calls into a byte stream.
 */
public class MirrorOutputStream extends DataOutputStream {

    public static boolean abortLoops;

    public MirrorOutputStream () {
        this(null);
    }

    public MirrorOutputStream (OutputStream out) {
        super(out);
    }

    public void setTarget(OutputStream out) {
        this.out = out;
    }

	// --------------------------------------------------------------------------

	/**
	 * Writes an error flag and, if an error is given, its class name and message.
	 */
	public void writeThrowable (Throwable t)
		throws IOException
	{
        boolean end_loop = abortLoops;

        // any error?
		super.writeBoolean( (t != null) );

        if (!end_loop) {
            // error class:
            if( t==null ) return;
            super.writeUTF( t.getClass().getName() );
        }

		// error message:
		String s = t.getMessage();

        if (!end_loop && s==null)
        {
            s = "";
        }

        super.writeUTF( s );
    }

	/**
	 * Writes a call request header: marker zero, the direction flag,
	 * the class name and the method name.
	 */
	public void writeRequestHeader (String aClassName, String aMethodName, boolean direction)
		throws IOException
	{

        // request marker zero:
        super.writeByte(0);

        // communication direction:
        super.writeBoolean(direction);

		if( aClassName.startsWith( unscramble("") ) ) {
			// shortens the class name
			aClassName = aClassName.substring( aClassName.indexOf(unscramble(""))+7 );
		}

		super.writeUTF( aClassName );

		super.writeUTF( aMethodName );
	}

    /**
     * Sends a previously stored request header.
     */
    public void writeRequestHeader(byte[] buffer) throws IOException {
        // write the header:
        super.write(buffer);
    }

	/**
	 * Writes an array of any java primitive type.
	 * Parameter array should not be null.
	 */

    public void writeByteArray (byte[] b) throws IOException {
        super.writeInt(b.length);
        super.write(b);
    }

    public void writeShortArray (short[] b) throws IOException {
        // array size:
        int len = b.length;
        super.writeInt( len );
        for( int n=0; n<len; n++ ) { // for each element
            // element value
            super.writeShort( b[n] );
        if (abortLoops) break;
        }
    }

    public void writeCharArray (char[] b)
            throws IOException {
        // array size:
        int len = b.length;
        super.writeInt(len);
        for (int n = 0; n < len; n++) {
            // element value
            super.writeChar(b[n]);
        }
    }

    public void writeIntArray (int[] b) throws IOException {
        // array size:
        int len = b.length;
        super.writeInt(len);
        for (int n = 0; n < len; n++) {
            super.writeInt(b[n]); // element value
            if (abortLoops) break;
        }
    }

    public void writeLongArray (long[] b) throws IOException {
        // array size:
        int len = b.length;
        super.writeInt(len);
        for (int n = 0; n < len; n++) {
            super.writeLong(b[n]); // element value
            if (abortLoops) break;
        }
    }

    public void writeBooleanArray (boolean[] b) throws IOException {
        // array size:
        int len = b.length;
        super.writeInt(len);
        for (int n = 0; n < len; n++) {
            super.writeBoolean(b[n]); // element value
            if (abortLoops) break;
        }
    }

    /**
     * Writes the array length followed by each element with writeUTF.
     */
    public void writeStringArray (String[] b) throws IOException {
        // array size:
        int length = b.length;
        super.writeInt(length);

        for (int n = 0; n < length; n++) {
            // element value
            super.writeUTF(b[n]);
            if (abortLoops) break;
        }
    }

    // -------------------------------------------------------------------------------------------

			/**
			 * Converts the given class name and method name to a request header,
			 * in the same form as written by {@link #writeRequestHeader(String, String, boolean)}.
			 */
			public static byte[] mirrorTargetToBytes( String aClassName, String aMethodName, boolean direction )
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream(256); // automatically increases size...
				DataOutputStream dos = new DataOutputStream( baos );
				try {
                    // request marker zero:
                    dos.writeByte(0);

                    // communication direction:
                    dos.writeBoolean(direction);

					if( aClassName.startsWith( unscramble("") ) ) {
						// shortens the class name
						aClassName = aClassName.substring( aClassName.indexOf(unscramble(""))+7 );

					}
					dos.writeUTF( aClassName );
					dos.writeUTF( aMethodName );
				}
                catch (Exception t) {
				}
				return baos.toByteArray();
			}

            /**
             * Encodes two header bytes followed by a flag.
             */

             public static byte[] mirrorHeaderToBytes(byte b1, byte b2, boolean direction)
             {
                 ByteArrayOutputStream baos = new ByteArrayOutputStream(256); // automatically increases size...
                 DataOutputStream dos = new DataOutputStream( baos );
                 try {
                     dos.writeByte(b1);
                     dos.writeByte(b2);
                     dos.writeBoolean(direction);
                 }
                 catch (Exception t) {
                 }
                 return baos.toByteArray();
             }

    // XORs each character with a five-value key cycle
    private static String unscramble(String scrambled) {
        char[] chars = scrambled.toCharArray();
        int loopi = 0;
        while (loopi < chars.length) {
            chars[loopi] = (char) (chars[loopi] ^ ((loopi % 5) == 0 ? 45 : (loopi % 5) == 1 ? 15 : (loopi % 5) == 2 ? 42 : (loopi % 5) == 3 ? 127 : 6));
            loopi += 1;
        }
        return new String(chars);
    }
}
