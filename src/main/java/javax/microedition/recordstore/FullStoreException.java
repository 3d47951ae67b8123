/*
 * RecordStoreException subtype with an optional message, which callers can catch by its own type.
 */
package javax.microedition.recordstore;

public class FullStoreException extends RecordStoreException
{
    public FullStoreException(String message)
    {
        super(message);
    }

    public FullStoreException()
    {
    }
}
