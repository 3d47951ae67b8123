package n7710.com.nokia.phone.sdk.concept.util.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.ArrayValueParser;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLParser;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLWriter;

/**
 * Class which takes care of how and where the application config file and its
 * companion data file are located, loaded and saved.<br>
 * <br>
 * For the lookup order see {@link #findConfigFile(String)}.
 */
public class ConfigFileManager {

    private static String primaryConfigName = decrypt("") + File.separator + decrypt("");
    private static String secondaryConfigName = decrypt("") + File.separator + decrypt("");
    private static String tertiaryConfigName = "" + File.separator + decrypt("");
    private static String fallbackConfigName = decrypt("") + File.separator + decrypt("");

    private static String primaryDataName = decrypt("") + File.separator + decrypt("");
    private static String secondaryDataName = decrypt("") + File.separator + decrypt("");
    private static String tertiaryDataName = "" + File.separator + decrypt("");
    private static String fallbackDataName = decrypt("") + File.separator + decrypt("");
    /** Root XML element of the config file */
    static XMLElement configRoot;
    /** Used config file */
    private static File configFile;
    private static File dataFile;
    /** Instance of config file manager */
    private static ConfigFileManager instance = null;

    /**
     * Constructor prevents instance object creation. Use
     * {@link #getInstance()} instead.
     */
    private ConfigFileManager() {
        loadConfig();
    }

    /**
     * Static factory method which prevents multiple instantiations of this
     * class and provides its single instance.
     *
     * @return instance of the <code>ConfigFileManager</code>
     */
    public static ConfigFileManager getInstance() {
        if (instance == null) {
            instance = new ConfigFileManager();
        }

        return instance;
    }

