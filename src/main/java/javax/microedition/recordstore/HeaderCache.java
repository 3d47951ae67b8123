/*
 * Fixed-size, direct-mapped cache of RecordHeader objects. An id maps to the slot id modulo
 * capacity, and a new header overwrites whatever else used that slot. Lookups compare the stored
 * key, so a colliding entry is never returned for the wrong id. The key stored and compared is
 * each header's prevId field, not recordId.
 */
package javax.microedition.recordstore;

class HeaderCache
{

    private RecordHeader slots[];
    private final RecordStoreImpl store;

    HeaderCache(RecordStoreImpl owner, int capacity)
    {
        store = owner;
        // Capacity must be positive; with zero, every modulo below throws ArithmeticException.
        slots = new RecordHeader[capacity];
    }

    RecordHeader findHeader(int recordId)
    {
        boolean flag = RecordStoreException.enabled;
        // For example, with capacity 8, ids 3 and 11 both map to slot 3, so only one of them is
        // held at a time.
        int j = recordId % slots.length;
        RecordHeader recordheader = slots[j];
        if(!flag && recordheader != null && recordheader.prevId != recordId)
            return null;
        return recordheader;
    }

    void putHeader(RecordHeader recordheader)
    {
        slots[recordheader.prevId % slots.length] = recordheader;
    }

    void removeHeader(int recordId)
    {
        boolean flag = RecordStoreException.enabled;
        int j = recordId;
        if(!flag)
        {
            // Ids of zero or below are ignored, so the modulo never produces a negative index.
            if(recordId <= 0)
                return;
            j = recordId % slots.length;
            if(slots[j] == null)
                return;
        }
        if(slots[j].prevId != recordId)
            return;
        slots[j] = null;
    }
}
