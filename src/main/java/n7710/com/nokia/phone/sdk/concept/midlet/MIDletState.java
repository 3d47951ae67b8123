/*
 * Holds one MIDlet's life cycle state and the suite it belongs to. Every state change goes through
 * setState while the caller holds the Scheduler's monitor. setState wakes threads waiting on the
 * scheduler, such as nextToStart, and writes the change to mirror connection 1. Subclasses supply
 * onStart, onPause and onDestroy, which the Scheduler calls outside of those transitions.
 */
package n7710.com.nokia.phone.sdk.concept.midlet;

import java.io.IOException;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import com.sun.midp.security.SecurityToken;
import sdk.javax.microedition.midlet.MIDlet;
import sdk.javax.microedition.midlet.MIDletStateChangeException;

/**
 * The life cycle state of one MIDlet, moved on by the MIDlet (notifyPaused, resumeRequest,
 * notifyDestroyed) and by the Scheduler, which starts it through onStart. The states
 * are the CONST_STATUS_MIDLET_ values of MIDletStateChangeEvent; each change is sent through the
 * gateway to the emulator's MIDletStateChangeMirror.
 */
public abstract class MIDletState {

    /**
     * Set by the first call only; later calls leave the first token in place.
     */
    private static SecurityToken classSecurityToken;

    protected MIDlet midlet;
    private int state;
    private final MIDletSuite suite;

    /** A new MIDlet waits for the scheduler to start it. */
    protected MIDletState(MIDlet midlet) {
        this.midlet = midlet;
        // Taken from the scheduler at construction, so a MIDlet created outside a running schedule
        // has a null suite, and getProperties and checkPermission then fail.
        suite = Scheduler.getScheduler().getMIDletSuite();
        state = MIDletStateChangeEvent.CONST_STATUS_MIDLET_ACTIVE_PENDING;
    }

    public static void initSecurityToken(SecurityToken token) {
        if (classSecurityToken == null) {
            classSecurityToken = token;
        }
    }

    /**
     * Creates a MIDlet by class name, from the running suite's JAR when the emulator's own classes
     * don't hold it; it is started once it is given to the Scheduler.
     */
    public static MIDlet createMIDlet(String className)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Class.forName with initialize true runs the class's static initializers. newInstance
        // needs an accessible no-argument constructor, and its exceptions reach the caller.
        return (MIDlet) Class.forName(className, true, Scheduler.getScheduler().getClassLoader()).newInstance();
    }

    protected abstract void onStart() throws MIDletStateChangeException;

    protected abstract void onPause();

    protected abstract void onDestroy(boolean unconditional) throws MIDletStateChangeException;

    /** The MIDlet has paused itself. */
    public final void notifyPaused() {
        synchronized (Scheduler.getScheduler()) {
            // Only a started MIDlet can become paused; in any other state the call does nothing.
            if (state == MIDletStateChangeEvent.CONST_STATUS_MIDLET_STARTED) {
                setState(MIDletStateChangeEvent.CONST_STATUS_MIDLET_PAUSED);
            }
        }
    }

    /** The paused MIDlet asks to be started again. */
    public final void resumeRequest() {
        synchronized (Scheduler.getScheduler()) {
            // Only a paused MIDlet moves to PAUSED_RESUME, which nextToStart treats as waiting to
            // start.
            if (state == MIDletStateChangeEvent.CONST_STATUS_MIDLET_PAUSED) {
                setState(MIDletStateChangeEvent.CONST_STATUS_MIDLET_PAUSED_RESUME);
            }
        }
    }

    /** The MIDlet has destroyed itself. */
    public final void notifyDestroyed() {
        synchronized (Scheduler.getScheduler()) {
            // Applies from any state, even when already destroyed, and each call sends a change to
            // the mirror again.
            setState(MIDletStateChangeEvent.CONST_STATUS_MIDLET_DESTROYED);
        }
    }

    /** The suite whose properties the MIDlet reads. */
    public MIDletSuite getProperties() {
        return suite;
    }

    /** 1 if the permission is allowed, 0 if denied, -1 if the user will be asked. */
    public int checkPermission(String permission) {
        return suite.getPermissionLevel(permission);
    }

    final int getState() {
        return state;
    }

    /** Sets the state, wakes the scheduler and sends the change to the mirror; callers hold the scheduler. */
    final void setState(int newState) {
        state = newState;
        // notifyAll needs the scheduler's monitor, else it throws IllegalMonitorStateException;
        // this is why every caller holds it.
        Scheduler.getScheduler().notifyAll();
        String className = midlet.getClass().getName();
        MirrorConnection c = MEMirrorConnectionPool.getInstance().getConnection(1);
        // The connection is reserved for the whole request and released in finally, so a failed
        // write does not leave it held.
        c.reserve();
        try {
            MirrorOutputStream out = c.getMirrorOutput();
            out.writeRequestHeader("n7710.com.nokia.phone.sdk.concept.mirrors.MIDletStateChangeMirror",
                    "midletStateChanged", true);
            out.writeInt(newState);
            out.writeUTF(className);
            out.writeUTF(className);
            out.flush();
        } catch (IOException e) {
            // A failed send is only printed: the local state and the wake-up have already happened
            // and stay.
            e.printStackTrace();
        } finally {
            c.release();
        }
    }
}
