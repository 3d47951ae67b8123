/*
 * Loads an XML configuration document into a tree held in root and answers typed queries against
 * it: resource paths, memory and size limits, protocol lists, grouped values, skins and a window
 * rectangle. The constructors fill root from different sources (a file found under the execution
 * home, a file in a given directory, a stream or a byte array), and only the two file-based ones
 * record the path that saveConfiguration writes back to. The queries start from root, descend to a
 * named section and read attributes, giving an empty, zero, -1, null or fixed fallback result when
 * a section is absent. The static mode flag is shared by all instances and decides, inside each
 * query, between the regular lookups and short alternative branches. Element and attribute names
 * pass through decodeString before use.
 */
package n7710.com.nokia.phone.sdk.concept.util.config;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.util.ArrayValueParser;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLParser;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLWriter;

/**
 * Holds the parsed configuration tree together with the execution home directory, save path, port
 * numbers and skin selection; a constructor must fill root before any query runs, since the
 * queries dereference it directly.
 */
public class ConfigurationBase {

    /**
     * Top of the parsed document; stays null when the second constructor fails to parse, after
     * which queries that read it outside a try block throw NullPointerException.
     */
    protected XMLElement root;
    /**
     * Kept with a trailing separator in mode 0 so later concatenations can append names directly;
     * null after the byte-array constructor.
     */
    private String execHomeDir;
    /**
     * Path written by saveConfiguration; stays null for the stream and byte-array constructors
     * unless setConfigurationFile is called.
     */
    protected String configurationFile;
    /**
     * Default port numbers, changed only through their setters.
     */
    private int commandPort = 3400;
    private int mirrorPort = 3401;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int skinIndex = -1;
    /**
     * Replaced by setCurrentSkinByName on a name match; null until then.
     */
    private Skin currentSkin;
    // 0 selects the regular code paths; any other value takes the alternative branches
    public static int mode;

