/*
 * RecordStoreException subtype with an optional message, declared by enumeration calls that fetch
 * record data.
 */
package javax.microedition.recordstore;

public class RecordNotFoundException extends RecordStoreException
{
    public RecordNotFoundException(String message)
    {
        super(message);
    }

    public RecordNotFoundException()
    {
    }
}
