/*
 * Prints a message to standard output behind a prefix that decode builds, and always returns true.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

public class DebugLog
{

    public DebugLog()
    {
    }

    public static boolean log(String message)
    {
        System.out.println(decode("") + message);
        return true;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decode(String s)
    {
        // Works on a copy of the characters, so the argument is untouched and the result has the
        // same length as the input.
        char chars[] = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            // The key cycles by position modulo 5: positions 0, 5 and 10 use the first key,
            // positions 1, 6 and 11 the second, and so on. Running the routine twice on a string
            // gives back the input.
            switch (i % 5)
            {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
