package n7710.com.nokia.phone.sdk.concept.gateway.mirror;

import n7710.com.nokia.phone.sdk.concept.util.comm.pipe.StreamConnection;
import n7710.com.nokia.phone.sdk.concept.util.comm.pipe.ConnectionRegistry;

/**
 * This is a special type of connection, able to register a newly opened
 * connection under an integer ID, and able to retrieve a connection with a given ID.
 */
public class MirrorConnection extends StreamConnection {

    private MirrorInputStream mirrorInput;
    private MirrorOutputStream mirrorOutput;
    private boolean reserved;

    public static int s_Abort;

    // ----------------------------------------------------------------------

    /**
     * Creates a mirror connection: an incoming one if direction is true,
     * otherwise an outgoing one bound to the connection registered under myID.
     */
    public MirrorConnection (int myID, String name, String mode, int timeout, boolean direction) {
        super(name, mode, timeout);

        if (direction) { // incoming conection
            // open incoming connection:
            super.open();

            // register the new connection in the connection registry:
            ConnectionRegistry.getInstance().register(this, myID);
        }
        else { // outgoing connection
            ConnectionRegistry registry;
            StreamConnection connection;

            registry = ConnectionRegistry.getInstance();

            // wait until the registry entry is available:
            while ((connection = registry.lookup(myID)) == null) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // now open an outgoing connection using the pipes of the given connection:
            super.open(connection.getPipeInput(), connection.getPipeOutput());
            registry.release();
        }
        reserved = false;
        mirrorInput = new MirrorInputStream(getInputStream());
        mirrorOutput = new MirrorOutputStream(getOutputStream());
    }

    public MirrorInputStream getMirrorInput () {
        return mirrorInput;
    }

    public MirrorOutputStream getMirrorOutput () {
        return mirrorOutput;
    }

    public synchronized void reserve () {
        while (reserved) {
            try {
                wait();
            } catch (Exception ex) {
            }
        }
        reserved = true;
    }

    public synchronized void release () {
        reserved = false;
        notify();
    }
}
