package n7710.com.nokia.phone.sdk.concept.midlet;

/**
 * A collection of <code>MIDlet</code>s that share the same JAR file.
 */
public interface MIDletSuite {

    /**
     * Gets the value of the application property with the given key.
     *
     * @param key property name
     * @return value of property
     */
    String getProperty(String key);

    /**
     * Stores the value for the application property with given key.
     *
     * @param key property name
     * @param value property value
     */
    void setProperty(String key, String value);

    /**
     * Gets the Suite's unique ID.
     *
     * @return MIDlet's unique ID.
     */
    int getSuiteId();

    /**
     * Gets the Suite's unique name.
     *
     * @return name of MIDlet Suite.
     */
    String getSuiteName();

    /**
     * Sets the state of this suite to the state specified.
     *
     * @param newState The new state for the Suite.
     */
    void setState(int newState);

    /**
     * Determines if the user permission should be asked.
     *
     * @param permission permission type being checked.
     *
     * @param resource MIDlet suite resource ID.  This string gives the resource
     *  and actions for which permission is being requested.<p>
     *
     *  The format for the resource ID is:<br>
     *     protocol:parameters;authority=authority<br>
     *  For instance:<br>
     *     socket://203.0.113.54:80;authority=Example.<p>
     *
     * @throws InterruptedException if another thread has been unblocked
     */
    void checkForPermission(int permission, String resource)
    throws InterruptedException;

    /**
     * Gets the defined permission state related to specific group.
     * @param group group name.
     * @return permission state related to the group
     */
    int getPermissionLevel(String group);

    /**
     * Gets the vendor name of MIDlet Suite.
     * @return vendor name.
     */
    String getVendor();

    /**
     * Gets the logical name of the MIDlet Suite.
     * @return logical name of the suite.
     */
    String getName();

    /**
     * Gets resource by name.
     * @param resName name of the resource
     * @return byte array that contains resource data.
     */
    byte[] readResource(String resName);

    /**
     * Gets the total number of <code>MIDlet</code>s in the Suite.
     * @return MIDlet count.
     */
    int getMidletCount();

    /**
     * Gets class name of the first
     * <code>MIDlet</code> in the MIDlet suite.
     * @return class name of <code>MIDlet</code> to be launched.
     */
    String getMainClass2();

    /**
     * Gets absolute URL of the JAR file.
     * @return absolute path to the JAR file.
     */
    String getJarUrl();

    /**
     * Gets the total storage amount used by the Suite.
     * @return used storage amount.
     */
    int getStorageSize();

    /**
     * Gets the list of all the RecordStores in the Suite.
     * @return array, which contains information about all record stores of
     * the Suite.
     */
    byte[][] getRecordStores();

    /**
     * Saves the MIDlet Suite to the disk.
     */
    void save();

    /**
     * Checks for permission.
     *
     * @param permission permission to check for
     * @return true if permission is granted, false if denied
     */
    boolean isPermitted(String permission);

    /**
     * Answers whether this Suite is trusted.
     * @return true if this <code>MIDlet</code> is trusted.
     */
    boolean isTrusted();

    /**
     * Determines whether startMIDlet is permitted.
     * @return whether startMIDlet is permitted
     */
    boolean isAllowed(String string);

    /**
     * Returns the home directory of the suite.
     * @return String representing the full path of the suite directory.
     */
    String getHome();

    /**
     * Declared next to getMainClass2, which the contract describes as the class of the first
     * MIDlet. Implementations define this one on their own terms, so do not assume the two return
     * the same value.
     */
    String getMainClass();
}
