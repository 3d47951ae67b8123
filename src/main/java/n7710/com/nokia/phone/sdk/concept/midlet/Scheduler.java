/*
 * Keeps the MIDletState objects of the suite that is running and lets one thread at a time run the
 * start loop. nextToStart waits on the scheduler's monitor until a MIDlet is waiting to start, and
 * setState's notifyAll wakes it. System events from the DisplayManager come in on another thread
 * and pause, resume or destroy MIDlets through the MIDletState transitions. The activation counter
 * lets other threads block until the first successful start or the end of the loop.
 */
package n7710.com.nokia.phone.sdk.concept.midlet;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import n7710.com.sun.midp.lcdui.c;
import sdk.javax.microedition.midlet.MIDlet;

/**
 * Runs the MIDlets of the current suite: the first thread to schedule something runs the loop
 * that starts each MIDlet waiting to be started (new or asking to resume) and drops destroyed
 * ones, until none is left; MIDlets scheduled meanwhile join that loop. While the loop runs, the
 * display manager hands it the system's events, which pause, resume and destroy the MIDlets.
 */
public class Scheduler implements c {

    private static Scheduler scheduler;

    /**
     * MIDlets in the order they were scheduled; only nextToStart removes them, once destroyed.
     */
    private final Vector states = new Vector();
    private MIDletSuite suite;
    private ClassLoader classLoader;
    /**
     * Written by the loop thread in start and read by the thread that delivers system events,
     * hence volatile.
     */
    private volatile MIDletState current;
    private boolean running;
    /**
     * Released after each successful start and at the end of the loop. It is then replaced, so
     * later waiters wait on a fresh counter.
     */
    private PendingCounter activation = new PendingCounter(this, 1);

    private Scheduler() {
    }

