/*
 * Implements record stores over one storage file each, as two singly linked lists of blocks
 * (records and free space) threaded by file offsets that start from the store header.
 * openRecordStore shares one instance per name and counts opens; the last closeRecordStore drops
 * it. Every change runs under the lock shared by all stores: it allocates or unlinks blocks,
 * updates the RecordHeader and the HeaderCache, then calls changed() to bump the version and
 * rewrite the store header. Listeners are told afterwards, outside the lock. Where both locks are
 * taken, openStores comes before lock.
 */
package javax.microedition.recordstore;

import java.io.IOException;
import java.util.Vector;

import com.sun.midp.security.SecurityToken;
import n7710.com.sun.midp.io.j2me.storage.File;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;

/**
 * A MIDP record store, kept in one storage file that the emulator holds (reached through
 * RandomAccessStream).
 * <p>
 * The file starts with a 32-byte store header: next record id, record count, version, last
 * modification time (8 bytes), offset of the first record block, offset of the first free block
 * and the end of the used space. Each block starts with the 16-byte RecordHeader; its fields
 * hold here: recordId the block's offset, prevId the record's id (-1 for a free block), nextId
 * the offset of the next block of its list (0 ends it), dataPosition the block's size and
 * dataLength the record's length. Records are listed newest first.
 * <p>
 * The package's exceptions stand for MIDP's: RecordNotFoundException for a store that is not
 * open (RecordEnumeration declares it there), StoreBusyException for a store that is not found,
 * InvalidRecordException for a record id that is not in the store.
 */
public class RecordStoreImpl
{
    /**
     * Byte layout of the store header: ints at 0, 4 and 8, the long at 12, and ints at 20, 24 and
     * 28; the constructor and writeDbHeader use the same offsets.
     */
    private static final int DB_HEADER_SIZE = 32;
    /**
     * Names longer than this, or empty, are refused before any file is touched.
     */
    private static final int MAX_NAME_LENGTH = 32;
    private static final String SUFFIX = ".db";
    private static final byte[] recHeadBuf = new byte[16];
    /**
     * The instances currently open, searched by name; guarded by synchronizing on the Vector
     * itself.
     */
    private static final Vector openStores = new Vector(3);
    /**
     * Passed to every File and RandomAccessStream the class creates; set through
     * initSecurityToken.
     */
    private static SecurityToken token;

    /** All stores share the header buffer, so they share one lock. */
    final Object lock = recHeadBuf;
    private final String name;
    private RandomAccessStream file;
    /**
     * Open count: each openRecordStore of the same name adds one, each close takes one away, and 0
     * means closed.
     */
    private int opens;
    private final Vector listeners = new Vector(3);
    /**
     * Caches RecordHeaders by record id, so repeated access to a record skips the list walk.
     */
    private final HeaderCache cache = new HeaderCache(this, 32);
    private final byte[] dbHeader = new byte[DB_HEADER_SIZE];
    private int nextRecordId;
    private int numRecords;
    private int version;
    private long lastModified;
    /**
     * Offsets of the first record block and the first free block. 0 ends a list; this is
     * unambiguous because offset 0 holds the store header and no block can start there.
     */
    private int firstRecord;
    private int firstFree;
    /**
     * End of the used space; blocks are only ever appended here, so it never shrinks.
     */
    private int dataEnd;

    public static void initSecurityToken(SecurityToken securityToken)
    {
        token = securityToken;
    }

