/*
 * A process-wide registry, created lazily under the class lock, that maps integer keys to
 * StreamConnection objects. It forwards release and awaitAll to one shared gate, so awaitAll
 * blocks until release has been called twice.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.util.HashMap;

public class ConnectionRegistry {
    private HashMap map = new HashMap();
    private static ConnectionRegistry instance = null;
    private ConnectionGate gate = new ConnectionGate(this, 2);

    private ConnectionRegistry() {
    }

    public static synchronized ConnectionRegistry getInstance() {
        if (instance == null) {
            instance = new ConnectionRegistry();
        }

        return instance;
    }

    public synchronized void register(StreamConnection connection, int key) {
        // A repeated key replaces the earlier connection, and lookup returns null for a key that
        // was never registered.
        this.map.put(new Integer(key), connection);
    }

    public synchronized StreamConnection lookup(int key) {
        StreamConnection connection = (StreamConnection)this.map.get(new Integer(key));
        return connection;
    }

    public void release() {
        this.gate.release();
    }

    public void awaitAll() {
        this.gate.awaitZero();
    }
}
