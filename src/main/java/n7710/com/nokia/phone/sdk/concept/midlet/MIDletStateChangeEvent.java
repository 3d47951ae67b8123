package n7710.com.nokia.phone.sdk.concept.midlet;

import java.util.EventObject;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Event describing a MIDlet's new state. The status is one of the CONST_STATUS_MIDLET_ values, 0
 * through 6.
 */
public class MIDletStateChangeEvent extends EventObject implements Protection {

    // MIDlet paused
    public static final int CONST_STATUS_MIDLET_PAUSED = 0;
    // MIDlet started
    public static final int CONST_STATUS_MIDLET_STARTED = 1;
    // MIDlet paused resume
    public static final int CONST_STATUS_MIDLET_PAUSED_RESUME = 2;
    // MIDlet active pending
    public static final int CONST_STATUS_MIDLET_ACTIVE_PENDING = 3;
    // MIDlet pause pending
    public static final int CONST_STATUS_MIDLET_PAUSE_PENDING = 4;
    // MIDlet destroy pending
    public static final int CONST_STATUS_MIDLET_DESTROY_PENDING = 5;
    // MIDlet destroyed
    public static final int CONST_STATUS_MIDLET_DESTROYED = 6;

    // MIDlet name
    private String mbrName;
    /**
     * The value is stored as given. Nothing checks that it lies in the CONST_STATUS_MIDLET_ range.
     */
    private int mbrStatus;
    private String mbrClassname;

    /**
     * Creates MIDlet state change event.
     * @param source <code>source</code> object. For MIDlet state change
     * events, this is usually a string MIDlet
     * @param pStatus <code>int</code> containing one of predefined MIDlet
     * states.
     * @param pName name of the <code>MIDlet</code> whose state has changed.
     * @param pClassname class name of the <code>MIDlet</code>.
     */
    public MIDletStateChangeEvent(Object source, int pStatus, String pName,
            String pClassname) {
        // EventObject rejects a null source with IllegalArgumentException, so callers must pass a
        // non-null source.
        super(source);
        mbrName = pName;
        mbrStatus = pStatus;
        mbrClassname = pClassname;

    }

    /**
     * Gets the status after change.
     * @return the status after change.
     */
    public int getStatus() {
        return mbrStatus;
    }

    /**
     * Allows retrieval of classname given a MIDletStateChangeEvent.
     * @return the MIDlet classname associated with a
     *         MIDletStateChangeEvent.
     */
    public String getMIDletClassname() {
        return mbrClassname;
    }

    /**
     * Gets the name of MIDlet that has changed its state.
     * @return MIDlet name
     */
    public String getName() {
        return mbrName;
    }
}
