/*
 * RecordStoreException subtype that RecordEnumerationImpl throws when the cursor is moved past
 * either end of its id list.
 */
package javax.microedition.recordstore;

public class InvalidRecordException extends RecordStoreException
{

    public InvalidRecordException(String msg)
    {
        super(msg);
    }

    public InvalidRecordException()
    {
    }
}
