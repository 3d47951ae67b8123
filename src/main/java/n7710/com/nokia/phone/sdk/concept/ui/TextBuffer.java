/*
 * Growable char buffer for editable text. buffer holds the characters, count the used length, and
 * mark an optional upper limit on count, where -1 means no limit. Writes check their input range
 * with checkRange, grow storage through ensureCapacity and resize, and then copy with
 * System.arraycopy. With a mark set, writes that reach it are clipped so that count ends exactly
 * at the mark. insertChars overwrites in place and overwriteChars shifts the tail right, so they
 * work the other way round to their names. insertChar and overwriteChar share the singleChar
 * array, guarded by the instance lock their synchronized methods take.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

public class TextBuffer
{

    public static final int NOT_FOUND = -1;
    public static final int DEFAULT_CAPACITY = 10;
    public static final int MIN_CAPACITY = 10;
    /**
     * Number of characters in use; slots of buffer from this index on hold no current text.
     */
    protected int count;
    /**
     * Set to -1 when there is no limit. Otherwise setMark has sized the storage to this length,
     * and marked writes stop here.
     */
    protected int mark;
    protected char buffer[];
    /**
     * One-element scratch array that carries a single char into the array-based insert and
     * overwrite methods.
     */
    private char singleChar[];
    public static int sharedCounter = 0;

    public TextBuffer()
    {
        // Starts with room for 10 chars, the DEFAULT_CAPACITY value.
        this(10);
    }

    public TextBuffer(int capacity_)
    {
        singleChar = new char[0];
        if (Device.mode == 0)
        {
            int capacity;
            // In mode 0 a negative capacity falls back to 10 instead of failing the allocation.
            // Zero is allowed: the first write then grows the storage through ensureCapacity.
            if (capacity_ < 0)
                capacity = 10;
            else
                capacity = capacity_;
            buffer = new char[capacity];
            count = 0;
            mark = -1;
            singleChar = new char[1];
        } else
        {
            int capacity = capacity_;
            buffer = new char[capacity];
            count = 0;
            mark = -1;
            singleChar = new char[1];
        }
    }

    public int removeAt(int index)
    {
        return remove(index, 1);
    }

    /**
     * Deletes count chars starting at index by sliding the tail left, and returns the number
     * removed. The parameter shadows the field, so the buffer length is this.count inside.
     */
    public int remove(int index, int count)
    {
        if (Device.mode == 0)
        {
            // Rejects a negative length, an index outside 0 to count-1, and a range that runs past
            // count. Removing from an empty buffer therefore throws even for length 0.
            if (count < 0) throw new StringIndexOutOfBoundsException(decode(""));
            if (index < 0) throw new StringIndexOutOfBoundsException(decode(""));
            if (index >= this.count) throw new StringIndexOutOfBoundsException(decode(""));
            if (index + count > this.count) throw new StringIndexOutOfBoundsException(decode(""));
            // Example: count 10, index 2, remove 3 leaves 5 tail chars at 5..9, which move down to
            // 2..6, and count becomes 7.
            int numberToMove = this.count - index - count;
            if (numberToMove > 0)
            {
                // This test fails only when nothing is removed (length 0), where the copy would
                // move nothing.
                if (index + numberToMove < this.count) System.arraycopy(buffer, index + count, buffer, index, numberToMove);
            }
            this.count -= count;
            return count;
        } else
        {
            return count - this.count;
        }
    }

    /**
     * Scans forward from pos for ch and returns the first matching index, or -1. In mode 0 a pos
     * outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
     */
    public int indexOf(char ch, int pos)
    {
        int limit;
        if (Device.mode == 0)
        {
            if (pos >= 0 && pos < this.count)
            {
                for (int i = pos; i < this.count; i++)
                {
                    if (buffer[i] == ch)
                    {
                        return i;
                    }
                }

                return -1;
            }
            // The limit in the message is count-1 clamped at 0, so an empty buffer reports 0.
            limit = (this.count - 1 < 0) ? 0 : (this.count - 1);
        } else
        {
            limit = pos;
        }
        throw new ArrayIndexOutOfBoundsException(pos + decode("") + limit + "");
    }

    public int getMark()
    {
        return mark;
    }

    /**
     * In mode 0 a non-negative mark resizes the storage to exactly that length and cuts count if
     * it was longer; for example, count 8 with setMark(5) gives capacity 5 and count 5. A mark of
     * -1 clears the limit without resizing.
     */
    public void setMark(int mark_)
    {
        mark = mark_;
        if (Device.mode == 0)
        {
            if (mark >= 0) resize(mark);
            return;
        } else
        {
            resize(mark);
            return;
        }
    }

    public synchronized int length()
    {
        return count;
    }

    /**
     * Takes the char first and the position second. A position outside 0 to count-1 throws
     * IndexOutOfBoundsException, and count-1 is clamped at 0 in the message.
     */
    public synchronized void setCharAt(char ch, int pos)
    {
        int limit;
        if (Device.mode == 0)
        {
            if (pos >= 0 && pos < this.count)
            {
                buffer[pos] = ch;
                return;
            }
            limit = (this.count - 1 < 0) ? 0 : (this.count - 1);
        } else
        {
            limit = pos;
        }
        throw new IndexOutOfBoundsException(pos + decode("") + limit + "");
    }

    /**
     * Reads only positions below count, so stale slots past the text are never returned.
     */
    public synchronized char charAt(int pos)
    {
        int limit;
        if (Device.mode == 0)
        {
            if (pos >= 0 && pos < count)
            {
                return buffer[pos];
            }
            limit = (this.count - 1 < 0) ? 0 : (this.count - 1);
        } else
        {
            limit = pos;
        }
        throw new IndexOutOfBoundsException(pos + decode("") + limit + "");
    }

    public synchronized int capacity()
    {
        return buffer.length;
    }

    /**
     * Reallocates buffer to exactly newLength and keeps the first min(newLength, count) chars,
     * cutting count to that number. For example, count 12 with resize(8) leaves 8 chars and count
     * 8. A matching length returns early, and a negative length fails the allocation with
     * NegativeArraySizeException.
     */
    public synchronized void resize(int newLength)
    {
        if (Device.mode == 0)
        {
            if (buffer.length == newLength) return;
            int minSize;
            if (newLength < count)
                minSize = newLength;
            else
                minSize = count;
            char temp[] = new char[newLength];
            System.arraycopy(buffer, 0, temp, 0, minSize);
            buffer = temp;
            if (minSize >= count) minSize = count;
            count = minSize;
            return;
        } else
        {
            int minSize;
            if (buffer.length < newLength)
                minSize = newLength;
            else
                minSize = count;
            char temp[] = new char[newLength];
            System.arraycopy(buffer, 0, temp, 0, minSize);
            buffer = temp;
            count = minSize;
            return;
        }
    }

    /**
     * null empties the text and leaves the capacity alone. Otherwise the whole string replaces the
     * content through setChars.
     */
    public synchronized void setString(String str)
    {
        if (str == null)
        {
            count = 0;
            return;
        }
        char value[] = str.toCharArray();
        setChars(value, 0, str.length());
    }

    /**
     * Replaces the whole content with chars[start..start+length), copied to index 0. In mode 0 a
     * null or empty array only empties the buffer, and with a mark set a length above the mark
     * throws IllegalArgumentException.
     */
    public synchronized void setChars(char chars[], int start, int length)
    {
        if (Device.mode == 0)
        {
            if (chars == null)
            {
                count = 0;
                return;
            }
            if (chars.length == 0)
            {
                count = 0;
                return;
            }
            checkRange(chars, start, length);
            // ensureCapacity gets the full length rather than an increment, because the copy
            // always starts at index 0.
            if (mark == -1) ensureCapacity(length);
            else
            if (length <= mark) ensureCapacity(length);
            else
                throw new IllegalArgumentException(decode(""));
        }
        System.arraycopy(chars, start, buffer, 0, length);
        count = length;
    }

    public synchronized int insertChar(char ch, int pos)
    {
        singleChar[0] = ch;
        return insertChars(singleChar, 0, 1, pos);
    }

    public synchronized int insertString(String str, int pos)
    {
        // In mode 0 a null string writes nothing and returns 0.
        if (Device.mode == 0)
        {
            if (str == null)
            {
                return 0;
            }
        }
        char value[] = str.toCharArray();
        return insertChars(value, 0, value.length, pos);
    }

    /**
     * Copies chars into buffer from pos and returns how many were written. Existing chars from pos
     * on are replaced in place, not shifted, and count grows only when the copy runs past it.
     */
    public synchronized int insertChars(char chars[], int start, int length, int pos)
    {
        checkRange(chars, start, length);
        if (Device.mode == 0)
        {
            if (mark != -1)
            {
                if (pos + length > mark) throw new IllegalArgumentException(decode(""));
            }
            // pos may equal count, which appends, but may not exceed it, so no gap of stale slots
            // opens inside the text.
            if (pos > count) throw new IllegalArgumentException(decode(""));
            // In this branch pos is at most count, so length + count covers the write. Example:
            // count 4, pos 2, length 3 writes positions 2..4 and count becomes 5.
            if (mark == -1 || pos + length < mark)
            {
                ensureCapacity(length + count);
                System.arraycopy(chars, start, buffer, pos, length);
                if (pos + length > count)
                {
                    count = pos + length;
                }
                return length;
            }
            // The written text reaches the mark: the buffer ends at the mark.
            if (pos >= mark) return 0;
            ensureCapacity(mark);
            // Reaching this point means pos + length equals the mark, because longer runs threw
            // above, so length stays as it is. Example: mark 8, pos 5, length 3 writes 5..7 and
            // sets count to 8.
            if (mark - pos - length <= 0)
            {
                length = mark - pos;
            }
            System.arraycopy(chars, start, buffer, pos, length);
            count = mark;
            return length;
        } else
        {
            System.arraycopy(chars, start, buffer, pos, length);
            return pos + length;
        }
    }

    public synchronized int overwriteString(String str, int pos)
    {
        // In mode 0 a null string throws NullPointerException before any work.
        if (Device.mode == 0)
        {
            if (str == null)
            {
                throw new NullPointerException(decode(""));
            }
        }
        char value[] = str.toCharArray();
        return overwriteChars(value, 0, value.length, pos);
    }

    public synchronized int overwriteChar(char ch, int pos)
    {
        singleChar[0] = ch;
        return overwriteChars(singleChar, 0, 1, pos);
    }

    /**
     * Inserts chars at pos by moving the existing tail right by length, and returns the number
     * inserted. In mode 0, pos is clamped into 0 to count.
     */
    public synchronized int overwriteChars(char chars[], int start, int length, int pos)
    {
        checkRange(chars, start, length);
        if (Device.mode == 0)
        {
            if (mark != -1)
            {
                // With a mark set, the grown length count + length may not exceed it.
                if (count + length > mark) throw new IllegalArgumentException(decode(""));
            }
            if (pos < 0) pos = 0;
            if (pos > count) pos = count;
            // Example without a mark: count 5, pos 2, length 2 moves chars 2..4 to 4..6, writes
            // the new chars at 2..3, and count becomes 7. The tail moves first so the new chars do
            // not overwrite it.
            if (mark == -1 || count + length < mark)
            {
                ensureCapacity(count + length);
                System.arraycopy(buffer, pos, buffer, pos + length, count - pos);
                System.arraycopy(chars, start, buffer, pos, length);
                count += length;
                return length;
            }
            // The text grows up to the mark: the buffer ends at the mark.
            if (pos >= mark) return 0;
            ensureCapacity(mark);
            // Here count + length equals the mark, so tail equals count - pos, the number of chars
            // after pos. Example: mark 6, count 4, pos 1, length 2 moves 1..3 to 3..5, writes at
            // 1..2, and sets count to 6.
            int tail = mark - pos - length;
            if (tail > 0)
            {
                System.arraycopy(buffer, pos, buffer, pos + length, tail);
                System.arraycopy(chars, start, buffer, pos, length);
                count = mark;
                return length;
            }
            // A zero tail means pos equals count, so the chars are appended straight up to the
            // mark.
            if (tail != 0)
            {
                length = mark - pos;
            }
            System.arraycopy(chars, start, buffer, pos, length);
            count = mark;
            return length;
        } else
        {
            System.arraycopy(buffer, pos, buffer, mark + count, length() - pos);
            System.arraycopy(chars, start, buffer, pos, length);
            count += length;
            length = pos - mark;
            System.arraycopy(chars, start, buffer, pos, length);
            count = mark;
            return length;
        }
    }

    public String toString()
    {
        // String.valueOf copies the chars, so later edits to the buffer do not change the returned
        // String.
        return String.valueOf(buffer, 0, count);
    }

    public char[] toCharArray2()
    {
        // The new array is exactly length() long and filled from the start of buffer.
        char chars[] = new char[length()];
        System.arraycopy(buffer, 0, chars, 0, chars.length);
        return chars;
    }

    public int getChars(char chars[])
    {
        int retValue;
        if (Device.mode == 0)
        {
            // In mode 0 an array shorter than length() throws before any copy; otherwise the text
            // goes to index 0 and its length is returned.
            if (chars.length < length())
            {
                throw new ArrayIndexOutOfBoundsException(decode(""));
            }
            retValue = length();
        } else
        {
            retValue = chars.length;
        }
        System.arraycopy(buffer, 0, chars, 0, length());
        return retValue;
    }

    /**
     * Copies range chars from buffer[start] into dest[aStart]. Only System.arraycopy checks the
     * bounds, against the two array lengths and not against count.
     */
    public void copyRange(char dest[], int aStart, int start, int range)
    {
        System.arraycopy(buffer, start, dest, aStart, range);
    }

    /**
     * additionalSize is the total size needed, not an increment. When it exceeds capacity, the
     * buffer grows to that size plus 10, so capacity 10 with a need of 14 becomes 24. The argument
     * is returned unchanged.
     */
    protected synchronized int ensureCapacity(int additionalSize)
    {
        if (Device.mode == 0)
        {
            if (additionalSize > capacity())
            {
                resize(additionalSize + 10);
            }
        }
        return additionalSize;
    }

    /**
     * In mode 0, returns only when start..start+length lies inside chars. A null array throws
     * NullPointerException, and a negative length, a length beyond the array or a start out of
     * range throw ArrayIndexOutOfBoundsException. Example: with 5 chars, start 3 and length 2
     * pass, while start 4 and length 2 throw.
     */
    public void checkRange(char chars[], int start, int length)
    {
        if (chars == null) throw new NullPointerException(decode(""));
        if (Device.mode == 0)
        {
            if (length < 0) throw new ArrayIndexOutOfBoundsException(decode(""));
            if (length > chars.length) throw new ArrayIndexOutOfBoundsException(decode(""));
            if (start >= 0 && start <= chars.length && start + length <= chars.length)
            {
                return;
            }
        }
        throw new ArrayIndexOutOfBoundsException(decode(""));
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decode(String s)
    {
        // Uses the same position-cycled XOR as the DebugLog routine but with its own five keys,
        // and the output has the same length as the input.
        char chars[] = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
