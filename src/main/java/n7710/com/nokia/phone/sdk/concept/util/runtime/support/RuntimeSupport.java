package n7710.com.nokia.phone.sdk.concept.util.runtime.support;

/**
 * Runtime support of the emulator side, set up once by the first gateway dispatcher thread
 * that starts. Both sides run in one JVM, so there is nothing to load; it only records that
 * the set-up has been done.
 */
public class RuntimeSupport {

    private static RuntimeSupport instance = null;

    private boolean initialized = false;

    private RuntimeSupport() {
    }

    public static synchronized RuntimeSupport getInstance() {
        if (instance == null) {
            instance = new RuntimeSupport();
        }
        return instance;
    }

    /**
     * Called by each dispatcher thread before it serves calls; later calls do nothing.
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
