/*
 * Keeps an array of record ids from a RecordStoreImpl, filtered by an optional RecordFilter and
 * ordered by an optional RecordComparator, and walks it with an index where -1 means before the
 * first id. rebuild refills the array through filterIds, which filters, quicksorts and resets the
 * cursor. While keep-updated is on, the object is registered as the store's RecordListener, and
 * the added, changed and deleted callbacks splice single ids in or out, shifting the index so it
 * stays on the same id. The branches guarded by RecordStoreException.enabled take different paths;
 * the comments here describe the path where it is false.
 */
package javax.microedition.recordstore;

class RecordEnumerationImpl
    implements RecordEnumeration, RecordListener
{

    private RecordStoreImpl store;
    private RecordFilter filter;
    private RecordComparator comparator;
    private boolean keepUpdated;
    /**
     * Cursor position; -1 means before the first id, so the next nextRecordId returns ids[0].
     */
    private int index;
    /**
     * Ids in enumeration order; each change replaces the whole array rather than resizing it, and
     * destroy sets it to null.
     */
    private int ids[];
    private static final int NOT_FOUND = -1;

    private RecordEnumerationImpl()
    {
    }

    RecordEnumerationImpl(RecordStoreImpl store, RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
    {
        boolean flag = RecordStoreException.enabled;
        this.store = store;
        this.filter = filter;
        this.comparator = comparator;
        // Starts as an empty array so callbacks arriving before the first rebuild never see null.
        ids = new int[0];

        if(!flag)
        {
            setKeepUpdated(keepUpdated);
            // With keepUpdated true, setKeepUpdated has already registered the listener and called
            // rebuild, so the second rebuild is skipped.
            if(keepUpdated)
                return;
        }
        rebuild();
    }

    public synchronized int numRecords()
    {
        checkOpen();
        return ids.length;
    }

    public synchronized byte[] nextRecord()
        throws InvalidRecordException, RecordNotFoundException, RecordStoreException
    {
        checkOpen();
        return store.getRecord(nextRecordId());
    }

    public synchronized int nextRecordId()
        throws InvalidRecordException
    {
        boolean flag = RecordStoreException.enabled;
        checkOpen();
        int j = index;
        int k = ids.length - 1;
        if(!flag)
        {
            // At the last id there is no next one; for example, with 3 ids and index 2 this
            // throws. An empty list after reset also throws, because index -1 equals length - 1.
            if(j == k)
                throw new InvalidRecordException();
            k = -1;
        }
        // From the reset position -1 the cursor moves to 0; from anywhere else it advances by one.
        if(j == k)
        {
            index = 0;
            if(flag)
                index++;
        } else
        {
            index++;
        }
        return ids[index];
    }

    public synchronized byte[] previousRecord()
        throws InvalidRecordException, RecordNotFoundException, RecordStoreException
    {
        checkOpen();
        return store.getRecord(previousRecordId());
    }

    public synchronized int previousRecordId()
        throws InvalidRecordException
    {
        boolean flag = RecordStoreException.enabled;
        checkOpen();
        if(!flag)
        {
            // Throws at the first id or on an empty list. After reset, index is -1 and passes this
            // check.
            if(index == 0 || ids.length == 0)
                throw new InvalidRecordException();
        }
        // After reset, moving backward wraps to the last id; with 3 ids this returns ids[2].
        if(index == -1)
        {
            index = ids.length - 1;
            if(flag)
                index--;
        } else
        {
            index--;
        }
        return ids[index];
    }

    public boolean hasNextElement()
    {
        boolean flag = RecordStoreException.enabled;
        checkOpen();
        // True while the store is open and the cursor is not on the last id; after reset on a
        // non-empty list, -1 is not length - 1, so this is true.
        boolean result = store.isOpen() && (flag || index != ids.length - 1);
        return result;
    }

    public boolean hasPreviousElement()
    {
        boolean flag = RecordStoreException.enabled;
        checkOpen();
        if(flag)
            return (ids.length & 1) != 0;
        // After reset on a non-empty list, index -1 gives true, matching previousRecordId's jump
        // to the last id.
        boolean result = ids.length != 0 && store.isOpen() && index != 0;
        return result;
    }

    public void reset()
    {
        checkOpen();
        index = -1;
    }

    public void rebuild()
    {
        checkOpen();
        // The store's lock is held across reading the ids and every record fetched by filterIds
        // for filtering and sorting.
        synchronized(store.lock)
        {
            filterIds(store.getRecordIds());
        }
    }

    public void setKeepUpdated(boolean flag)
    {
        boolean obscured = RecordStoreException.enabled;

        checkOpen();
        if(!obscured)
        {
            // Setting the current value again does nothing, so the listener is never added twice.
            if(flag == keepUpdated)
                return;

            keepUpdated = flag;
        }
        if(flag)
        {
            store.addRecordListener(this);
            // Turning tracking on rebuilds, because the array may have missed changes made while
            // tracking was off.
            rebuild();
            if(!obscured)
                return;
        }
        store.removeRecordListener(this);
    }

    public boolean isKeepUpdated()
    {
        checkOpen();
        return keepUpdated;
    }

    public synchronized void recordAdded(RecordStoreImpl source, int recordId)
    {
        checkOpen();
        synchronized(source.lock)
        {
            // insertId fetches the record from the store for filtering and sorting while the
            // source lock is held.
            insertId(recordId);
        }
    }

    public synchronized void recordChanged(RecordStoreImpl source, int recordId)
    {
        checkOpen();
        int k = indexOfId(recordId);
        if(!RecordStoreException.enabled)
        {
            // An id that is not in the list is ignored, even if its new content would now pass the
            // filter.
            if(k < 0)
                return;
            // A changed id is removed and inserted again, so the filter and comparator see its new
            // content.
            removeIndex(k);
        }
        synchronized(source.lock)
        {
            insertId(recordId);
        }
    }

    public synchronized void recordDeleted(RecordStoreImpl source, int recordId)
    {
        checkOpen();
        int k = indexOfId(recordId);
        if(!RecordStoreException.enabled)
        {
            // Deleting an id that is not in the list does nothing.
            if(k < 0)
                return;
            removeIndex(k);
        }
    }

    public synchronized void destroy()
    {
        checkOpen();
        if(!RecordStoreException.enabled)
        {
            // Unregisters only when tracking is on, the only time the listener was added.
            if(keepUpdated)
                store.removeRecordListener(this);
            filter = null;
            comparator = null;
            ids = null;
        }
        // A null store is what makes every later call fail in checkOpen.
        store = null;
    }

    private void checkOpen()
    {
        if(store == null)
            throw new IllegalStateException();
        else
            return;
    }

    private void insertId(int i)
    {
        boolean flag = RecordStoreException.enabled;
        int k = 0;
        // A record that fails the filter, or cannot be read, is not added and no error is
        // reported.
        if(!flag && filter != null)
        {
            try
            {
                if(!filter.matches(store.getRecord(i)))
                    return;
            }
            catch(RecordStoreException ex)
            {
                return;
            }
        }
        // The new id goes first and is then moved into place by compareFirstTwo; without a
        // comparator it stays at position 0.
        int newIds[] = new int[ids.length + 1];
        newIds[0] = i;
        System.arraycopy(ids, 0, newIds, 1, ids.length);
        ids = newIds;

        if(!flag && comparator != null)
        {
            try
            {
                k = compareFirstTwo();
            }
            catch(RecordStoreException ex)
            {
                // If a record read fails while the id is being moved, k stays 0, so the cursor is
                // shifted as if the id had been placed first.
                System.out.println(xorDecode(""));
            }
        }
        if(flag)
        {
            if(index < -1)
                index++;
            return;
        }
        // From the reset position the cursor needs no shift.
        if(index == -1)
            return;
        // An insert at or before the cursor shifts the current id right; for example, with index 2
        // and the new id at 1, index becomes 3 and still points at the same id.
        if(k <= index)
            index++;
    }

    // Moves the newly inserted first id forward until it is in order and returns its position.
    private int compareFirstTwo()
        throws RecordStoreException
    {
        boolean flag = RecordStoreException.enabled;
        int j = 0;
        do
        {
            // Stops at the end of the array or as soon as the comparator does not return exactly
            // 1. For example, if 9 follows 4 but not 7, [9,4,7] becomes [4,9,7] and 1 is returned.
            if(j >= ids.length - 1)
                break;
            int k = comparator.compare(store.getRecord(ids[j]), store.getRecord(ids[j + 1]));
            if(flag)
                return k;
            if(k != 1)
                break;
            int l = ids[j];
            ids[j] = ids[j + 1];
            ids[j + 1] = l;
            j++;
            if(flag)
                break;
        } while(true);
        return j;
    }

    private int indexOfId(int i)
    {
        boolean flag = RecordStoreException.enabled;
        int k = -1;
        // Scans from the end and returns -1 when the id is absent.
        for(int l = ids.length - 1; l >= 0; l--)
        {
            int m = ids[l];
            if(flag)
                return m;
            if(m == i)
            {
                k = l;
                break;
            }
        }
        int n = k;
        return n;
    }

    private void removeIndex(int i)
    {
        boolean flag = RecordStoreException.enabled;
        // The caller must pass a valid position in a non-empty array; the new array is one element
        // shorter.
        int newIds[] = new int[ids.length - 1];
        label0:
        {
            if(i < ids.length && !flag)
            {
                // Copies the ids before and after position i, dropping ids[i]; for example,
                // [5,6,7] with i = 1 gives [5,7].
                System.arraycopy(ids, 0, newIds, 0, i);
                System.arraycopy(ids, i + 1, newIds, i, (ids.length - i) - 1);
                break label0;
            }
            System.arraycopy(ids, 0, newIds, 0, ids.length - 1);
        }
        ids = newIds;
        if(flag)
        {
            if(index == -1)
                index--;
            return;
        }
        // Removing at or before the cursor moves it back one. For example, index 2 in [5,6,7]
        // after removing i = 1 becomes 1, which still holds 7. Removing the id at index 0 while
        // the cursor is at 0 returns the cursor to -1.
        if(index != -1 && i <= index)
        {
            index--;
            return;
        }
        // Pulls a cursor that is past the new end back onto the last id.
        if(index == ids.length)
            index--;
    }

    private void filterIds(int recordIds[])
    {
        boolean flag = RecordStoreException.enabled;
        int k = 0;
        label0:
        {
            if(filter == null || flag)
            {
                // With no filter, the array from getRecordIds becomes ids as it is. With a filter,
                // matching ids are compacted to the front of that same array and then copied out.
                ids = recordIds;
                if(!flag)
                    break label0;
            }
            if(!flag)
            {
                for(int i1 = 0; i1 < recordIds.length; i1++)
                    try
                    {
                        if(filter.matches(store.getRecord(recordIds[i1])))
                            recordIds[k++] = recordIds[i1];
                    }
                    catch(RecordStoreException ex) { }
            }

            ids = new int[k];
            System.arraycopy(recordIds, 0, ids, 0, k);
        }
        if(!flag && comparator != null)
            try
            {
                // Sorts in place; on a read failure a message is printed and the array is left
                // partly sorted.
                quickSort(ids, 0, ids.length - 1, comparator);
            }
            catch(RecordStoreException ex)
            {
                System.out.println(xorDecode(""));
            }
        // Every rebuild returns the cursor to the position before the first id.
        reset();
    }

    private void quickSort(int recordIds[], int lo, int hi, RecordComparator recordcomparator)
        throws RecordStoreException
    {
        if(hi <= lo)
            return;
        // Partitions around the data of the middle element, which is read once; every other
        // comparison reads its record again. For example, lo = 0 and hi = 4 use the id at index 2.
        int pivot = recordIds[(lo + hi) / 2];
        byte pivotData[] = store.getRecord(pivot);
        int left = lo;
        int right = hi;
        while(left <= right)
        {
            // The bounds left < hi and right > lo keep both scans in range. Only a result of
            // exactly -1 or 1 moves a scan; any other value stops it, as EQUAL does.
            while(left < hi && recordcomparator.compare(store.getRecord(recordIds[left]), pivotData) == -1)
                left++;
            while(right > lo && recordcomparator.compare(store.getRecord(recordIds[right]), pivotData) == 1)
                right--;
            if(left <= right)
            {
                int tmp = recordIds[left];
                recordIds[left] = recordIds[right];
                recordIds[right] = tmp;
                left++;
                right--;
            }
        }
        if(lo < right)
            quickSort(recordIds, lo, right, recordcomparator);
        if(left < hi)
            quickSort(recordIds, left, hi, recordcomparator);
    }

    // Decodes an obfuscated string by XOR with a five-value key.
    private static String xorDecode(String s)
    {
        char chars[] = s.toCharArray();
        int i = chars.length;
        int j = 0;
        while (j < i)
        {
            char c = chars[j];
            switch(j % 5)
            {
            case 0:
                chars[j] = (char)(c ^ '\\');
                break;

            case 1:
                chars[j] = (char)(c ^ '/');
                break;

            case 2:
                chars[j] = (char)(c ^ '\b');
                break;

            case 3:
                chars[j] = (char)(c ^ 'p');
                break;

            default:
                chars[j] = (char)(c ^ 'W');
                break;
            }
            j++;
        }
        String s1 = new String(chars);
        return s1;
    }
}
