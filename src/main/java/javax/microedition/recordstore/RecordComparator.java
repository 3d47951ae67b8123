/*
 * Orders two records by their bytes. RecordEnumerationImpl moves elements only on exactly -1 or 1
 * and treats any other result like EQUAL.
 */
package javax.microedition.recordstore;

public interface RecordComparator
{
    public static final int EQUAL = 0;
    public static final int PRECEDES = -1;
    public static final int FOLLOWS = 1;

    public abstract int compare(byte first[], byte second[]);
}
