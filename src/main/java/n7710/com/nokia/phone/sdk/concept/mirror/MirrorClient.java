/*
 * Keeps one shared client that queries a mirror connection from MEMirrorConnectionPool about
 * targetKey. refresh and fetchValue run the same exchange: reserve a pooled connection, write the
 * request built from targetKey, read the response header, then read either a boolean into the
 * static ready flag or a UTF string that is returned. isReady runs refresh before reporting, so
 * each readiness check costs one round trip. The static callCount and PrototypeState.counter feed
 * each other: refresh advances callCount when the counter is nonzero, and a failed fetchValue
 * advances the counter when callCount was nonzero.
 */
package n7710.com.nokia.phone.sdk.concept.mirror;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class MirrorClient{
    private static MirrorClient instance = null;
    
    private MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
    /**
     * Computed once during class initialization, before the static block runs, so the instance
     * created there already sees it.
     */
    private static String targetKey = decode("");
    private static boolean ready = false;
    private static boolean initialized = false;
    
    static {
        // Static initializers run in textual order, so this block runs after the fields above are
        // set, and the instance exists as soon as the class is loaded.
        instance = new MirrorClient();
    } 
    
    private MirrorClient() {
        
    }
    
    /**
     * A missing instance is only recreated while callCount is zero; otherwise the current value of
     * instance is returned unchanged.
     */
    public static MirrorClient getInstance() {
	MirrorClient result = instance;
	if (callCount == 0) {
            if (result == null) {
		instance = new MirrorClient();
            }
            result = instance;
	}
        return result;
    }

    public void refresh() {
        int count = callCount;
            synchronized (this) {
                MirrorConnection allocatedConnection = connectionPool.getConnection(1);
                allocatedConnection.reserve();
                
                try {
                    MirrorOutputStream mirrorOut = allocatedConnection.getMirrorOutput();
                    MirrorInputStream mirrorIn = allocatedConnection.getMirrorInput();

                    byte[] mirrorMessage = MirrorOutputStream.mirrorTargetToBytes(targetKey, decode(""), false);
                    
                    mirrorOut.write(mirrorMessage);
                    mirrorOut.flush();

                    mirrorIn.readResponseHeader();

                    ready = mirrorIn.readBoolean();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                allocatedConnection.release();
            }
        if (PrototypeState.counter != 0) {
            count++;
            callCount = count;
        }
    }
    
    // Decodes an obfuscated string literal by XOR-ing each char with a rotating key.
    private static String decode(String s) {
        char[] array = s.toCharArray();
        int index = 0;
        while (index < array.length) {
            int key;
            // The key cycles every five characters, so index 7 uses 7 % 5 = 2 and key 18; applying
            // the method twice restores the input because XOR undoes itself.
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 22;
                    break;
            }
            array[index] = (char) (array[index] ^ key);
            index++;
        }
        return new String(array);
    }
    /**
     * The payload is read as a UTF string and returned at once, and the finally block releases the
     * connection before that return completes.
     */
    public String fetchValue() {
        int count = callCount;
            synchronized (this) {
                MirrorConnection allocatedConnection = connectionPool.getConnection(1);
                allocatedConnection.reserve();
                
                try {
                    MirrorOutputStream mirrorOut = allocatedConnection.getMirrorOutput();
                    MirrorInputStream mirrorIn = allocatedConnection.getMirrorInput();

                    byte[] mirrorMessage = MirrorOutputStream.mirrorTargetToBytes(targetKey, decode(""), false);
                    
                    mirrorOut.write(mirrorMessage);
                    mirrorOut.flush();

                    mirrorIn.readResponseHeader();
                    
                    return mirrorIn.readUTF();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    allocatedConnection.release();
                }
            }
        // Reached only when the exchange threw; PrototypeState.counter is then advanced if
        // callCount was nonzero on entry.
        String result = decode("");
        if (count != 0) {
            PrototypeState.counter++;
        }
        return result;
    }
    
    /**
     * If the refresh fails, this reports the value from the last successful refresh, or false if
     * none has succeeded.
     */
    public boolean isReady() {
        refresh();
        
        return ready;
    }
    
    
    public static int callCount = 0;


}