    public static synchronized Scheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new Scheduler();
        }
        return scheduler;
    }

    /** The suite being run, or null. */
    public synchronized MIDletSuite getMIDletSuite() {
        return suite;
    }

    /** The loader of the running suite's classes (its JAR's after the emulator's own), else the emulator's. */
    synchronized ClassLoader getClassLoader() {
        return classLoader != null ? classLoader : Scheduler.class.getClassLoader();
    }

    /**
     * Runs a suite from the MIDlet it names to start with (getSuiteName gives its class) until all
     * its MIDlets are destroyed. Returns false when that MIDlet can't be created.
     */
    public boolean schedule(MIDletSuite midletSuite) {
        synchronized (this) {
            // Set before the MIDlet is created, because createMIDlet reads the loader and the
            // MIDletState constructor reads the suite.
            suite = midletSuite;
            classLoader = new SuiteClassLoader(midletSuite);
        }
        try {
            // When this thread runs the loop, this call returns only after every MIDlet is
            // destroyed; a failure to create the MIDlet returns false.
            return scheduleMIDlet(MIDletState.createMIDlet(midletSuite.getSuiteName()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            synchronized (this) {
                // Cleared when this call returns, whichever way it ends.
                suite = null;
                classLoader = null;
            }
        }
    }

    /**
     * Adds a MIDlet to be started. While another thread runs the loop this returns at once;
     * otherwise this thread runs it until no MIDlet is left.
     */
    public boolean scheduleMIDlet(MIDlet midlet) {
        MIDletState state = MIDletMap.getState(midlet);
        synchronized (this) {
            states.addElement(state);
            // Wakes a loop waiting in nextToStart so it sees the new MIDlet.
            notifyAll();
            if (running) {
                return true;
            }
            // Set under the lock so that only one thread ever becomes the loop runner; the others
            // just queue their MIDlet.
            running = true;
        }
        // System events are routed to this scheduler only while the loop runs.
        DisplayManagerBin.getDisplayManager().addSystemEventListener(this);
        try {
            for (MIDletState next; (next = nextToStart()) != null;) {
                start(next);
            }
        } finally {
            DisplayManagerBin.getDisplayManager().releaseSystemEventListener(this);
            synchronized (this) {
                running = false;
                // Released before being replaced so threads blocked in waitForActivation return
                // even if no MIDlet started.
                activation.release();
                activation = new PendingCounter(this, 1);
            }
        }
        return true;
    }

    /** Blocks until a MIDlet has been started. */
    public void waitForActivation() {
        PendingCounter counter;
        synchronized (this) {
            // The counter is read under the lock but waited on outside it, so the scheduler's
            // monitor stays free for setState.
            counter = activation;
        }
        counter.awaitZero();
    }

    /** Waits for a MIDlet to be started, dropping destroyed ones; null once none is left. */
    private synchronized MIDletState nextToStart() {
        while (true) {
            // Removal runs from the end so that removing one element does not skip the next.
            for (int i = states.size() - 1; i >= 0; i--) {
                if (((MIDletState) states.elementAt(i)).getState()
                        == MIDletStateChangeEvent.CONST_STATUS_MIDLET_DESTROYED) {
                    states.removeElementAt(i);
                }
            }
            if (states.isEmpty()) {
                return null;
            }
            // The first waiting MIDlet in schedule order wins: with [A paused, B active pending, C
            // paused resume], B is started.
            for (int i = 0; i < states.size(); i++) {
                MIDletState state = (MIDletState) states.elementAt(i);
                if (state.getState() == MIDletStateChangeEvent.CONST_STATUS_MIDLET_ACTIVE_PENDING
                        || state.getState() == MIDletStateChangeEvent.CONST_STATUS_MIDLET_PAUSED_RESUME) {
                    // Marked started while the lock is still held, so a later scan cannot pick it
                    // again.
                    state.setState(MIDletStateChangeEvent.CONST_STATUS_MIDLET_STARTED);
                    return state;
                }
            }
            try {
                // wait releases the monitor until a state change or a new MIDlet calls notifyAll.
                wait();
            } catch (InterruptedException e) {
                // keep running the MIDlets
            }
        }
    }

    /**
     * Calls startApp. A MIDlet that refuses to start stays paused; one that fails is destroyed.
     */
    private void start(MIDletState state) {
        // Set before onStart so that suspendCurrent and killCurrent can reach a MIDlet still in
        // startApp.
        current = state;
        try {
            state.onStart();
            activation.release();
        } catch (Throwable t) {
            // A refusal leaves the MIDlet paused without destroyApp. Any other throwable is
            // printed, destroyApp(true) is attempted and its errors are ignored, and the MIDlet is
            // marked destroyed.
            boolean refused = t instanceof sdk.javax.microedition.midlet.MIDletStateChangeException;
            if (!refused) {
                t.printStackTrace();
                try {
                    state.onDestroy(true);
                } catch (Throwable ignored) {
                }
            }
            synchronized (this) {
                state.setState(refused ? MIDletStateChangeEvent.CONST_STATUS_MIDLET_PAUSED
                        : MIDletStateChangeEvent.CONST_STATUS_MIDLET_DESTROYED);
            }
        }
    }

    public void suspendAll() {
        // Works on a snapshot, so the callbacks run without the lock and states changing meanwhile
        // cannot disturb the loop.
        MIDletState[] all = all();
        for (int i = 0; i < all.length; i++) {
            pause(all[i]);
        }
    }

    public void resumeAll() {
        MIDletState[] all = all();
        for (int i = 0; i < all.length; i++) {
            all[i].resumeRequest();
        }
    }

    public void shutdown() {
        MIDletState[] all = all();
        for (int i = 0; i < all.length; i++) {
            destroy(all[i]);
        }
    }

    public void suspendCurrent() {
        // Before the first start current is null, and pause then does nothing.
        pause(current);
    }

    public void resumePrevious() {
        if (current != null) {
            current.resumeRequest();
        }
    }

    public void killCurrent() {
        destroy(current);
    }

    private synchronized MIDletState[] all() {
        MIDletState[] all = new MIDletState[states.size()];
        states.copyInto(all);
        return all;
    }

    /** Calls pauseApp of a started MIDlet, which is then paused. */
    private void pause(MIDletState state) {
        if (state != null && state.getState() == MIDletStateChangeEvent.CONST_STATUS_MIDLET_STARTED) {
            // pauseApp runs without the lock, and notifyPaused checks the state again, so a MIDlet
            // whose state has changed meanwhile is not moved to paused.
            state.onPause();
            state.notifyPaused();
        }
    }

    /** Calls destroyApp(true) of a MIDlet not yet destroyed, which is then destroyed. */
    private void destroy(MIDletState state) {
        if (state != null && state.getState() != MIDletStateChangeEvent.CONST_STATUS_MIDLET_DESTROYED) {
            try {
                // Errors from destroyApp are printed, and the MIDlet is still marked destroyed, so
                // the loop can drop it.
                state.onDestroy(true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            state.notifyDestroyed();
        }
    }
}
