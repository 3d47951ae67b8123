package n7710.javax.microedition.connection;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A byte buffer that can be read and written through the
 * DataInput and DataOutput interfaces.
 */
public interface DataBuffer extends DataInput, DataOutput {

    /**
     * Returns the string representation of the buffer contents.
     */
    String readString();

    /**
     * Returns a byte array of the contents of this data buffer.
     */
    byte[] toByteArray();

    /**
     * Returns the length of the data in this buffer.
     */
    int getLength();

    /**
     * Returns the current position in the buffer.
     */
    int getPosition();

    /**
     * Writes the specified String to this buffer.
     *
     * @throws IOException if the string cannot be written.
     */
    void writeString(String value) throws IOException;

    /**
     * Appends the contents of another buffer to this one.
     */
    void append(DataBuffer data);

    /**
     * Appends the specified range of a byte array to this data buffer.
     */
    void appendBytes(byte[] data, int offset, int length);

    /**
     * Skips the specified number of bytes.
     */
    void skip(int length);

    /**
     * Clears this buffer.
     */
    void clear();
}
