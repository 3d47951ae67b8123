package n7710.com.nokia.phone.sdk.concept.midlet;

import sdk.javax.microedition.midlet.MIDlet;

/**
 * Provides mappings from <code>MIDlet</code>s to <code>MIDletState</code>s.
 */
public abstract class MIDletMap {

    /**
     * Holds the single registered mapping. It stays null until setDefault is first called.
     */
    private static MIDletMap instance;

    /**
     * Registers mapping instance for MIDlets.
     * @param mappings the new <code>MIDletMap</code> instance.
     */
    public static void setDefault(MIDletMap mappings) {
        // Ensure singleton functionality.
        if (instance != null) {
            // The first registration wins. Later calls are ignored, even with a different or null
            // mapping.
            return;
        }

        instance = mappings;
    }

    /**
     * Maps <code>MIDlet</code> to <code>MIDletState</code>.
     * @param mlet <code>MIDlet</code> for which the state is requested.
     * @return <code>MIDletState</code> for <code>MIDlet</code>.
     */
    public static MIDletState getState(MIDlet mlet) {
        // Needs setDefault to have run first. Otherwise instance is null and this throws
        // NullPointerException.
        return instance.findState(mlet);
    }

    /**
     * Maps <code>MIDlet</code> to <code>MIDletState</code>.
     * @param mlet <code>MIDlet</code> for which the state is requested.
     * @return <code>MIDletState</code> for <code>MIDlet</code>.
     */
    protected abstract MIDletState findState(MIDlet mlet);
}
