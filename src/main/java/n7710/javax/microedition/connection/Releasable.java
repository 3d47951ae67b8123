package n7710.javax.microedition.connection;

import java.io.IOException;

public interface Releasable {

    /**
     * Releases the resources held by this object.
     *
     * @throws IOException if an I/O error occurs
     */
    void release() throws IOException;
}
