/*
 * Shares one object that reads a count from a mirror server over a pooled connection and compares
 * later limit readings against it. connect() fetches the count and marks the object connected, and
 * calls disconnect() if that fails. The static gate and PrototypeState.count feed each other:
 * disconnect() raises gate while the count is nonzero, and connect() raises the count if gate was
 * nonzero when it began. A nonzero gate makes sample() and report() skip their early return and
 * limit lookup.
 */
package n7710.com.nokia.phone.sdk.concept.sync;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class MirrorSync implements Runnable {
    private static MirrorSync instance = new MirrorSync();
    private MEMirrorConnectionPool pool;
    private int baseline = 0;
    private int serverCount = 0;
    private boolean busy = false;
    private boolean connected = false;
    private Thread thread;

public static int gate;


public static MirrorSync getInstance()
  {
    // The instance is created eagerly, so this returns the same object whatever gate holds.
    if (gate == 0) if (instance == null) instance = new MirrorSync();
    return instance;
  }


    private MirrorSync () {           
        pool = MEMirrorConnectionPool.getInstance();
    }
    
    public void connect(){
// gate is read before the fetch, so an increment made by disconnect() in the failure path does not
// change the counter update below.
int state = gate;
    	try {        
	    	fetchCount();
	    	connected = true;
    	} catch (Exception e) {
    		System.out.println(deobfs("")+e);
    		disconnect();
    	}
if (state != 0) {
PrototypeState.count++;
}
    }
    
    public void disconnect(){
        connected = false;
        thread = null;
if (PrototypeState.count != 0) {
gate++;
}
    }
    
    private void fetchCount () {
        // The connection is reserved for the exchange and then released. A failure inside the try
        // sets serverCount to 0 instead of propagating, so connect() still sets connected.
        MirrorConnection connection = pool.getConnection(1); 
        connection.reserve();      
        try {
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            MirrorInputStream mirrorInput = connection.getMirrorInput();
            // read the current count from the server
            mirrorOutput.write(MirrorOutputStream.mirrorTargetToBytes(deobfs(""), deobfs(""), false));
            mirrorOutput.flush();
            mirrorInput.readResponseHeader(); 
            serverCount = mirrorInput.readInt();
            noteLimit(serverCount);                                
        } catch (Exception ex) { 
        	ex.printStackTrace();
            serverCount = 0;            
        } 
        connection.release();      
    }     
    
    public void sample() {
    	int cnt = serverCount;
if (gate == 0) {
        if (cnt <= 0) return;
        // With gate zero, the baseline is the value computeLimit returns (100000 here), and that
        // value is passed on in place of the server count.
        baseline = computeLimit(1);
        cnt = baseline;
}
noteCount(cnt);
    }    
    
    protected void report () {
    	int cnt = serverCount;
if (gate == 0) {
	    if (cnt <= 0) return;
	    cnt = computeLimit(0);
}
	    // With gate zero, both readings are 100000, so used is 0 and nothing prints. With a
	    // nonzero gate, used is serverCount minus the baseline.
	    int used = cnt - baseline;
        if (used > serverCount) System.out.println(deobfs("")+serverCount+deobfs("")+(used-serverCount)+deobfs(""));
    }    

	public void run() { }
    
    static void noteCount(int c){};
    
    static void noteLimit(int l){};

    static int computeLimit(int a) {
        return 100000;
    }

    // decodes an XOR-obfuscated string
    private static String deobfs(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so applying
        // the method twice gives back its input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
