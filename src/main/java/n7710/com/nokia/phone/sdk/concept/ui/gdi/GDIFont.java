/*
 * Gives a font whose handle, height and baseline come from a peer process reached through a pooled
 * mirror connection (pool index 1). Each call reserves the connection, writes a prebuilt command
 * header and its arguments, flushes, reads a response header and then the reply, and releases the
 * connection in finally. Width queries send the stored handle, so they rely on a constructor
 * having obtained it. The default font is created lazily, once, under the class lock.
 */
package n7710.com.nokia.phone.sdk.concept.ui.gdi;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class GDIFont {

	/**
	 * Face, style and size are set only by the numeric constructor and stay 0 for fonts loaded by
	 * name.
	 */
	private int face;
	private int style;
	private int size;
	private int height;
	private int baselinePosition;
	private static final String EMPTY = "";
	private static MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
	/**
	 * Command headers are built once at class load and written ahead of each request's arguments.
	 */
	private static byte createFontCommand[] = MirrorOutputStream.mirrorTargetToBytes(
			decodeString(EMPTY),
			decodeString(EMPTY), 
			false);
	private static byte[] loadFontCommand = MirrorOutputStream.mirrorTargetToBytes(
			decodeString(EMPTY),
			decodeString(EMPTY),
			false);
	private static byte[] charsWidthCommand = MirrorOutputStream.mirrorHeaderToBytes(
			(byte)1, 
			(byte)24, 
			false);
	private static GDIFont defaultFont;
	/**
	 * Identifies this font to the peer in width requests; set to -1 when a load by name reports an
	 * error.
	 */
	private int handle;
	public static int count;

	public int getHandle() {
		return this.handle;
	}

	/**
	 * Arguments go out as face, style, size, and the reply array is read as handle, baseline,
	 * height. Any exception is only printed, so those fields keep their default 0.
	 */
	public  GDIFont(int face, int style, int size) {
		this.face = face;
		this.style = style;
		this.size = size;
		MirrorConnection mc = connectionPool.getConnection(1);
		try{
			mc.reserve();
			MirrorOutputStream mos = mc.getMirrorOutput();
			MirrorInputStream mis = mc.getMirrorInput();
			mos.write(createFontCommand);
			mos.writeInt(face);
			mos.writeInt(style);
			mos.writeInt(size);					
			mos.flush();
			mis.readResponseHeader();
			int st[] = mis.readIntArray();
			this.handle = st[0];
			this.baselinePosition = st[1];
			this.height = st[2];
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mc.release();
		}
	}


	/**
	 * The reply layout matches the numeric constructor; the error flag is checked before any array
	 * is read.
	 */
	public GDIFont(String fname) {
		MirrorConnection mc = connectionPool.getConnection(1);
		try{
			mc.reserve();
			MirrorOutputStream mos = mc.getMirrorOutput();
			MirrorInputStream mis = mc.getMirrorInput();
			mos.write(loadFontCommand);
			mos.writeUTF(fname);					
			mos.flush();
			mis.readResponseHeader();
			if(mis.isError()){
				handle = -1;
				baselinePosition = 0;
				height = 0;
				throw new NullPointerException(decodeString(EMPTY));
			}else{
				int st[] = mis.readIntArray();
				this.handle = st[0];
				this.baselinePosition = st[1];
				this.height = st[2];
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mc.release();
		}
	}

	/**
	 * Synchronized so concurrent first callers share a single instance.
	 */
	public synchronized static GDIFont getDefaultFont() {
		if(defaultFont == null){
			defaultFont = new GDIFont(decodeString(EMPTY));
		}
		return defaultFont;
	}

	public int  getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}

	public int getFace() {
		return face;
	}

	public int getHeight() {
		return height;
	}

	public int getBaselinePosition() {
		return baselinePosition;
	}

	public int charWidth(char ch) {
		return charsWidth(new char[]{ch}, 0, 1); 
	}

	/**
	 * Sends the whole array and leaves offset and length for the peer to apply, since no range
	 * check happens here. Returns 0 when the error flag is set or an exception occurs.
	 */
	public int charsWidth(char[] data, int offset, int length) throws ArrayIndexOutOfBoundsException,NullPointerException  {
		MirrorConnection mc = connectionPool.getConnection(1);
		try{
			mc.reserve();
			MirrorOutputStream mos = mc.getMirrorOutput();
			MirrorInputStream mis = mc.getMirrorInput();
			mos.write(charsWidthCommand);
			mos.writeInt(handle);
			mos.writeCharArray(data);
			mos.writeInt(offset);
			mos.writeInt(length);					
			mos.flush();
			mis.readResponseHeader();
			if(mis.isError()){
				mc.release();
				return 0;
			}else{
				return mis.readInt();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mc.release();
		}
		return 0;
	}

	public int stringWidth(String s) throws NullPointerException {
		// For example, "abc" is sent with offset 0 and length 3.
		return charsWidth(s.toCharArray(), 0, s.length());
	}

	public int substringWidth(String s, int offset, int length) throws NullPointerException, StringIndexOutOfBoundsException {
		return charsWidth(s.toCharArray(), offset, length);
	}

	int fontHeight(){
		return getHeight();	
	}

	// XORs each character with a repeating five-character key
	private static String decodeString(String s){
		char[] c = s.toCharArray();
		int length  = c.length;
		boolean got = true;
		// Got never becomes false, so i runs from 0 to length minus 1.
		for(int i = 0; got? i < length : true; i++){
			// The key position is i mod 5, so i = 7 uses the same key character as i = 2. XOR
			// undoes itself, so applying it twice restores the input.
			c[i] ^= i%5 == 0 ? 'a' : i%5 == 1 ? '\n' :i%5 == 2 ? 'c' :i%5 == 3 ? '\b' : '~';
			if(length == 0)
				break;
			got = true;
		}
		return new String(c);
	}
}
