/*
 * Extends HttpConnection with getDescriptor, which returns a ResourceDescriptor for the
 * connection.
 */
package n7710.javax.microedition.connection;

import java.io.IOException;

public interface ExtendedHttpConnection extends HttpConnection {

    ResourceDescriptor getDescriptor() throws IOException;

    /**
     * Already declared in HttpConnection, so one implementing method satisfies both declarations.
     */
    int getResponseCode();
}
