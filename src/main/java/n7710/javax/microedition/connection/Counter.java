/*
 * Extends DuplexStream with int values, read either as one value or by an int index.
 */
package n7710.javax.microedition.connection;

public interface Counter extends DuplexStream {

    int getValue();

    int getValueAt(int protocolName);
}
