/*
 * Cursor over record ids from a store that moves forward and back, can be rebuilt from the store
 * and can optionally follow store changes until destroy releases it. In RecordEnumerationImpl,
 * every call after destroy throws IllegalStateException.
 */
package javax.microedition.recordstore;

public interface RecordEnumeration
{
    public abstract int numRecords();

    public abstract byte[] nextRecord()
        throws InvalidRecordException, RecordNotFoundException, RecordStoreException;

    public abstract int nextRecordId()
        throws InvalidRecordException;

    public abstract byte[] previousRecord()
        throws InvalidRecordException, RecordNotFoundException, RecordStoreException;

    public abstract int previousRecordId()
        throws InvalidRecordException;

    public abstract boolean hasNextElement();

    public abstract boolean hasPreviousElement();

    public abstract void reset();

    public abstract void rebuild();

    public abstract void setKeepUpdated(boolean flag);

    public abstract boolean isKeepUpdated();

    public abstract void destroy();
}
