package n7710.com.nokia.phone.sdk.concept.midlet;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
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

    /** State changes are sent through the gateway (whose class-name prefix is hidden, so they stop there). */
    @BeforeClass
    public static void startGateway() {
        DeviceGateway.getInstance().init(11, 12);
    }

    private void run(String className) throws Exception {
        log.clear();
        MIDlet midlet = MIDletState.createMIDlet(className);
        assertEquals(true, Scheduler.getScheduler().scheduleMIDlet(midlet));
    }

    @Test(timeout = 5000)
    public void startPauseResumeDestroy() throws Exception {
        run(Lifecycle.class.getName());
        assertEquals("[start, start]", log.toString());
    }

    @Test(timeout = 5000)
    public void schedulerRunsTwoMIDletsInTurn() throws Exception {
        run(First.class.getName());
        assertEquals("[first, second]", log.toString());
    }

    @Test(timeout = 5000)
    public void failingStartDestroysTheMIDlet() throws Exception {
        run(Failing.class.getName());
        assertEquals("[destroy]", log.toString());
    }

    @Test(timeout = 5000)
    public void waitForActivationReturnsOnceAMIDletStarted() throws Exception {
        log.clear();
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
