/*
 * Keeps one shared RuntimeSupport for the JVM, created on first request; initialize does nothing,
 * so each dispatcher thread can call it without effect.
 */
package n7710.com.nokia.phone.sdk.concept.util.runtime.support;

/**
 * Runtime support of the emulator side, set up by each gateway dispatcher thread that starts.
 * Both sides run in one JVM, so there is nothing to load.
 */
public class RuntimeSupport {

    private static RuntimeSupport instance = null;

    private RuntimeSupport() {
    }

    /**
     * Synchronized so that two threads asking at the same moment still create and share only one
     * instance.
     */
    public static synchronized RuntimeSupport getInstance() {
        if (instance == null) {
            instance = new RuntimeSupport();
        }
        return instance;
    }

    /** Called by each dispatcher thread before it serves calls. */
    public void initialize() {
    }
}
