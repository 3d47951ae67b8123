/*
 * RecordStoreException subtype with an optional message, which callers can catch separately by its
 * type.
 */
package javax.microedition.recordstore;

public class StoreBusyException extends RecordStoreException
{
    public StoreBusyException(String message)
    {
        super(message);
    }

    public StoreBusyException()
    {
    }
}
