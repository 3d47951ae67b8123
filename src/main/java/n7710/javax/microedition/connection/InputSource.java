package n7710.javax.microedition.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A connection that can be read from.
 */
public interface InputSource extends Releasable {

    /**
     * @return the input stream of the connection.
     * @throws IOException if the stream cannot be opened.
     */
    InputStream getInputStream()
            throws IOException;

    /**
     * @return the DataInputStream of the connection.
     * @throws IOException if the stream cannot be opened.
     */
    DataInputStream getDataInputStream()
            throws IOException;
}
