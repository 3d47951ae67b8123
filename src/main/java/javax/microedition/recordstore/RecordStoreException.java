/*
 * Checked base exception for the record store classes; HeaderCache and RecordEnumerationImpl read
 * its static enabled flag, false by default, to choose between code paths.
 */
package javax.microedition.recordstore;

public class RecordStoreException extends Exception
{
    public static boolean enabled;

    public RecordStoreException(String msg)
    {
        super(msg);
    }

    public RecordStoreException()
    {
    }
}
