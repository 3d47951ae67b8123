/*
 * Fetches a media configuration over a pooled mirror connection and caches it in static fields.
 * Both getCurrentConfig and reload go through loadConfig. After a successful load, loadConfig
 * returns at once until reload clears the initialized flag. A load reserves a connection, writes a
 * request header, reads the response header and a byte array, and fills the config from those
 * bytes with readObj. All three methods lock the class, so a load never overlaps a reload.
 */
package n7710.com.nokia.mmedia;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import n7710.com.nokia.mmedia.config.MMAConfig;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class MMAConfigAccess {
	private static final String REQUEST_TARGET = "";
    private static final String REQUEST_NAME = "";
	private static MMAConfig config;
	private static boolean initialized = false;
    public static int mode = 0;

	public synchronized static void loadConfig () {
	    
	    MMAConfig cfg = config;
	    int mde = mode;
       
	    // A failed load leaves this flag false, so the next call tries again.
	    if(initialized) return;
        
        if(mde==0) {
            // In mode 0 the config object is created only once and then refilled in place by
            // readObj on each reload.
            if(cfg == null) {
                cfg = new MMAConfig();
                config = cfg;
            }
        } else
            cfg = config;
        
	    MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
	    MirrorInputStream is;
		try {
            
            // Reserving before the streams are used pairs with the release in the finally block.
            conn.reserve();
            is = conn.getMirrorInput();
            MirrorOutputStream os = conn.getMirrorOutput();	        
			os.writeRequestHeader(xorDecode(REQUEST_TARGET), xorDecode(REQUEST_NAME), false);
            os.flush();
			// The response header has to be consumed before isError or the payload can be read.
			is.readResponseHeader();
			
if(mde==0) {
            if (is.isError ()) {
                // This is caught below, so an error reply is only printed and initialized stays
                // false.
                throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
            }
}
            byte[] configBytes = is.readByteArray ();
            
            cfg.readObj (new DataInputStream (new ByteArrayInputStream (configBytes)));
            
            initialized = true;

        } catch (Exception t) {
            t.printStackTrace ();
        } finally {
            conn.release();
        }
		
	}
	
	public synchronized static void reload () {
		initialized = false;
		loadConfig();
	}
	
	public synchronized static MMAConfig getCurrentConfig () {
		loadConfig();
		return config;
	}

	// Decodes a string obfuscated with a repeating five-value XOR key.
	private static String xorDecode(String S) {
		char theChars[] = S.toCharArray();
		int len = theChars.length;
		int xorVal;
		int j = 0;
		// Each index picks its key by j % 5, so index 7 uses case 2 and is XORed with 17. Applying
		// the same key twice gives back the input.
		while (j < len) {
				switch (j % 5) {
				default:
					xorVal = 102;
					break;
				case 3: // '\003'
					xorVal = 61;
					break;
				case 2: // '\002'
					xorVal = 17;
					break;
				case 1: // '\001'
					xorVal = 79;
					break;
				case 0: // '\0'
					xorVal = 57;
					break;
				}
				theChars[j] = (char)(theChars[j] ^ xorVal);
				j++;
			}

		return new String(theChars);
	}
}
