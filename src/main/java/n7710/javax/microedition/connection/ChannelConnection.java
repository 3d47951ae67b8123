/*
 * Extends ConfigurableChannel with openDescriptor, which returns a ResourceDescriptor or throws
 * IOException.
 */
package n7710.javax.microedition.connection;

import java.io.IOException;

    public interface ChannelConnection extends ConfigurableChannel {
    ResourceDescriptor openDescriptor() throws IOException;
}
