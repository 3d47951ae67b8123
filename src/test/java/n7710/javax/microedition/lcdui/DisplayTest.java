/*
 * Drives the shared DisplayManager from DisplayManagerBin as the system side would, sending key
 * and command events and checking they reach the Canvas made current through Display. The manager
 * is one instance for all tests, so each test first makes its own RecordingCanvas current and
 * reads only that canvas's events. The preemption test shows that a canvas passed to
 * preemptDisplay receives events until donePreempting is called with the returned handle, after
 * which the MIDlet's current canvas receives them again.
 */
package n7710.javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import sdk.javax.microedition.midlet.MIDlet;

/**
 * A MIDlet's Display: the system's key and command events reach the current
 * Canvas and its listener through the display manager. (Painting goes to the
 * emulator side, which a bare JVM does not have, so nothing here paints.)
 */
public class DisplayTest
{

    /**
     * The lifecycle methods do nothing; the class exists only so Display.getDisplay can be given a
     * MIDlet.
     */
    static class TestMIDlet extends MIDlet
    {
        protected void startApp()
        {
        }

        protected void pauseApp()
        {
        }

        protected void destroyApp(boolean unconditional)
        {
        }
    }

    /**
     * Records each key callback and command as a string, so a test can compare the whole event
     * sequence in one assertion.
     */
    static class RecordingCanvas extends Canvas implements CommandListener
    {
        final List<String> events = new ArrayList<String>();

        protected void paint(Graphics g)
        {
        }

        protected void keyPressed(int keyCode)
        {
            events.add("pressed " + keyCode);
        }

        protected void keyRepeated(int keyCode)
        {
            events.add("repeated " + keyCode);
        }

        protected void keyReleased(int keyCode)
        {
            events.add("released " + keyCode);
        }

        public void commandAction(Command c, Displayable d)
        {
            // Records true only when the command arrived for this very canvas.
            events.add(c.getLabel() + " on " + (d == this));
        }
    }

    /**
     * Commands and the listener are set before the canvas is made current, so it is complete when
     * events begin.
     */
    private static RecordingCanvas show(Display display, Command[] commands)
    {
        RecordingCanvas canvas = new RecordingCanvas();
        for(int i = 0; i < commands.length; i++)
            canvas.addCommand(commands[i]);
        canvas.setCommandListener(canvas);
        display.setCurrent(canvas);
        return canvas;
    }

    @Test
    public void displayManagerIsRegisteredWhenFirstAskedFor()
    {
        DisplayManager manager = DisplayManagerBin.getDisplayManager();
        assertNotNull(manager);
        assertSame(manager, DisplayManagerBin.getDisplayManager());
    }

    @Test
    public void keysReachTheCurrentCanvas()
    {
        Display display = Display.getDisplay(new TestMIDlet());
        RecordingCanvas canvas = show(display, new Command[0]);
        DisplayManager manager = DisplayManagerBin.getDisplayManager();
        // Event types 1, 3 and 2 yield pressed, repeated and released in that order, per the
        // assertion below; KEY_NUM5 is 53, the character code of 5.
        manager.keyEvent(1, Canvas.KEY_NUM5);
        manager.keyEvent(3, Canvas.KEY_NUM5);
        manager.keyEvent(2, Canvas.KEY_NUM5);
        assertSame(canvas, display.getCurrent());
        assertEquals("[pressed 53, repeated 53, released 53]", canvas.events.toString());
    }

    @Test
    public void commandReachesTheListenerOfTheScreenItBelongsTo()
    {
        Command back = new Command("Back", Command.BACK, 1);
        Command ok = new Command("Ok", Command.OK, 1);
        RecordingCanvas canvas = show(Display.getDisplay(new TestMIDlet()), new Command[] {back, ok});
        Command other = new Command("Other", Command.OK, 1);
        DisplayManager manager = DisplayManagerBin.getDisplayManager();
        manager.commandAction(ok.id);
        // other was never added to the canvas, so its id reaches no listener and records nothing.
        manager.commandAction(other.id);
        assertEquals("[Ok on true]", canvas.events.toString());
    }

    @Test
    public void preemptingScreenTakesTheEventsUntilDone() throws InterruptedException
    {
        RecordingCanvas midletCanvas = show(Display.getDisplay(new TestMIDlet()), new Command[0]);
        RecordingCanvas systemCanvas = new RecordingCanvas();
        DisplayManager manager = DisplayManagerBin.getDisplayManager();
        // The returned handle must be passed back to donePreempting to end the preemption.
        Object handle = manager.preemptDisplay(null, null, systemCanvas, true);
        manager.keyEvent(1, Canvas.KEY_NUM1);
        manager.donePreempting(handle);
        manager.keyEvent(1, Canvas.KEY_NUM2);
        // KEY_NUM1 is 49 and KEY_NUM2 is 50, so each canvas got exactly the one key sent while it
        // held the events.
        assertEquals("[pressed 49]", systemCanvas.events.toString());
        assertEquals("[pressed 50]", midletCanvas.events.toString());
    }
}
