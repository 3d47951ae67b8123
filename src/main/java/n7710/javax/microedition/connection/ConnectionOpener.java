package n7710.javax.microedition.connection;

import java.io.IOException;

    public interface ConnectionOpener extends Releasable {
/**
 * Opens a stream connection.
 *
 * @throws IOException if the connection cannot be opened
 */
    DuplexStream openStream() throws IOException;
}
