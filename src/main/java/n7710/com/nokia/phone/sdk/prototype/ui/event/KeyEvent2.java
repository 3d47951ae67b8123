/*
 * Plain holder with public fields; the constructor leaves keyCode and keyChar at zero until
 * callers set them.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.event;

/**
 * A key event offered to the form controls: the key code (pressed, released,
 * repeated) or the character (typed).
 */
public class KeyEvent2
{

    public int keyCode;
    public char keyChar;

    public KeyEvent2()
    {
    }
}
