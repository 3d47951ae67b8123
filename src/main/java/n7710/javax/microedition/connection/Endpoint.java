package n7710.javax.microedition.connection;

import java.io.IOException;

/**
 * A connection endpoint with an address and a port.
 */
    public interface Endpoint extends ConnectionOpener {

    String getAddress() throws IOException;

    int getPort() throws IOException;
}
