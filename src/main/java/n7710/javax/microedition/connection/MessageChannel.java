package n7710.javax.microedition.connection;

import java.io.IOException;

/**
 * A channel that exchanges {@link DataBuffer} messages.
 */
public interface MessageChannel extends Releasable {

    /**
     * Returns the number of incoming messages available.
     */
    int getAvailable() throws IOException;

    /**
     * Returns the number of outgoing messages pending.
     */
    int getPending() throws IOException;

    /**
     * Sends a data buffer over this channel.
     */
    void send(DataBuffer value) throws IOException;

    /**
     * Receives a data buffer from this channel.
     */
    void receive(DataBuffer buffer) throws IOException;

    /**
     * Allocates a data buffer of the given size.
     */
    DataBuffer allocate(int minSize) throws IOException;

    /**
     * Allocates a data buffer of the given size with a tag.
     */
    DataBuffer allocate(int minSize, String tag) throws IOException;

    /**
     * Wraps the specified byte array in a DataBuffer.
     */
    DataBuffer wrap(byte[] value, int length) throws IOException;

    /**
     * Wraps the specified byte array in a DataBuffer with a tag.
     */
    DataBuffer wrap(byte[] value, int length, String tag) throws IOException;
}
