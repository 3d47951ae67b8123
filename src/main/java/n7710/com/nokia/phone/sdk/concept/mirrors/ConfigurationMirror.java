package n7710.com.nokia.phone.sdk.concept.mirrors;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.deviceview.DeviceDisplay;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.config.SecurityConfiguration;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * This class provides access to internal configuration data.
 */
public class ConfigurationMirror implements Protection {

    private static XMLElement[] commonElements;
    private static XMLElement[] networkingElements;
    private static XMLElement[] extensionElements;
    /**
     * Set only after 'common' is found. If device_info or common is missing, init runs again on
     * every call and commonElements stays null.
     */
    private static boolean inited = false;

    static void init() {
        if (inited) {
            return;
        }

        XMLElement deviceInfo = ConceptSimulator.getInstance().getConfigurationBase().getConfigRoot().getChild("device_info");
        if (deviceInfo == null) {
            Log.fatal(ConfigurationMirror.class,
                      "init()", "No 'device_info' found from configuration");
            return;
        }
        XMLElement e = deviceInfo.getChild("common");
        if (e == null) {
            Log.fatal(ConfigurationMirror.class,
                      "init()", "No 'common' device info found from configuration");
            return;
        }
        commonElements = e.getChildren();

        // The extension and protocols sections are optional. When absent, their arrays stay null.
        e = deviceInfo.getChild("extension");
        if (e != null) {
            extensionElements = e.getChildren();
        }

        e = deviceInfo.getChild("protocols");
        if (e != null) {
            networkingElements = e.getChildren();
        }

        inited = true;
    }

    /**
     *
     * The getDisplayConfiguration method returns a configuration array
     * for the screen.
     * 0		display width in pixels
     * 1		display height in pixels
     * 2		screen erase color including alpha (always 0xffRRGGBB)
     * 3		pixel depth in bits (8, 16, etc)
     * 4		true if display supports color
     * 5		true if pointer device exists (pen, etc)
     * 6		true if pointer device generates dragging events
     * 7		true if keys REPEAT
     * 8		true if the implementation uses double buffering
     * 9		default foreground color including alpha
     * 10	default highlight background color including alpha
     * 11	default highlight foreground color including alpha
     * 12	display canvas available width in pixels
     * 13	display canvas available height in pixels
     * 14	Nr. of supported alpha transparency levels
     */
    public static int[] getDisplayConfiguration() {
        init();
        int[] config = new int[15];
        DeviceDisplay display = ConceptSimulator.getInstance().
                getDeviceDisplay();

        // Display width in pixels
        config[0] = display.getWidth();
        // Display height in pixels
        config[1] = display.getHeight();

        // Screen erase color including alpha (always 0xffRRGGBB)
        int ec = getIntProperty(commonElements,
                "erase_color");
        // Forcing the top byte to 0xff makes the colour fully opaque. For example, erase_color
        // 0x336699 gives 0xff336699, and a missing property (0) gives 0xff000000, opaque black.
        config[2] = 0xff000000 | ec;

        // Pixel depth in bits (8, 16, 24 etc)
        config[3] = getIntProperty(commonElements,
                "pixel_dept");

        // True if display supports color
        config[4] = getBooleanPropertyAsInt(commonElements,
                "is_color");

        // True if pointer device exists (pen, etc)
        config[5] = getBooleanPropertyAsInt(commonElements,
                "pointer_supported");

        // True if pointer device generates dragging events
        config[6] = getBooleanPropertyAsInt(commonElements,
                "motion_supported");

        // True if keys REPEAT
        config[7] = getBooleanPropertyAsInt(commonElements,
                "repeat_supported");

        // True if the implementation uses double buffering
        config[8] = getBooleanPropertyAsInt(commonElements,
                "double_buffered");

        // Default foreground color including alpha
        int fc = getIntProperty(commonElements,
                "foreground_color");
        // Same alpha forcing as the erase colour. A missing foreground_color yields opaque black.
        config[9] = 0xff000000 | fc;

        // Default highlight background color including alpha
        int bh = getIntProperty(commonElements,
                "background_hilight");
        config[10] = 0xff000000 | bh;

        // Default highlight foreground color including alpha
        int fh = getIntProperty(commonElements,
                "foreground_hilight");
        config[11] = 0xff000000 | fh;

        // Display canvas available width in pixels
        config[12] = config[0];

        // Display canvas available height in pixels
        config[13] = config[1];

        // A missing property gives 0 here. Unlike the colours, no alpha bits are added.
        int alphalevels = getIntProperty(commonElements,
                "alpha_levels");
        config[14] = alphalevels;

        return config;
    }

