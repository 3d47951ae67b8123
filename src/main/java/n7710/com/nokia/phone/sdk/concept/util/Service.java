package n7710.com.nokia.phone.sdk.concept.util;

/**
 * Service denotes a simple service with two states (started, stopped). Services
 * are registered to the ServiceManager by name.
 *
 * A single thread is allowed to do following sequence calls:
 *
 * <OL>
 *   <LI> isRunning <BR>
 *  isRunning returns false <BR>
 *   <LI> startService <BR>
 *   <LI> isRunning <BR>
 *  isRunning return true <BR>
 *   <LI> stopService <BR>
 *   <LI> isRunning <BR>
 *  isRunning returns false
 * </OL>
 *
 * Implementing classes must also have a constructor that does not
 * take any arguments.
 *
 * @see n7710.com.nokia.phone.sdk.concept.util.ServiceManager
 */
public interface Service extends Protection {
    /**
     * Request to start up, which should cause the service
     * to initialize (if not already running) and move to a state
     * where it is prepared for being used. Should not to anything if
     * the service already is running.
     */
    public abstract void startService();

    /**
     * The final state of service, which allows service to release
     * all allocated resources. (called when service shuts down)
     */
    public abstract void stopService();

    /**
     * Status if the service is running.
     * @return Running state (true or false).
     */
    public boolean isRunning();

} // Service
