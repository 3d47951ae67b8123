package n7710.com.nokia.phone.sdk.concept.midlet;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Interface for listening to <code>MIDlet</code> state change events
 */
public interface MIDletStateChangeListener extends Protection {

    /**
     * Invoked each time a new <code>MIDlet</code> state is set.
     *
     * @param event MIDlet state change event, this contains MIDlet name and type
     * of status change.
     *
     * @see MIDletStateChangeEvent
     */
    public void midletStateChanged(MIDletStateChangeEvent event);
}