    /**
     *
     * The getAvailableProtocols method returns a list of supported
     * protocols for this device.
     */
    public static String[] getAvailableProtocols() {
        init();

        String supportedProtocols[] = null;
        // With no protocols section the result is an empty array, not null.
        if (networkingElements == null) {
            return new String[0];
        }

        supportedProtocols = new String[networkingElements.length];
        String p;
        for (int i = 0; i < supportedProtocols.length; i++) {
            // An element without a name attribute leaves its slot as whatever getAttributeValue
            // returns. The array always has one slot per protocol element.
            p = networkingElements[i].getAttributeValue("name");
            supportedProtocols[i] = p;

        }

        return supportedProtocols;
    }

    /**
     * Returns the value of the device info's "common" property or
     * empty string "" if property not found.
     *
     * @param attr Name of the property
     * @return Value of the property or empty string
     */
    public static String getCommonProperty(String attr) {
        init();
        String value = "";

        // The first element whose name matches wins, and later duplicates are ignored. The result
        // is "" only when no name matches.
        for (int i = 0; i < commonElements.length; i++) {
            String s = commonElements[i].getAttributeValue("name");
            if (s != null && s.equals(attr)) {
                value = commonElements[i].getAttributeValue("value");
                break;
            }
        }
        return value;
    }

    /**
     * Returns an extension property as a String. If the property is not
     * found then a zero length string is returned.
     *
     * @param propertyName property to search for
     * @return String value of the given property or zero length string if property
     *         is not found
     */
    public static String getExtensionProperty(String propertyName) {
        init();
        String value = "";
        if (extensionElements == null) {
            return value;
        }
        for (int i = 0; i < extensionElements.length; i++) {
            String name = extensionElements[i].getAttributeValue("name");
            // The first match wins, as in getCommonProperty.
            if (name != null && name.equals(propertyName)) {
                value = extensionElements[i].getAttributeValue("value");
                break;
            }
        }
        return value;
    }

    /**
     * Returns an array of all the properties and their values in the
     * extension section of the device info as a String array,
     * i.e. property name followed by value followed by property name etc.
     * If the properties are not found then a zero length array is returned.
     * @return array of all properties and their values as Strings,
     *         name & value followed by name & value etc,
     *         a zero length array is returned if there are no properties. 
     */
    public static String[] getAllExtensionProperties() {
        init();
        if (extensionElements == null) {
            return new String[0];
        } else {
            String name;
            String value;
            Vector v = new Vector(5);
            for (int i = 0; i < extensionElements.length; i++) {
                name = extensionElements[i].getAttributeValue("name");
                value = extensionElements[i].getAttributeValue("value");
                // Elements lacking a name or value are skipped as a whole, so names and values
                // stay paired. For example, two complete elements give {n1, v1, n2, v2}, and the
                // array length is always even.
                if (name != null && value != null) {
                    v.addElement(name);
                    v.addElement(value);
                }
            }

            String[] propertyArray = new String[v.size()];
            v.copyInto(propertyArray);
            return propertyArray;
        }
    }

    /**
     * Saves the record store files.
     */
    public static void saveRecordStoreFiles() {
        ConceptSimulator.getInstance().saveRecordStorageFiles();
    }

    /**
     * This method is used to set the platform-dependent input mode.
     * @param parm - Platform-dependent parameter for mode settings.
     */
    public static void setInputMode(int parm) {
        ConceptSimulator.getInstance().getConfiguration().setInputMode(parm);
    }

    /** This method is used to set the input characters for a platform.
     * @param parm - platform-dependent input characters.
     */
    public static void setInputCharacters(char[] parm) {
        ConceptSimulator.getInstance().
                getConfiguration().setInputCharacters(parm);
    }

    /**
     * Returns the game action of a key.
     *
     * @param keycode Keycode to get game action
     * @return game action of key
     */
    public static int getGameAction(int keycode) {
        return ConceptSimulator.getInstance().
                getConfiguration().getGameAction(keycode);
    }

    /**
     * Returns the keycode of a key.
     *
     * @param keycode Keycode to check
     * @return keycode of key
     */
    public static int getKeyCode(int keycode) {
        return ConceptSimulator.
                getInstance().getConfiguration().getKeyCode(keycode);
    }

