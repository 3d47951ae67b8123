/*
 * Defines twelve int constants, each a single distinct bit, so they can be combined into one
 * bitmask and tested with &. It also holds a package-visible counter, a cache table that starts
 * out null, and a five-entry string table. That table is filled once at class initialization by
 * passing each literal through xorDecode.
 */
package n7710.com.nokia.mmedia;

import java.util.Hashtable;

public class MediaFlags
{

    /**
     * Flags combine by OR: FLAG_4 | FLAG_16 is 20, and 20 & FLAG_16 is nonzero while 20 & FLAG_8
     * is 0.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;
    public static final int FLAG_1024 = 1024;
    public static final int FLAG_2048 = 2048;
    static int counter = 0;
    private static Hashtable cache = null;
    /**
     * This initializer runs when the class loads, so all five entries are already decoded before
     * any other use of the class.
     */
    private static String decodedStrings[] = {
        xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("")
    };
    
    // Decodes a string obfuscated with a repeating five-value XOR key.
    private static String xorDecode(String S)
    {
        char theChars[] = S.toCharArray();
        int len = theChars.length;

        int j = 0;
        while (j < len)
        {
                int xorVal;
                // The key cycles every five characters with values of its own. A string only comes
                // back readable through the key it was built with.
                switch(j % 5)
                {
                case 0: // '\0'
                    xorVal = 127;
                    break;

                case 1: // '\001'
                    xorVal = 78;
                    break;

                case 2: // '\002'
                    xorVal = 74;
                    break;

                case 3: // '\003'
                    xorVal = 42;
                    break;

                default:
                    xorVal = 37;
                    break;
                }
                theChars[j] = (char)(theChars[j] ^ xorVal);
                j++;
        }

        return new String(theChars);
    }
}
