package n7710.com.nokia.phone.sdk.concept.midlet;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.mirrors.MIDletStateChangeMirror;
import sdk.javax.microedition.midlet.MIDlet;

public class MIDletLifecycleTest {

    static final Vector log = new Vector();

    /** Logs its calls; pauses itself on its first start, asks to resume, and ends on the second. */
    public static class Lifecycle extends MIDlet {
        int starts;

        protected void startApp() {
            log.addElement("start");
            if (++starts == 1) {
                pauseHandler();
                resumeHandler();
            } else {
                notifyDestroyed();
            }
        }

        protected void pauseApp() {
            log.addElement("pause");
        }

        protected void destroyApp(boolean unconditional) {
            log.addElement("destroy");
        }
    }

    /** Starts the second MIDlet and ends. */
    public static class First extends Lifecycle {
        protected void startApp() {
            log.addElement("first");
            try {
                Scheduler.getScheduler().scheduleMIDlet(MIDletState.createMIDlet(Second.class.getName()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            notifyDestroyed();
        }
    }

    public static class Second extends Lifecycle {
        protected void startApp() {
            log.addElement("second");
            notifyDestroyed();
        }
    }

    public static class Failing extends Lifecycle {
        protected void startApp() {
            throw new IllegalStateException("fails on purpose");
        }
    }

    private final MIDletStateChangeListener listener = new MIDletStateChangeListener() {
        public void midletStateChanged(MIDletStateChangeEvent event) {
            log.addElement(Integer.toString(event.getStatus()));
        }
    };

    @After
    public void removeListener() {
        MIDletStateChangeMirror.removeMIDletStateChangeListener(listener);
        log.clear();
    }

    private void run(String className, boolean events) throws Exception {
        log.clear();
        if (events) {
            MIDletStateChangeMirror.addMIDletStateChangeListener(listener);
        }
        MIDlet midlet = MIDletState.createMIDlet(className);
        assertEquals(true, Scheduler.getScheduler().scheduleMIDlet(midlet));
    }

    @Test(timeout = 5000)
    public void startPauseResumeDestroyWithStateEvents() throws Exception {
        run(Lifecycle.class.getName(), true);
        // started (1), paused (0), asks to resume (2), started again (1), destroyed (6)
        assertEquals("[1, start, 0, 2, 1, start, 6]", log.toString());
    }

    @Test(timeout = 5000)
    public void schedulerRunsTwoMIDletsInTurn() throws Exception {
        run(First.class.getName(), false);
        assertEquals("[first, second]", log.toString());
    }

    @Test(timeout = 5000)
    public void failingStartDestroysTheMIDlet() throws Exception {
        run(Failing.class.getName(), true);
        assertEquals("[1, destroy, 6]", log.toString());
    }

    @Test(expected = InstantiationException.class)
    public void createMIDletRejectsOtherClasses() throws Exception {
        MIDletState.createMIDlet(String.class.getName());
    }

    @Test(timeout = 5000)
    public void waitForActivationReturnsOnceAMIDletStarted() throws Exception {
        final MIDlet midlet = MIDletState.createMIDlet(Lifecycle.class.getName());
        Thread runner = new Thread() {
            public void run() {
                Scheduler.getScheduler().scheduleMIDlet(midlet);
            }
        };
        runner.start();
        Scheduler.getScheduler().waitForActivation();
        assertEquals("start", log.firstElement());
        runner.join();
    }
}