    /**
     * Returns the name of the key.
     *
     * @param keycode Keycode to check
     * @return name of key
     */
    public static String getKeyName(int keycode) {
        return ConceptSimulator.getInstance().
                getConfiguration().getKeyName(keycode);
    }

    /**
     * Returns supported protocols.
     * @return    protocol
     */
    public static String[] getSupportedProtocols() {
        return ConceptSimulator.getInstance().
                getConfigurationBase().getSupportedProtocols();
    }

    /**
     * Returns network restriction
     * @return restriction
     */
    public static int[] getNetworkRestriction() {
        return ConceptSimulator.getInstance().
                getConfigurationBase().getNetworkRestriction();
    }

    /**
     * Returns memory limit
     * @return limit
     */
    public static int getMemoryLimit() {
        return ConceptSimulator.getInstance().
                getConfigurationBase().getMemoryLimit();
    }

    /**
     * Returns jar size limit
     * @return limit
     */
    public static int getJARSizeLimit() {
        return ConceptSimulator.getInstance().
                getConfigurationBase().getJARSizeLimit();
    }

    /**
     * Reads resource file contents.
     *
     * @param filename file name from which the contents are to be read
     * @return contents of file in bytearray
     *
     */
    public static byte[] getResourceFile(String filename) {

        return ConceptSimulator.
                getInstance().getConfiguration().getResourceFile(filename);

    }

    /*
     *  Reads the MIDlet's JAR manifest
     *
     *  @param jarfilename absolute file name of the JAR file
     *  
     *  @return byte array containg manifest file data, null on I/O error.
     */

    public static byte[] readManifest(String jarfilename) {
        // Stays null if opening the file or reading the manifest throws IOException.
        byte[] mf = null;
        try {
            FileInputStream fis = new FileInputStream(jarfilename);
            JarInputStream jis = new JarInputStream(fis);
            Manifest manifest = jis.getManifest();
            if (manifest == null) {
                return null;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Re-serialises the parsed Manifest, so the bytes are its written form, not a raw copy
            // of the JAR entry.
            manifest.write(bos);
            mf = bos.toByteArray();
        } catch (IOException ioe) {
        }

        return mf;
    }

    /**
     * Checks if certification is enabled.
     * @return true if certification is enabled and
     * false otherwise.
     */
    public static boolean isCertificationEnabled() {
        return SecurityConfiguration.getInstance().
                isSLLcertificationEnabled();
    }

    /**
     * Gets Security domain from the security configuration.
     * returns security domain
     */
    public static String getSecurityDomain() {
        return SecurityConfiguration.getInstance().
                getSecurityDomain();
    }

    /**
     * Lists domain names from the security configuration.
     */
    public static String[] getDomainNames() {
        return SecurityConfiguration.getInstance().
                getDomainNames();
    }

    /**
     * Lists function groups from the security configuration.
     */
    public static String[] getFunctionGroups() {
        return SecurityConfiguration.getInstance().
                getFunctionGroups();
    }

    /**
     * Lists API names from the security configuration for given function group.
     */
    public static String[] getApiNames(String groupName) {
        return SecurityConfiguration.getInstance().
                getApiNames(groupName);
    }

    /**
     * Return permission modes as int array for the given function group.
     */
    public static int[] getFunctionGroupModes(String groupName) {
        return SecurityConfiguration.getInstance().
                getFunctionGroupModes(groupName);
    }

    /**
     * Returns 1 or 0 for the first element whose name matches. A missing property yields 0,
     * meaning false.
     */
    private static int getBooleanPropertyAsInt(XMLElement[] elements,
            String attribute) {

        int value = 0;

        for (int i = 0; i < elements.length; i++) {
            String s = elements[i].getAttributeValue("name");
            if (s != null && s.equals(attribute)) {
                boolean boolValue = elements[i].
                        getBooleanAttribute("value");

                value = boolValue ? 1 : 0;
                break;
            }
        }

        return value;
    }

    /**
     * Returns the first matching element's int value, or 0 when no element has that name.
     */
    private static int getIntProperty(XMLElement[] elements,
            String attribute) {

        int value = 0;
        for (int i = 0; i < elements.length; i++) {
            String s = elements[i].getAttributeValue("name");
            if (s != null && s.equals(attribute)) {
                value = elements[i].getIntAttribute("value");
                break;
            }
        }
        return value;
    }

}
