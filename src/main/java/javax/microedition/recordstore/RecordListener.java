/*
 * Receives the source store and the affected record id after an add, delete or change;
 * RecordEnumerationImpl uses these calls to keep its id list current.
 */
package javax.microedition.recordstore;

public interface RecordListener
{

    public abstract void recordAdded(RecordStoreImpl source, int recordId);

    public abstract void recordDeleted(RecordStoreImpl source, int recordId);

    public abstract void recordChanged(RecordStoreImpl source, int recordId);
}
