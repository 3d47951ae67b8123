package n7710.javax.microedition.connection;

import n7710.javax.microedition.errors.ErrorInfo;

/**
 * Describes a resource reached through a connection.
 */
public interface ResourceDescriptor {

    ErrorInfo getErrorInfo();

    String getName();

    String getType();

    String getLocation();
}
