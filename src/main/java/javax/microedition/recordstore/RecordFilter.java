/*
 * Decides from a record's bytes whether it belongs in an enumeration; RecordEnumerationImpl keeps
 * only ids whose data makes matches return true.
 */
package javax.microedition.recordstore;

public interface RecordFilter
{
    public abstract boolean matches(byte data[]);
}
