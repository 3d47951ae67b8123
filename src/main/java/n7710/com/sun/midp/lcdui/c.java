/*
 * Only declares the six callbacks; the implementer decides what each does with the MIDlets it
 * manages.
 */
package n7710.com.sun.midp.lcdui;

/**
 * A listener for the system events the display manager hands on: pausing and
 * resuming all MIDlets or the current one, ending the current one and shutting
 * down.
 */
public interface c
{

    public void suspendAll();

    public void resumeAll();

    public void shutdown();

    public void suspendCurrent();

    public void resumePrevious();

    public void killCurrent();
}
