/*
 * Extends MessageChannel with a session id and a retry count, each read through a method that may
 * throw IOException.
 */
package n7710.javax.microedition.connection;

import java.io.IOException;

public interface ReliableChannel extends MessageChannel {

	String getSessionId() throws IOException;

	int getRetryCount() throws IOException;
}
