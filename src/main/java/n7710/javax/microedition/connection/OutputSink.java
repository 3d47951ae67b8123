package n7710.javax.microedition.connection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection that can be written to.
 */
public interface OutputSink extends Releasable {

    /**
     * @return the output stream of the connection.
     * @throws IOException if the stream cannot be opened.
     */
    OutputStream getOutputStream()
            throws IOException;

    /**
     * @return the DataOutputStream of the connection.
     * @throws IOException if the stream cannot be opened.
     */
    DataOutputStream getDataOutputStream()
            throws IOException;
}