    private RecordStoreImpl(String name, boolean create)
        throws RecordStoreException
    {
        this.name = name;
        String fileName = fileName(name);
        try
        {
            // Without create, a missing file raises StoreBusyException, which here means the store
            // was not found.
            if(!create && !new File(token).exists(fileName))
                throw new StoreBusyException(name);
            file = new RandomAccessStream(token);
            file.a(fileName, 3);
            // A file holding at least a full header is an existing store, and its fields are
            // decoded; otherwise a new header is written with next id 1, no records, version 0,
            // and data starting right after the header.
            if(file.h() >= DB_HEADER_SIZE)
            {
                file.seek(0);
                file.a(dbHeader, 0, DB_HEADER_SIZE);
                nextRecordId = ByteUtils.readInt(dbHeader, 0);
                numRecords = ByteUtils.readInt(dbHeader, 4);
                version = ByteUtils.readInt(dbHeader, 8);
                lastModified = ByteUtils.readLong(dbHeader, 12);
                firstRecord = ByteUtils.readInt(dbHeader, 20);
                firstFree = ByteUtils.readInt(dbHeader, 24);
                dataEnd = ByteUtils.readInt(dbHeader, 28);
            } else
            {
                nextRecordId = 1;
                lastModified = System.currentTimeMillis();
                dataEnd = DB_HEADER_SIZE;
                writeDbHeader();
            }
        }
        catch(IOException e)
        {
            throw new RecordStoreException(e.toString());
        }
        opens = 1;
    }

