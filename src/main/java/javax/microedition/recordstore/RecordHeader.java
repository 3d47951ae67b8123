/*
 * In-memory copy of a 16-byte record header held in the owning store's file: four big-endian ints
 * for the previous id, next id, data position and data length, converted with ByteUtils. The
 * header is at the file offset given by recordId, and the record data follows it at recordId + 16,
 * so recordId also serves as a file position. Every read and write goes through
 * RecordStoreImpl.fileOf(store) and is staged in RecordStoreImpl.headerBuffer().
 */
package javax.microedition.recordstore;

import java.io.IOException;

class RecordHeader
{
    private static final int OFFSET_PREV_ID = 0;
    private static final int OFFSET_NEXT_ID = 4;
    private static final int OFFSET_DATA_POS = 8;
    private static final int OFFSET_DATA_LEN = 12;
    private static final int HEADER_SIZE = 16;
    /**
     * File offset of this header, which also serves as the record's id.
     */
    int recordId;
    int prevId;
    int nextId;
    int dataPosition;
    int dataLength;
    private final RecordStoreImpl store;

    RecordHeader(RecordStoreImpl owner)
    {
        store = owner;
    }

    /**
     * Reads the header at once; an I/O failure is thrown from the constructor.
     */
    RecordHeader(RecordStoreImpl owner, int recordId)
        throws IOException
    {
        store = owner;
        readHeader(recordId);
    }

    RecordHeader(RecordStoreImpl owner, int recordId, int prevId, int nextId, int dataPosition, int dataLength)
    {
        store = owner;
        this.recordId = recordId;
        this.prevId = prevId;
        this.nextId = nextId;
        this.dataPosition = dataPosition;
        this.dataLength = dataLength;
    }

    void readHeader(int recordId)
        throws IOException
    {
        this.recordId = recordId;
        // Seeks to the header, reads 16 bytes and then decodes the fields at offsets 0, 4, 8 and
        // 12.
        RecordStoreImpl.fileOf(store).seek(this.recordId);
        RecordStoreImpl.fileOf(store).a(RecordStoreImpl.headerBuffer(), 0, 16);
        prevId = ByteUtils.readInt(RecordStoreImpl.headerBuffer(), 0);
        nextId = ByteUtils.readInt(RecordStoreImpl.headerBuffer(), 4);
        dataPosition = ByteUtils.readInt(RecordStoreImpl.headerBuffer(), 8);
        dataLength = ByteUtils.readInt(RecordStoreImpl.headerBuffer(), 12);
    }

    void writeHeader()
        throws IOException
    {
        // Encodes every field into the buffer first, then writes all 16 bytes at the header's
        // offset.
        ByteUtils.writeInt(prevId, RecordStoreImpl.headerBuffer(), 0);
        ByteUtils.writeInt(nextId, RecordStoreImpl.headerBuffer(), 4);
        ByteUtils.writeInt(dataPosition, RecordStoreImpl.headerBuffer(), 8);
        ByteUtils.writeInt(dataLength, RecordStoreImpl.headerBuffer(), 12);
        RecordStoreImpl.fileOf(store).seek(recordId);
        RecordStoreImpl.fileOf(store).write(RecordStoreImpl.headerBuffer(), 0, 16);
    }

    int readData(byte buffer[], int offset)
        throws IOException
    {
        // Data starts just past the header; the buffer needs room for dataLength bytes from
        // offset, and the count reported by the file read is returned.
        RecordStoreImpl.fileOf(store).seek(recordId + 16);
        return RecordStoreImpl.fileOf(store).a(buffer, offset, dataLength);
    }

    void writeData(byte data[], int offset)
        throws IOException
    {
        RecordStoreImpl.fileOf(store).seek(recordId + 16);
        // Writes dataLength bytes from data starting at offset, so dataLength must be set before
        // this call.
        RecordStoreImpl.fileOf(store).write(data, offset, dataLength);
    }
}
