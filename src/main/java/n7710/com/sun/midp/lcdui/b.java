/*
 * Every lookup returns its key unchanged, so a null key yields null.
 */
package n7710.com.sun.midp.lcdui;

/**
 * The user interface strings, looked up by key. With no localized strings
 * installed, a key stands for itself.
 */
public class b
{

    /** The string for key. */
    public static String a(String key)
    {
        return key;
    }
}
