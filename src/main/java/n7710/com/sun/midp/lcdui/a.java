/*
 * Holds characters in buffer[0..length) with spare room after them. Every insertion path goes
 * through the four-argument a, which grows the array and shifts the tail.
 */
package n7710.com.sun.midp.lcdui;

/**
 * A growable array of characters, the text buffer of the text editors.
 */
public class a
{

    private char[] buffer;
    private int length;

    public a(int capacity)
    {
        // The buffer gets at least one slot, so doubling on growth never stays at zero.
        buffer = new char[Math.max(capacity, 1)];
    }

    /** The number of characters held. */
    public int c()
    {
        return length;
    }

    /** The character at index. */
    public char b(int index)
    {
        if(index < 0 || index >= length)
            throw new StringIndexOutOfBoundsException(index);
        return buffer[index];
    }

    /** The characters held, in an array of their own. */
    public char[] a()
    {
        // The result is a new array, so callers can change it without touching the buffer.
        char[] chars = new char[length];
        System.arraycopy(buffer, 0, chars, 0, length);
        return chars;
    }

    /** Appends a character. */
    public void a(char ch)
    {
        a(length, ch);
    }

    /** Inserts a character at position. */
    public void a(int position, char ch)
    {
        a(new char[] {ch}, 0, 1, position);
    }

    /** Inserts count characters of data, from offset, at position. */
    public void a(char[] data, int offset, int count, int position)
    {
        if(position < 0 || position > length)
            throw new StringIndexOutOfBoundsException(position);
        if(length + count > buffer.length)
        {
            // The array grows to double its size or to just what is needed, whichever is larger: 4
            // full slots plus 10 inserted characters give 14.
            char[] larger = new char[Math.max(buffer.length * 2, length + count)];
            System.arraycopy(buffer, 0, larger, 0, length);
            buffer = larger;
        }
        // The tail moves right first so the inserted characters don't overwrite it; an append
        // moves nothing.
        System.arraycopy(buffer, position, buffer, position + count, length - position);
        System.arraycopy(data, offset, buffer, position, count);
        length += count;
    }

    public String toString()
    {
        return new String(buffer, 0, length);
    }
}