    public static RecordStoreImpl openRecordStore(String name, boolean create)
        throws RecordStoreException
    {
        // Checked before taking the lock, so a bad name never creates or finds a store.
        if(name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
            throw new IllegalArgumentException(name);
        // Holding openStores across both the search and the creation keeps two threads from
        // opening the same name as two instances.
        synchronized(openStores)
        {
            for(int i = 0; i < openStores.size(); i++)
            {
                RecordStoreImpl store = (RecordStoreImpl)openStores.elementAt(i);
                if(store.name.equals(name))
                {
                    // An already open store is shared, and create is ignored in that case.
                    store.opens++;
                    return store;
                }
            }
            RecordStoreImpl store = new RecordStoreImpl(name, create);
            openStores.addElement(store);
            return store;
        }
    }

    public void closeRecordStore()
        throws RecordStoreException
    {
        synchronized(openStores)
        {
            // Lock order is openStores, then lock; no method here takes them the other way round.
            synchronized(lock)
            {
                checkOpen();
                // Only the last close releases the file; earlier closes just lower the count.
                if(--opens > 0)
                    return;
                openStores.removeElement(this);
                listeners.removeAllElements();
                try
                {
                    file.e();
                }
                catch(IOException e)
                {
                    throw new RecordStoreException(e.toString());
                }
                finally
                {
                    // Cleared even when the file call fails, and opens is already 0, so the
                    // instance ends up closed either way.
                    file = null;
                }
            }
        }
    }

    public static void deleteRecordStore(String name)
        throws RecordStoreException
    {
        synchronized(openStores)
        {
            // A store cannot be deleted while any open of it is still unclosed, since it leaves
            // openStores only when its count reaches 0.
            for(int i = 0; i < openStores.size(); i++)
                if(((RecordStoreImpl)openStores.elementAt(i)).name.equals(name))
                    throw new RecordStoreException(name);
            try
            {
                // When delete reports false, StoreBusyException is raised, which is the
                // store-not-found case here.
                if(!new File(token).delete(fileName(name)))
                    throw new StoreBusyException(name);
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
    }

    /** The names of the stores kept in the storage, or null if there are none. */
    public static String[] listRecordStores()
    {
        String root = File.a();
        Vector files = new File(token).d(root);
        Vector names = new Vector(files.size());
        for(int i = 0; i < files.size(); i++)
        {
            String f = (String)files.elementAt(i);
            // Keeps only .db entries lying directly under root, meaning no separator may follow
            // the root prefix. The prefix and suffix are stripped, and the rest is decoded back
            // into the store name.
            if(f.endsWith(SUFFIX) && f.indexOf(java.io.File.separatorChar, root.length()) < 0)
                names.addElement(decodeName(f.substring(root.length(), f.length() - SUFFIX.length())));
        }
        if(names.size() == 0)
            return null;
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    public String getName()
        throws RecordStoreException
    {
        checkOpen();
        return name;
    }

    public int getVersion()
        throws RecordStoreException
    {
        checkOpen();
        return version;
    }

    public long getLastModified()
        throws RecordStoreException
    {
        checkOpen();
        return lastModified;
    }

    public int getNumRecords()
        throws RecordStoreException
    {
        checkOpen();
        return numRecords;
    }

    public int getNextRecordID()
        throws RecordStoreException
    {
        checkOpen();
        return nextRecordId;
    }

    /** The bytes the store's file takes. */
    public int getSize()
        throws RecordStoreException
    {
        checkOpen();
        // Freed blocks stay counted, since dataEnd only grows.
        return dataEnd;
    }

    public int addRecord(byte data[], int offset, int numBytes)
        throws RecordStoreException
    {
        int recordId;
        synchronized(lock)
        {
            checkOpen();
            // A null array is allowed only for an empty record.
            if(data == null && numBytes > 0)
                throw new NullPointerException();
            try
            {
                // The id is taken first; ids are never reused, because nextRecordId only grows.
                recordId = nextRecordId++;
                // Each block holds the 16-byte header plus the data. Example: in a new store
                // (dataEnd 32), a 10-byte record needs 26 bytes, gets a new block at offset 32,
                // and dataEnd becomes 58.
                RecordHeader h = allocate(16 + numBytes);
                h.prevId = recordId;
                // The new block heads the record list, which is why records are listed newest
                // first.
                h.nextId = firstRecord;
                h.dataLength = numBytes;
                h.writeHeader();
                if(numBytes > 0)
                    h.writeData(data, offset);
                // firstRecord, numRecords and the allocator's fields are all updated before
                // changed(), so the header it writes includes them.
                firstRecord = h.recordId;
                numRecords++;
                changed();
                // Cached after the block is written, so the cache matches the file.
                cache.putHeader(h);
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
        // Listeners run after the lock is released; the lock is shared by every store, so a slow
        // listener would otherwise stall them all.
        tell(0, recordId);
        return recordId;
    }

    public void setRecord(int recordId, byte newData[], int offset, int numBytes)
        throws RecordStoreException
    {
        synchronized(lock)
        {
            checkOpen();
            if(newData == null && numBytes > 0)
                throw new NullPointerException();
            try
            {
                RecordHeader h = findRecord(recordId);
                // The record fits when header plus data stay within the block's size. Example: a
                // record in a 26-byte block can grow to 10 bytes in place, but at 20 bytes it
                // needs 36 and moves.
                if(16 + numBytes > h.dataPosition)
                {
                    // too big for its block: it moves to a new one at the front of the list
                    unlink(recordId);
                    h = allocate(16 + numBytes);
                    h.prevId = recordId;
                    h.nextId = firstRecord;
                    firstRecord = h.recordId;
                }
                // A shorter record keeps its whole block, so it can later grow back to the block's
                // size without moving.
                h.dataLength = numBytes;
                h.writeHeader();
                if(numBytes > 0)
                    h.writeData(newData, offset);
                changed();
                cache.putHeader(h);
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
        tell(1, recordId);
    }

    public void deleteRecord(int recordId)
        throws RecordStoreException
    {
        synchronized(lock)
        {
            checkOpen();
            try
            {
                unlink(recordId);
                // unlink has already put the block on the free list and dropped its cache entry.
                numRecords--;
                changed();
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
        tell(2, recordId);
    }

    /** The record's data, or null if it has none. */
    public byte[] getRecord(int recordId)
        throws InvalidRecordException, RecordNotFoundException, RecordStoreException
    {
        synchronized(lock)
        {
            checkOpen();
            try
            {
                RecordHeader h = findRecord(recordId);
                if(h.dataLength == 0)
                    return null;
                byte data[] = new byte[h.dataLength];
                h.readData(data, 0);
                return data;
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
    }

    /** Copies the record's data into buffer at offset and returns its length. */
    public int getRecord(int recordId, byte buffer[], int offset)
        throws RecordStoreException
    {
        synchronized(lock)
        {
            checkOpen();
            try
            {
                RecordHeader h = findRecord(recordId);
                // The size check comes before any read, so a buffer that is too small is left
                // untouched.
                if(offset + h.dataLength > buffer.length)
                    throw new ArrayIndexOutOfBoundsException(offset + h.dataLength);
                return h.dataLength == 0 ? 0 : h.readData(buffer, offset);
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
    }

    public int getRecordSize(int recordId)
        throws RecordStoreException
    {
        synchronized(lock)
        {
            checkOpen();
            try
            {
                return findRecord(recordId).dataLength;
            }
            catch(IOException e)
            {
                throw new RecordStoreException(e.toString());
            }
        }
    }

    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
        throws RecordStoreException
    {
        checkOpen();
        return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
    }

    public void addRecordListener(RecordListener listener)
    {
        synchronized(lock)
        {
            // A listener added twice is kept once, so it is told of each change only once.
            if(!listeners.contains(listener))
                listeners.addElement(listener);
        }
    }

    public void removeRecordListener(RecordListener listener)
    {
        synchronized(lock)
        {
            listeners.removeElement(listener);
        }
    }

    boolean isOpen()
    {
        return opens > 0;
    }

    /** The ids of the records, newest first; none if the store is closed. */
    int[] getRecordIds()
    {
        synchronized(lock)
        {
            if(!isOpen())
                return new int[0];
            // Sized from numRecords, and the walk stops when the array is full, so a list longer
            // than the count cannot overrun it.
            int ids[] = new int[numRecords];
            try
            {
                int n = 0;
                for(int pos = firstRecord; pos != 0 && n < ids.length; n++)
                {
                    // Each header is read from the file rather than the cache, following the
                    // nextId offsets.
                    RecordHeader h = new RecordHeader(this, pos);
                    ids[n] = h.prevId;
                    pos = h.nextId;
                }
            }
            catch(IOException e)
            {
                // This method declares no checked exceptions, so file errors surface as
                // RuntimeException.
                throw new RuntimeException(e.toString());
            }
            return ids;
        }
    }

    static RandomAccessStream fileOf(RecordStoreImpl store)
    {
        return store.file;
    }

    /**
     * The one buffer shared by all stores; use it only while holding lock.
     */
    static byte[] headerBuffer()
    {
        return recHeadBuf;
    }

    private void checkOpen()
        throws RecordNotFoundException
    {
        if(!isOpen())
            throw new RecordNotFoundException(name);
    }

    private RecordHeader findRecord(int recordId)
        throws IOException, InvalidRecordException
    {
        // A cache miss costs a walk from the head of the list, linear in the number of newer
        // records.
        RecordHeader h = cache.findHeader(recordId);
        if(h == null)
        {
            h = walk(recordId, null);
            cache.putHeader(h);
        }
        return h;
    }

    /** Finds the record's block by walking the list; leaves the block before it (or null) in before[0]. */
    private RecordHeader walk(int recordId, RecordHeader before[])
        throws IOException, InvalidRecordException
    {
        RecordHeader prev = null;
        for(int pos = firstRecord; pos != 0;)
        {
            RecordHeader h = new RecordHeader(this, pos);
            // prevId holds the record id, so the block whose prevId matches is the record's block.
            if(h.prevId == recordId)
            {
                if(before != null)
                    before[0] = prev;
                return h;
            }
            prev = h;
            pos = h.nextId;
        }
        // Reaching the end of the list means the id was never added or has been deleted.
        throw new InvalidRecordException(Integer.toString(recordId));
    }

    /** Takes the record's block out of the record list and puts it into the free list. */
    private void unlink(int recordId)
        throws IOException, InvalidRecordException
    {
        RecordHeader before[] = new RecordHeader[1];
        RecordHeader h = walk(recordId, before);
        // With no block before it, the record heads the list and only firstRecord changes.
        // Otherwise the predecessor's nextId is rewritten both on file and in the cache; a cached
        // copy with the old link would write that link back the next time setRecord rewrites the
        // predecessor.
        if(before[0] == null)
        {
            firstRecord = h.nextId;
        } else
        {
            before[0].nextId = h.nextId;
            before[0].writeHeader();
            cache.putHeader(before[0]);
        }
        // Dropped from the cache, so later lookups of the id fail instead of finding the freed
        // block.
        cache.removeHeader(recordId);
        // The freed block gets prevId -1 so no record id can match it, and is pushed onto the
        // front of the free list.
        h.prevId = -1;
        h.nextId = firstFree;
        h.dataLength = 0;
        h.writeHeader();
        // firstRecord and firstFree change only in memory here; the caller's changed() writes them
        // to the store header.
        firstFree = h.recordId;
    }

    /** A block of at least size bytes: the first free one that fits, else a new one at the end. */
    private RecordHeader allocate(int size)
        throws IOException
    {
        RecordHeader prev = null;
        for(int pos = firstFree; pos != 0;)
        {
            RecordHeader h = new RecordHeader(this, pos);
            // First fit: a free block at least as large as needed is taken whole and never split.
            // A 26-byte need can therefore take a 100-byte block, which keeps its full size for
            // the record to grow into.
            if(h.dataPosition >= size)
            {
                if(prev == null)
                {
                    // The taken block is unlinked from the free list; when it was the head, the
                    // new firstFree reaches the file through the caller's changed().
                    firstFree = h.nextId;
                } else
                {
                    prev.nextId = h.nextId;
                    prev.writeHeader();
                }
                return h;
            }
            prev = h;
            pos = h.nextId;
        }
        // No free block fits, so a new one is appended at dataEnd.
        RecordHeader h = new RecordHeader(this, dataEnd, 0, 0, size, 0);
        dataEnd += size;
        return h;
    }

    private void changed()
        throws IOException
    {
        // Every change to the store goes through here, so version counts changes and the header on
        // file is current after each one.
        version++;
        lastModified = System.currentTimeMillis();
        writeDbHeader();
    }

    private void writeDbHeader()
        throws IOException
    {
        ByteUtils.writeInt(nextRecordId, dbHeader, 0);
        ByteUtils.writeInt(numRecords, dbHeader, 4);
        ByteUtils.writeInt(version, dbHeader, 8);
        ByteUtils.writeLong(lastModified, dbHeader, 12);
        ByteUtils.writeInt(firstRecord, dbHeader, 20);
        ByteUtils.writeInt(firstFree, dbHeader, 24);
        ByteUtils.writeInt(dataEnd, dbHeader, 28);
        // The header is always rewritten at offset 0.
        file.seek(0);
        file.write(dbHeader, 0, DB_HEADER_SIZE);
    }

    /** Tells the listeners, outside the lock, that a record was added (0), changed (1) or deleted (2). */
    private void tell(int what, int recordId)
    {
        Object all[];
        synchronized(lock)
        {
            // The listener list is copied under the lock, so listeners may add or remove listeners
            // while they are being told.
            all = new Object[listeners.size()];
            listeners.copyInto(all);
        }
        for(int i = 0; i < all.length; i++)
        {
            RecordListener l = (RecordListener)all[i];
            if(what == 0)
                l.recordAdded(this, recordId);
            else if(what == 1)
                l.recordChanged(this, recordId);
            else
                l.recordDeleted(this, recordId);
        }
    }

    /** The storage file of a store: letters and digits stay, other characters become %XXXX. */
    private static String fileName(String name)
    {
        StringBuffer sb = new StringBuffer(File.a());
        for(int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Only ASCII letters and digits pass through unchanged; every other character, '%'
            // included, becomes '%' followed by four hex digits, which keeps decoding unambiguous.
            // OR-ing 0x10000 forces five hex digits, and dropping the first leaves exactly four
            // with leading zeros: 0x20 gives "10020", then "0020", so "a b" becomes "a%0020b.db"
            // after the prefix.
            if(c < 128 && Character.isLetterOrDigit(c))
                sb.append(c);
            else
                sb.append('%').append(Integer.toHexString(c | 0x10000).substring(1));
        }
        return sb.append(SUFFIX).toString();
    }

    private static String decodeName(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // A '%' is decoded only when four more characters follow it, so "a%0020b" yields "a
            // b"; a shorter tail is copied as it is.
            if(c == '%' && i + 4 < s.length())
            {
                sb.append((char)Integer.parseInt(s.substring(i + 1, i + 5), 16));
                // Skips the four hex digits; the loop's own increment then steps past the last
                // one.
                i += 4;
            } else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
