/*
 * Static helpers that pack and unpack big-endian integers in byte arrays, as used for
 * RecordHeader's 16-byte on-file layout. Each write returns the number of bytes it wrote, so a
 * caller can advance its offset by that amount.
 */
package javax.microedition.recordstore;

class ByteUtils
{

    private ByteUtils()
    {
    }

    public static int readInt(byte src[], int offset)
    {
        // Each byte is masked with 0xff so its sign does not spread into the higher bits; for
        // example, bytes 00 00 01 FF give 511.
        return (src[offset] & 0xff) << 24 | (src[offset + 1] & 0xff) << 16 | (src[offset + 2] & 0xff) << 8 | src[offset + 3] & 0xff;
    }

    public static int writeInt(int i, byte dst[], int offset)
    {
        // Most significant byte first; each (byte) cast keeps only the low 8 bits of the shift.
        // The caller must leave 4 bytes free from offset.
        dst[offset] = (byte)(i >> 24);
        dst[offset + 1] = (byte)(i >> 16);
        dst[offset + 2] = (byte)(i >> 8);
        dst[offset + 3] = (byte)i;
        return 4;
    }

    public static long readLong(byte src[], int offset)
    {
        // The low word is masked to 32 bits because a negative low half such as 0x80000000 would
        // otherwise sign-extend and fill the high word with ones.
        return (long)readInt(src, offset) << 32 | readInt(src, offset + 4) & 0xffffffffL;
    }

    public static int writeLong(long i, byte dst[], int offset)
    {
        // High 32 bits go first, so 8 bytes from offset are needed.
        writeInt((int)(i >> 32), dst, offset);
        writeInt((int)i, dst, offset + 4);
        return 8;
    }

    public static char readChar(byte src[], int offset)
    {
        return '0';
    }

    public static int writeChar(char c, byte dst[], int offset)
    {
        return 0;
    }

    public static String readString(byte src[], int offset, int length)
    {
        return null;
    }

    public static int writeString(String s, byte dst[], int offset)
    {
        return 0;
    }
}
