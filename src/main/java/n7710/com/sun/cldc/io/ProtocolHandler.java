/*
 * There is one implementation per scheme; open gets only the address part and returns the opened
 * connection as a Releasable.
 */
package n7710.com.sun.cldc.io;

import java.io.IOException;

import n7710.javax.microedition.connection.Releasable;

/**
 * A connection protocol handler; Connector finds the class by the URL's scheme and opens the
 * address (the URL after the scheme's colon) through it.
 */
public interface ProtocolHandler {

    Releasable open(String name, int mode, boolean timeouts) throws IOException;
}
