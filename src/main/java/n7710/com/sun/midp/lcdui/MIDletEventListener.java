package n7710.com.sun.midp.lcdui;

import sdk.javax.microedition.midlet.MIDlet;

/**
 * Told by the display manager when the display of a MIDlet comes to the
 * foreground or leaves it.
 */
public interface MIDletEventListener
{

    /** The MIDlet's display came to the foreground. */
    public void a(MIDlet midlet);

    /** The MIDlet's display went to the background. */
    public void b(MIDlet midlet);

    /** The MIDlet's display was taken away for good. */
    public void c(MIDlet midlet);
}