    /**
     * Creates new ConfigurationBase
     * @param configurationFileName 
     */
    public ConfigurationBase(String configurationFileName) {

        File configurationFile = null;
        FileInputStream fis = null;

        // The execution home comes from a system property; in mode 0 an unset property makes
        // setExecHomeDir throw NullPointerException, because it calls endsWith on the value.
        setExecHomeDir(System.getProperty(decodeString("")));

        // First candidate: a fixed subdirectory under the execution home, joined to the given file
        // name.
        configurationFile = new File(getExecHomeDir() + decodeString("") + File.separator + configurationFileName);

        if (!configurationFile.exists()) {
            if (mode == 0) {
                // In mode 0 a second candidate location is tried before giving up.
                configurationFile = new File(getExecHomeDir() + decodeString("") + File.separator + configurationFileName);
            }

            if (!configurationFile.exists()) {
                // A file found in neither place is reported as a NullPointerException whose
                // message carries the file name and the execution home, not as an IOException.
                throw new NullPointerException(decodeString("") + configurationFileName
                        + decodeString("") + getExecHomeDir()
                        + decodeString(""));
            }
        }

        // Any failure here, including a null root, is wrapped in a RuntimeException below, so
        // callers see one unchecked exception type.
        try {

            fis = new FileInputStream(configurationFile);
            XMLParser confParser = new XMLParser();
            root = confParser.parse(fis);
            // the parser answers null for a file that holds no element
            if (root == null)
                throw new IOException(configurationFile.getAbsolutePath());

        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                    // Nulling the stream after closing keeps the finally block from closing it a
                    // second time.
                    fis = null;
                } catch (Exception e1) {
                }
            }
            throw new RuntimeException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (Exception e1) {
                }
            }
        }
        Log.info(decodeString("")
                + configurationFile.getAbsolutePath());
        // The absolute path recorded here is what saveConfiguration later overwrites.
        setConfigurationFile(configurationFile.getAbsolutePath());
    }

    /**
     * Creates new ConfigurationBase
     * @param execHomeDir 
     * @param configurationFileName 
     */
    public ConfigurationBase(String execHomeDir, String configurationFileName) {
        XMLParser confParser = new XMLParser();
        File configurationFile = null;

        try {

            // Unlike the first constructor, the path is the directory and name joined directly,
            // with no fallback location, and parsing goes through parseXMLData.
            configurationFile = new File(execHomeDir + File.separator + configurationFileName);
            root = confParser.parseXMLData(new FileInputStream(configurationFile));
            setExecHomeDir(execHomeDir);
            setConfigurationFile(execHomeDir + File.separator + configurationFileName);

        } catch (Exception e) {
            // Failures are only printed: the object is still built, and since parsing comes first,
            // a parse failure leaves root, execHomeDir and configurationFile all unset.
            e.printStackTrace();
        }
    }

    /**
     * Creates new ConfigurationBase from inputStream
     * @param in 
     */
    public ConfigurationBase(InputStream in) {
        XMLParser confParser = new XMLParser();
        // Only root and the execution home are set; with no file name recorded, saveConfiguration
        // hits an exception in its own catch and logs it instead of writing.
        root = confParser.parse(in);
        setExecHomeDir(System.getProperty(decodeString("")));
    }

    /**
     * Creates new ConfigurationBase from byte array
     * @param bytes 
     */
    public ConfigurationBase(byte[] bytes) {
        XMLParser confParser = new XMLParser();
        // Neither the execution home nor the file name is set, so getExecHomeDir returns null
        // after this constructor.
        root = confParser.parseBytes(bytes);
    }

    /**
     *<p>
     * Set the execHome dir.
     *</p>
     * @param _execDir
     *
     */
    public void setExecHomeDir(String _execDir) {

        String execHomeDir = _execDir;

        // In mode 0 a separator is appended when missing, e.g. with / as separator, /opt/sdk
        // becomes /opt/sdk/ while /opt/sdk/ is kept; other modes store the value as given.
        if (mode == 0) {
            if (!execHomeDir.endsWith(File.separator)) {
                execHomeDir = execHomeDir + File.separator;
            }
        }

        this.execHomeDir = execHomeDir;
    }

    /**
     * Scans the children of one section of root for an element whose name matches, whose key
     * attribute equals tagName ignoring case, and which carries attributeName; the first such
     * element supplies the result.
     */
    private String findValue(String tagName, String attributeName) {

        XMLElement tempXML = null;

        XMLElement specificPathTag = root.getChild(decodeString(""));

        // Without the section, mode 0 answers an empty string rather than dereferencing null.
        if (mode == 0) {
            if (specificPathTag == null) {
                return "";
            }
        }

        XMLElement paths[] = specificPathTag.getChildren();

        if (paths != null) {

            for (int i = 0; i < paths.length; i++) {

                // Outside mode 0 the loop ends at once and the method falls through to the empty
                // result.
                if (mode != 0) {
                    break;
                }

                tempXML = paths[i];

                if (tempXML.getName().equalsIgnoreCase(decodeString(""))
                        && tempXML.containsAttribute(decodeString(""))
                        && tempXML.getAttributeValue(decodeString("")).equalsIgnoreCase(tagName)
                        && tempXML.containsAttribute(attributeName)) {

                    // For one specific attribute name the stored value is appended beneath the
                    // execution home and three fixed directory levels; any other attribute is
                    // returned as written.
                    if (attributeName.equalsIgnoreCase(decodeString(""))) {

                        return getExecHomeDir() + File.separator + decodeString("") + File.separator
                                + decodeString("") + File.separator
                                + decodeString("") + File.separator
                                + paths[i].getAttributeValue(attributeName);
                    } else {
                        return paths[i].getAttributeValue(attributeName);
                    }
                }
            }
        }
        // Reached when the section has no children or no element matched.
        return "";
    }

    /**
     * Each default getter passes a fixed tag and attribute pair to findValue, so each returns an
     * empty string when its entry is absent.
     */
    public String getDefaultIconPath() {
        return findValue(decodeString(""), decodeString(""));
    }

    public String getDefaultSoundPath() {
        return findValue(decodeString(""), decodeString(""));
    }

    public String getDefaultFontPath() {
        return findValue(decodeString(""), decodeString(""));
    }

    public String getDefaultImagePath() {
        return findValue(decodeString(""), decodeString(""));
    }

    public String getDefaultLanguage() {
        return findValue(decodeString(""), decodeString(""));
    }

    /**
     *<p>
     * Returns the execHome dir.
     *</p>
     *
     */
    public String getExecHomeDir() {
        return execHomeDir;
    }

    /**
     * Returns the same tree the queries read, so changes made through it are what
     * saveConfiguration writes.
     */
    public XMLElement getConfigRoot() {
        return root;
    }

    /**
     * Sets the complete configuration file name and location in filesystem
     * @param filename
     */
    public void setConfigurationFile(String filename) {
        this.configurationFile = filename;
    }

    /**
     * Overwrites the recorded file with the whole current tree; opening or writing errors are
     * logged as fatal and not rethrown, so callers cannot tell whether the save succeeded.
     */
    public void saveConfiguration() {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(configurationFile);

            XMLElement doc = root;

            XMLWriter writer = new XMLWriter();
            writer.writeXMLFile(doc, fos);
            fos.close();

        } catch (Exception e) {
            Log.fatal(this, decodeString(""), decodeString("") + e);
        }
    }

    /**
     * Returns four size limits read from the configuration, or an empty array
     * when the restrictions are disabled or no first limit is set.
     * @return
     */
    public int[] getNetworkRestriction() {
        // Descends two levels to the restriction element; in mode 0 either level missing yields an
        // empty array.
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return new int[0];
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return new int[0];
            }
        }

        // The enabling flag gates the rest: in mode 0 a disabled flag also gives an empty array.
        boolean useRestrictions = target.getBooleanAttribute(decodeString(""));

        if (mode != 0) {
            // Outside mode 0 only the array length carries the flag, one slot when enabled.
            return new int[useRestrictions ? 1 : 0];
        }

        if (!useRestrictions) {
            return new int[0];
        }

        // Slots 0 and 1 hold the first limit pair and slots 2 and 3 the second; zeros mean unset.
        int[] restrictions = new int[] {0, 0, 0, 0};

        // The first size attribute fills both pairs, so it also serves as the second limit when
        // that one is absent.
        if (target.containsAttribute(decodeString(""))) {
            int temp = target.getIntAttribute(decodeString(""));
            int[] percents = computeSizeLimits(temp);
            restrictions[0] = percents[0];
            restrictions[1] = percents[1];
            restrictions[2] = percents[0];
            restrictions[3] = percents[1];
        }

        // The second attribute overrides slots 2 and 3 and, if no first limit was set, fills slots
        // 0 and 1 too; e.g. only a second value of 8000 gives {100, 100, 100, 100}.
        if (target.containsAttribute(decodeString(""))) {
            int temp = target.getIntAttribute(decodeString(""));
            int[] percents = computeSizeLimits(temp);
            restrictions[2] = percents[0];
            restrictions[3] = percents[1];

            if (restrictions[0] == 0) {
                restrictions[0] = percents[0];
                restrictions[1] = percents[1];
            }
        }

        // Slot 0 still zero means neither attribute was present, which is reported as no
        // restriction.
        if (restrictions[0] == 0) {
            return new int[0];
        } else {
            return restrictions;
        }
    }

    /**
     * Converts a raw size into a percent and heap value: drop the remainder modulo 8 and divide by
     * 8, round down to a multiple of 10, then divide by 10. For 8000 that is 1000, then 1000, then
     * heap 100, giving {100, 100}.
     */
    private int[] computeSizeLimits(int rawData) {
        int copy = (rawData - (rawData % 8)) / 8;
        int rounded = copy - copy % 10;
        int heapSize = rounded / 10;

        int percentCount = 100;
        int length = heapSize;

        if (mode == 0) {
            // In mode 0 heap values under 75 are raised to 75 and the percent scaled by the
            // rounded size; for 4000: copy 500, heap 50 becomes 75, percent 1000 / (500 / 75) =
            // 1000 / 6 = 166, giving {166, 75}.
            if (heapSize < 75) {
                heapSize = 75;
                percentCount = 1000 / (rounded / heapSize);
            }
            // Mode 0 always returns two slots; otherwise the array length is the heap value.
            length = 2;
        }

        int[] result = new int[length];

        result[0] = percentCount;
        result[1] = heapSize;

        return result;
    }

    /**
     * @param currentMemoryUsage
     * @return 
     */
    public int getMemoryMargin(int currentMemoryUsage) {
        // Returns the memory left below the configured limit; in mode 0 16777215 is returned when
        // the section, either level, the flag or the limit attribute is missing.
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return 0x00FFFFFF;
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return 0x00FFFFFF;
            }
        }

        boolean useRestrictions = target.getBooleanAttribute(decodeString(""));

        if (mode == 0) {
            if (useRestrictions && target.containsAttribute(decodeString(""))) {
                // The margin is limit minus usage and may go negative; e.g. limit 2000000 with
                // usage 500000 gives 1500000, and usage 2500000 gives -500000.
                return target.getIntAttribute(decodeString("")) - currentMemoryUsage;
            } else {
                return 0x00FFFFFF;
            }
        }
        // Outside mode 0 the flag is returned as 1 or 0.
        return useRestrictions ? 1 : 0;
    }

    /**
     * Reads an integer limit from a two-level section; in mode 0 zero is returned for a missing
     * level, a disabled flag or an absent attribute, so it cannot be told apart from a configured
     * zero.
     */
    public int getJARSizeLimit() {
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return 0;
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return 0;
            }
        }

        boolean useRestrictions = target.getBooleanAttribute(decodeString(""));

        if (mode == 0) {
            if (!useRestrictions) {
                return 0;
            }

            if (target.containsAttribute(decodeString(""))) {
                return target.getIntAttribute(decodeString(""));
            } else {
                return 0;
            }
        }
        return useRestrictions ? 1 : 0;
    }

    public String getDefaultVersion() {
        // In mode 0 each missing step falls back to a fixed decoded string; outside mode 0 the
        // attribute is read straight from the first-level section without descending.
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return decodeString("");
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return decodeString("");
            }

            if (!target.containsAttribute(decodeString(""))) {
                return decodeString("");
            }
        }

        return target.getAttributeValue(decodeString(""));
    }

    /**
     * Lists the element names under a two-level section in document order, or null in mode 0 when
     * either level or the child list is missing; outside mode 0 the array is sized to the
     * first-level section's children but left all null.
     */
    public String[] getChildNames() {
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return null;
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return null;
            }
        }

        XMLElement[] children = target.getChildren();

        if (mode == 0) {
            if (children == null) {
                return null;
            }
        }

        String[] names = new String[children.length];

        if (mode == 0) {
            for (int i = 0; i < children.length; i++) {
                names[i] = children[i].getName();
            }
        }
        return names;
    }

    /**
     * Collects one attribute from the children of a section whose name matches a fixed element
     * name, skipping those without it; a Vector gathers them since the count is unknown until the
     * scan ends, and any exception yields null.
     */
    public String[] getChildAttributeValues() {
        String[] allValues;

        try {
            XMLElement target = root.getChild(decodeString(""));

            if (mode == 0) {
                if (target == null) {
                    return null;
                }
            }

            XMLElement[] children = target.getChildren();

            if (mode != 0) {
                // Outside mode 0 the result is an all-null array sized to every child, matching or
                // not.
                return new String[children.length];
            }

            Vector v = new Vector();

            for (int i = 0; i < children.length; i++) {
                if (children[i].getName().equals(decodeString(""))) {
                    if (children[i].containsAttribute(decodeString(""))) {
                        v.addElement(children[i].getAttributeValue(decodeString("")));
                    }
                }
            }

            Object[] results = v.toArray();

            allValues = new String[results.length];

            for (int i = 0; i < results.length; i++) {
                allValues[i] = (String) results[i];
            }

            return allValues;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param objectName
     * @return 
     */
    public String[] getValuesForGroup(String objectName) {
        // Finds the first group child whose key attribute equals objectName exactly and returns
        // the values of its matching entries in document order; children that are not groups or
        // lack the attribute are skipped by the continue branches.
        try {
            XMLElement target = root.getChild(decodeString(""));

            if (mode == 0) {
                if (target == null) {
                    return null;
                }
            }

            XMLElement children[] = target.getChildren();

            for (int i = 0; i < children.length; i++) {

                if (mode != 0) {
                    // Outside mode 0 the first child ends the search with null.
                    return null;
                }

                if (children[i].getName().equals(decodeString(""))) {
                    if (children[i].containsAttribute(decodeString(""))) {
                        if (!children[i].getAttributeValue(decodeString("")).equals(objectName)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }

                XMLElement entries[] = children[i].getChildren();
                Vector v = new Vector();

                for (int j = 0; j < entries.length; j++) {
                    if (entries[j].getName().equals(decodeString(""))) {
                        if (entries[j].containsAttribute(decodeString(""))) {
                            v.addElement(entries[j].getAttributeValue(decodeString("")));
                        }
                    }
                }

                Object[] result = v.toArray();

                String[] results = new String[result.length];

                for (int k = 0; k < result.length; k++) {
                    results[k] = (String) result[k];
                }

                return results;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no group matched, the section had no children, or an exception was printed.
        return null;
    }

    /**
     * @param objectName
     * @return 
     */
    public int[] getIntValuesForGroup(String objectName) {
        // Orders the results by the names from getChildNames: for each name in turn, every entry
        // of the matching group with that name adds its value, so entries whose names are not in
        // that list are skipped and a repeated name adds one value per entry; with names {a, b}
        // and entries b=2, a=1 the result is {1, 2}.
        try {
            // A null name list makes first.length throw, which the catch turns into a null result.
            String[] first = getChildNames();
            XMLElement target = root.getChild(decodeString(""));

            if (mode == 0) {
                if (target == null) {
                    return null;
                }
            }

            XMLElement children[] = target.getChildren();

            for (int i = 0; i < children.length; i++) {

                if (mode != 0) {
                    return null;
                }

                if (children[i].getName().equals(decodeString(""))) {
                    if (children[i].containsAttribute(decodeString(""))) {
                        if (!children[i].getAttributeValue(decodeString("")).equals(objectName)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }

                XMLElement entries[] = children[i].getChildren();
                Vector v = new Vector();

                for (int j = 0; j < first.length; j++) {
                    for (int k = 0; k < entries.length; k++) {
                        if (entries[k].getName().equals(first[j])) {
                            if (entries[k].containsAttribute(decodeString(""))) {
                                v.addElement(new Integer(entries[k].getIntAttribute(decodeString(""))));
                            }
                        }
                    }
                }

                Object[] result = v.toArray();
                int[] results = new int[result.length];

                for (int k = 0; k < result.length; k++) {
                    results[k] = ((Integer) result[k]).intValue();
                }

                return results;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans a two-level section for the first child with a matching name and matching attribute
     * value and returns that child's boolean attribute; no match, a missing level in mode 0 or an
     * exception gives false.
     */
    public boolean isVibraSupported() {
        boolean ret;

        try {

            XMLElement debug = root.getChild(decodeString(""));

            if (mode == 0) {
                if (debug == null) {
                    return false;
                } else {
                    debug = debug.getChild(decodeString(""));
                }
            }

            if (mode == 0) {
                if (debug == null) {
                    return false;
                }
            }

            XMLElement[] calls = debug.getChildren();

            if (calls != null) {
                for (int i = 0; i < calls.length; i++) {
                    ret = calls[i].getName().equalsIgnoreCase(decodeString(""));

                    if (mode != 0) {
                        // Outside mode 0 the first child's name test alone is the answer.
                        return ret;
                    }

                    if (ret) {
                        ret = calls[i].getAttributeValue(decodeString("")).equalsIgnoreCase(decodeString(""));
                    }

                    if (ret) {
                        return calls[i].getBooleanAttribute(decodeString(""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds a module whose key attribute equals elementValue, then a child of it named
     * attributeValue, and returns that child's integer value; -1 means not found or an exception,
     * which also prints both arguments, and a stored -1 looks the same.
     */
    private int getIntAttributeOf(String elementValue, String attributeValue) {

        try {

            XMLElement server = root.getChild(decodeString(""));

            if (mode == 0) {
                if (server == null) {
                    return -1;
                }
            }

            XMLElement modules[] = server.getChildren();

            for (int i = 0; i < modules.length; i++) {
                boolean matches = modules[i].getName().equals(decodeString(""));

                if (mode != 0) {
                    // Outside mode 0 only the first child is examined, answering 1 or 0.
                    return matches ? 1 : 0;
                }

                if (matches) {
                    if (modules[i].containsAttribute(decodeString(""))) {
                        if (modules[i].getAttributeValue(decodeString("")).equals(elementValue)) {
                            XMLElement moduleData[] = modules[i].getChildren();

                            for (int k = 0; k < moduleData.length; k++) {
                                if (moduleData[k].getName().equals(attributeValue)) {
                                    if (moduleData[k].containsAttribute(decodeString(""))) {
                                        return moduleData[k].getIntAttribute(decodeString(""));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(decodeString(""));
            System.out.println(decodeString("") + attributeValue);
            System.out.println(decodeString("") + elementValue);
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * In mode 0 this is true only when both boolean attributes of the two-level section are set;
     * outside mode 0 the first flag alone is returned.
     */
    public boolean isRestricted() {
        boolean ret;
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return false;
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return false;
            }
        }

        ret = target.getBooleanAttribute(decodeString(""));

        if (mode == 0) {
            if (ret) {
                return target.getBooleanAttribute(decodeString(""));
            } else {
                return false;
            }
        } else {
            return ret;
        }
    }

    /**
     * Returns the trimmed attribute of each child with a given name, in getNthChild index order;
     * in mode 0 a missing level is logged as fatal and gives an empty array rather than null.
     */
    public String[] getSupportedProtocols() {
        XMLElement mainElements = root.getChild(decodeString(""));

        if (mode == 0) {
            if (mainElements == null) {
                Log.fatal(this, decodeString(""), decodeString(""));
                return new String[0];
            }
            mainElements = mainElements.getChild(decodeString(""));
        }

        XMLElement sa = mainElements;

        if (mode == 0) {
            if (sa == null) {
                Log.fatal(this, decodeString(""), decodeString(""));
                return new String[0];
            }
        }

        String[] protocols;
        int totalElements = sa.countChildren(decodeString(""));

        protocols = new String[totalElements];

        // Outside mode 0 the array is sized by the count but left all null.
        if (mode == 0) {
            for (int i = 0; i < totalElements; i++) {
                protocols[i] = (sa.getNthChild(decodeString(""), i)).getAttributeValue(decodeString("")).trim();
            }
        }
        return protocols;
    }

    /**
     * Returns a byte count read from a string attribute that may carry a one-character unit
     * suffix; in mode 0 a missing level, disabled flag or absent attribute gives 0, and outside
     * mode 0 the flag comes back as 1 or 0.
     */
    public int getMemoryLimit() {
        XMLElement target = root.getChild(decodeString(""));

        if (mode == 0) {
            if (target == null) {
                return 0;
            } else {
                target = target.getChild(decodeString(""));
            }
        }

        if (mode == 0) {
            if (target == null) {
                return 0;
            }
        }

        boolean useRestrictions = target.getBooleanAttribute(decodeString(""));

        if (mode != 0) {
            return useRestrictions ? 1 : 0;
        }

        if (!useRestrictions) {
            return 0;
        }

        if (target.containsAttribute(decodeString(""))) {
            String temp = "";
            int memSize = 0;
            try {
                temp = target.getAttributeValue(decodeString(""));

                // A suffixed value drops its last character and is shifted left by 10, so 64 with
                // this suffix gives 65536; the next test shifts by 20 instead, giving 67108864 for
                // 64.
                if (temp.toLowerCase().endsWith("")) {
                    temp = temp.substring(0, temp.length() - 1);
                    memSize = Integer.parseInt(temp) << 10;
                    return memSize;
                }

                if (temp.toLowerCase().endsWith("")) {
                    temp = temp.substring(0, temp.length() - 1);
                    memSize = Integer.parseInt(temp) << 20;
                    return memSize;
                }

                memSize = Integer.parseInt(temp);
            } catch (Exception e) {
                // A value that fails to parse is logged with its raw text and yields 0, since
                // memSize is assigned only after a successful parse.
                Log.error(e, this, decodeString(""), decodeString("") + temp);
            }
            return memSize;
        } else {
            return 0;
        }
    }

    /**
     * @param ele
     * @return 
     */
    public XMLElement getXMLElement(String ele) {
        // Looks only among root's direct children, not deeper levels.
        return root.getChild(ele);
    }

    /**
     * Returns the commandPort.
     * @return int
     */
    public int getCommandPort() {
        return commandPort;
    }

    /**
     * Sets the commandPort.
     * @param commandPort The commandPort to set
     */
    public void setCommandPort(int commandPort) {
        this.commandPort = commandPort;
    }

    /**
     * Returns the mirrorPort.
     * @return int
     */
    public int getMirrorPort() {
        return mirrorPort;
    }

    /**
     * Sets the mirrorPort.
     * @param mirrorPort The mirrorPort to set
     */
    public void setMirrorPort(int mirrorPort) {
        this.mirrorPort = mirrorPort;
    }

    /**
     *Returns the skinIndex.
     *@return int
     */
    public int getSkinIndex() {
        return skinIndex;
    }

    /**
     *Sets the skinIndex.
     *@param skinIndex The skinIndex to set
     */
    public void setSkinIndex(int skinIndex) {
        this.skinIndex = skinIndex;
    }

    /**
     * Returns the currentSkin.
     * @return Skin
     */
    public Skin getCurrentSkin() {
        return currentSkin;
    }

    /**
     * @param name
     */
    public void setCurrentSkinByName(String name) {
        // A null name, no match or a mode other than 0 leaves the current skin unchanged;
        // otherwise the first skin element whose name attribute equals the name exactly becomes a
        // new Skin.
        if (name != null) {
            XMLElement skinElement;
            String skinName;
            int count = getSkinCount();

            for (int i = 0; i < count; i++) {
                // Skins are fetched by index among root's children, bounded by the count
                // getSkinCount reports for the same name.
                skinElement = root.getNthChild(decodeString(""), i);
                skinName = skinElement.getAttributeValue(decodeString(""));
                if (mode != 0) {
                    break;
                }
                if (skinName != null) {
                    if (skinName.equals(name)) {
                        currentSkin = new Skin(skinElement);
                        return;
                    }
                }
            }
        }
    }

    public int getSkinCount() {
        return root.countChildren(decodeString(""));
    }

    /**
     * Returns trimmed skin names in index order, the same order setCurrentSkinByName scans;
     * outside mode 0 the entries stay null.
     */
    public String[] getSkinNames() {
        String skinNames[];

        int count = getSkinCount();

        skinNames = new String[count];

        if (mode == 0) {
            for (int i = 0; i < count; i++) {
                skinNames[i] = (root.getNthChild(decodeString(""), i)).getAttributeValue(decodeString("")).trim();
            }
        }
        return skinNames;
    }

    /**
     * Reads a three-level nested attribute, parses it with ArrayValueParser into ints and maps the
     * first four to x, y, width and height; e.g. {10, 20, 240, 320} gives a 240 by 320 area at
     * (10, 20).
     */
    public Rectangle getWindowArea() {
        Rectangle rect;
        int array[];
        // Each getChild result is dereferenced directly, so only the last level's absence reaches
        // the null check below.
        XMLElement debugElement = root.getChild(decodeString("")).getChild(decodeString("")).getChild(decodeString(""));

        if (mode == 0) {
            if (debugElement == null) {
                return null;
            }
        }

        String tempValue = debugElement.getAttributeValue(decodeString(""));
        Object parsed = tempValue;

        if (mode == 0) {
            if (tempValue == null) {
                return null;
            } else {
                parsed = ArrayValueParser.parseArray(tempValue, int.class);
            }
        }

        array = (int[]) parsed;
        // Fewer than four parsed values make this line throw ArrayIndexOutOfBoundsException.
        rect = new Rectangle(array[0], array[1], array[2], array[3]);

        return rect;
    }

    /**
     * Produces every element and attribute name this class looks up; the output always has the
     * input's length, and applying the method twice restores the input, because XOR undoes itself.
     */
    private static String decodeString(String code) {

        char array[] = code.toCharArray();
        int l = array.length;
        int i = 0;

        // every character is XORed with a five-value repeating key
        while (i < l) {

            char s = array[i];

            int temp;

            // Positions 0 to 4 take the five cases in turn, and position 5 restarts at case 0.
            switch (i % 5) {
                case 0:
                    temp = 'k';
                    break;
                case 1:
                    temp = 0x09;
                    break;
                case 2:
                    temp = 0x0017;
                    break;
                case 3:
                    temp = 'l';
                    break;
                default:
                    temp = 0x0057;
                    break;
            }

            s ^= temp;

            array[i] = s;
            i++;
        }

        return new String(array);
    }
}
