/*
 * Extends DuplexStream with byte-keyed int parameters and with read-only label, state, status text
 * and mode queries, each of which may throw IOException.
 */
package n7710.javax.microedition.connection;

import java.io.IOException;

    public interface ConfigurableChannel extends DuplexStream {
/**
 * Typed byte to match the key argument of setParameter and getParameter, so these constants pass
 * without a cast.
 */
public static final byte PARAM_0 = 0;
public static final byte PARAM_1 = 1;
public static final byte PARAM_2 = 2;
public static final byte PARAM_3 = 3;
public static final byte PARAM_4 = 4;

/**
 * Sets the value of a parameter.
 */
void setParameter(byte propValue,int value)
	throws IllegalArgumentException, IOException;

/**
 * Gets the value of a parameter.
 */
int getParameter(byte value)
	throws IllegalArgumentException, IOException;

String getLabel()
	throws IOException;

int getState()
	throws IOException;

String getStatusText()
	throws IOException;

int getMode()
	throws IOException;
}
