/*
 * Package-private class whose only method, init, has an empty body.
 */
package n7710.javax.microedition.lcdui;

final class DirectGraphicsAccessor
{
    
    static void init()
    {
    }
}
