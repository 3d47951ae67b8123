package n7710.javax.microedition.connection;

import java.io.IOException;

/**
 * Thrown when no handler class can be found for a connection URL.
 *
 * @see Connector
 */
public class ConnectionException extends IOException {

    /**
     * Global flag consulted by the connection code.
     */
    public static boolean restricted;

    public ConnectionException() {
        super();
    }

    public ConnectionException(String s) {
        super(s);
    }

}