    /**
     * Loads application XML configuration file.
     */
    static void loadConfig() {
        String execHomeDir = SimulatorBase.getConfigurationBase()
                .getExecHomeDir();
        FileInputStream isNew = null;
        try {
            XMLParser xmlParser = new XMLParser();
            configFile = findConfigFile(execHomeDir);
            dataFile = findDataFile(execHomeDir);
            isNew = new FileInputStream(configFile);
            configRoot = xmlParser.parseXMLData(isNew);
        } catch (Exception e) {
            e.printStackTrace();
            Log.warning(decrypt(""));
        } finally {
            try {
                isNew.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Finds the config file by checking the candidate paths in order. Returns
     * the first one that exists.
     *
     * @param execHomeDir the directory the candidate paths are relative to
     * @return config file or null
     */
    private static File findConfigFile(String execHomeDir) {
        File configFile = null;
        try {
            File execDir = new File(execHomeDir);

            configFile = new File(execDir, primaryConfigName);
            if (!configFile.exists()) {
                configFile = new File(execDir, secondaryConfigName);
                if (!configFile.exists()) {
                    configFile = new File(execDir, tertiaryConfigName);
                    if (!configFile.exists()) {
                        configFile = new File(execDir, fallbackConfigName);
                        if (!configFile.exists()) {
                            configFile = null;
                        }
                    }
                }
            }
        } catch (Exception x) {
            configFile = null;
        }

        if (configFile == null) {
            Log.fatal(new FileNotFoundException(), null, decrypt(""), decrypt(""));
        }

        return configFile;
    }

    /**
     * Finds the data file by checking the candidate paths in order. Returns
     * the first one that exists.
     *
     * @param execHomeDir the directory the candidate paths are relative to
     * @return data file or null
     */
    private static File findDataFile(String execHomeDir) {
        File dataFile = null;
        try {
            File execDir = new File(execHomeDir);

            dataFile = new File(execDir, primaryDataName);
            if (!dataFile.exists()) {
                dataFile = new File(execDir, secondaryDataName);
                if (!dataFile.exists()) {
                    dataFile = new File(execDir, tertiaryDataName);
                    if (!dataFile.exists()) {
                        dataFile = new File(execDir, fallbackDataName);
                        if (!dataFile.exists()) {
                            dataFile = null;
                        }
                    }
                }
            }
        } catch (Exception x) {
            dataFile = null;
        }

        if (dataFile == null) {
            Log.fatal(new FileNotFoundException(), null, decrypt(""), decrypt(""));
        }

        return dataFile;
    }

    /**
     * Returns a section element below the root of the config file.
     *
     * @return the child XML element of the root
     */
    public XMLElement getSectionElement() {
        return configRoot.getChild(decrypt(""));
    }

    /**
     * Returns a value of the first selected entry.
     *
     * @return the value of the selected entry, or an empty string if there is none
     */
    public String getSelectedEntryValue() {
        XMLElement[] entries = configRoot.getChild(decrypt(""))
                .getChildren();
        String active = "";
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getAttributeValue(decrypt("")).equals(decrypt(""))) {
                active = entries[i].getAttributeValue(decrypt(""));
                break;
            }
        }
        return active;
    }

    /**
     * Sets the value of every selected entry and saves the config.
     *
     * @param value a new value to be set
     */
    public void setSelectedEntryValue(String value) {
        XMLElement[] entries = configRoot.getChild(decrypt(""))
                .getChildren();

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getAttributeValue(decrypt("")).equals(decrypt(""))) {
                entries[i].setAttribute(decrypt(""), value);
            }
        }
        save();
    }

    /**
     * Checks if there is an entry matching both attribute conditions.
     *
     * @return true if such an entry exists, otherwise false
     */
    public boolean hasEntry() {
        XMLElement[] entries = configRoot.getChild(decrypt(""))
                .getChildren();
        boolean entry = false;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getAttributeValue(decrypt("")).equals(decrypt(""))
                    && entries[i].getAttributeValue(decrypt("")).equals(decrypt(""))) {
                entry = true;
            }
        }

        return entry;
    }

    /**
     * Sets an attribute on every matching entry to one of two values and
     * saves the config.
     *
     * @param flag selects which of the two values is set
     */
    public void setEntriesState(boolean flag) {
        XMLElement[] entries = configRoot.getChild(decrypt(""))
                .getChildren();

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getAttributeValue(decrypt("")).equals(decrypt(""))) {
                if (flag) {
                    entries[i].setAttribute(decrypt(""), decrypt(""));
                } else {
                    entries[i].setAttribute(decrypt(""), decrypt(""));
                }
            }
        }
        save();
    }

    /**
     * Returns root XML element of the application config file.
     *
     * @return XML config file root element
     */
    public XMLElement getRoot() {
        return configRoot;
    }

    /**
     * Reads all lines of the data file and parses them into an array.
     *
     * @return array parsed from the data file
     */
    public static String[] readStringArray() {
        FileInputStream fis;
        String writeTo = "";

        try {
            fis = new FileInputStream(dataFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedReader br = new BufferedReader(new InputStreamReader(bis));

            String part = br.readLine();
            writeTo += part + "";
            while (part != null) {
                part = br.readLine();
                if (part != null) {
                    writeTo += part + "";
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String[]) ArrayValueParser.parseArray(writeTo, cachedClass != null ? cachedClass : (cachedClass = loadClassByName(decrypt(""))));
    }

    /**
     * Writes the array to the data file, one element per line, stopping at
     * the first null element.
     *
     * @param array the lines to write
     */
    public void writeStringArray(String[] array) {
        FileOutputStream fos;
        String data = null;

        try {
            fos = new FileOutputStream(dataFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(bos));
            for (int i = 0; array[i] != null; i++) {
                data = (array[i]) + "";
                bw.write(data + "\n");
                if (i >= array.length - 1) {
                    break;
                }
            }
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes current XML config to file.
     */
    public void save() {
        try {
            FileOutputStream fos = new FileOutputStream(configFile);
            XMLWriter xmlWriter = new XMLWriter();
            xmlWriter.writeXMLFile(configRoot, fos);
            fos.close();
        } catch (Exception e) {
            Log.fatal(this, decrypt(""),
                    decrypt("") + e);
        }
    }

    static Class cachedClass;

    static Class loadClassByName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Decodes an embedded string by XOR-ing each character with a repeating
     * five-value key.
     */
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
