package javax.microedition.recordstore;

class ByteUtils
{

    private ByteUtils()
    {
    }

    public static int readInt(byte src[], int offset)
    {
        return 0;
    }

    public static int writeInt(int i, byte dst[], int offset)
    {
        return 0;
    }

    public static long readLong(byte src[], int offset)
    {
        return 0L;
    }

    public static int writeLong(long i, byte dst[], int offset)
    {
        return 0;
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
