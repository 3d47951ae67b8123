package n7710.com.nokia.phone.sdk.concept.mirrors;

import java.io.File;
import java.io.FileInputStream;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLParser;

/**
 * Decides push support per protocol. Only Bluetooth schemes need the simulator's bluetooth.xml.
 */
public class PushRegistryMirror implements Protection {

    /**
     * Checks if given protocol is supported for incoming push.
     * Bluetooth protocols are checked against bluetooth.xml.
     */
    public static boolean isPushProtocolSupported(String protocol) {
        // Matched by prefix, so any scheme starting with btl2cap or btspp is treated as Bluetooth.
        if (!protocol.startsWith("btl2cap") &&
                !protocol.startsWith("btspp")) {
            return true;        // always true for non-bluetooth protocols
        }
        String homeDir = ConceptSimulator.getInstance().getConfiguration().
                getExecHomeDir();
        File home = new File(homeDir);
        File bluetoothFile = null;
        FileInputStream fis = null;
        boolean isBTsupportedOnSimulator = false;

        try { // get the right bluetooth.xml file
            // Looks in bin first and falls back to classes. If neither file exists, bluetoothFile
            // ends up null.
            bluetoothFile = new File(home, "bin" +
                    File.separator + "bluetooth.xml");
            if (!bluetoothFile.exists()) {
                bluetoothFile = new File(home, "classes" +
                        File.separator + "bluetooth.xml");
                if (!bluetoothFile.exists()) {
                    bluetoothFile = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parse file for Bluetooth info
        XMLElement elem = null;
        XMLParser p = new XMLParser();
        try {
            // With no file, or a file that fails to parse, elem stays null and the method answers
            // false.
            fis = new FileInputStream(bluetoothFile);
            elem = p.parseXMLData(fis);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                // Close failures, including when fis was never opened, are printed and do not
                // change the result.
                fis.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // using elements find if Bluetooth is supported
        if (elem != null) {

            // find "api_properties"
            XMLElement apiPropertiesElem = elem.getChild("api_properties");

            // find "api_property" elements
            XMLElement[] apiProperties = apiPropertiesElem.getChildren();

            // find Bluetooth API properties and find if it is
            // supported on simulator
            for (int i = 0; i < apiProperties.length; i++) {
                // check properties names
                String nameAttribute = apiProperties[i].
                        getAttributeValue("name");
                // Only entries named bluetooth.pushregistry count. A value other than "true" or
                // "false" is passed over and the search goes on.
                if (nameAttribute != null) {
                    if (nameAttribute.equals("bluetooth.pushregistry")) {
                        // get value
                        String value = apiProperties[i].
                                getAttributeValue("value");
                        // stop at the first property with a boolean value
                        if (value.equals("true")) {
                            // The first entry with a literal "true" or "false" decides. If none
                            // has one, the answer stays false.
                            isBTsupportedOnSimulator = true;
                            break;
                        } else if (value.equals("false")) {
                            isBTsupportedOnSimulator = false;
                            break;
                        }
                    }
                }
            }
        } else {
            System.out.println("bluetooth.xml was not found");
            // Reached only when parsing produced no element. Bluetooth push is then reported as
            // unsupported.
            isBTsupportedOnSimulator = false;
        }

        return isBTsupportedOnSimulator;
    }
}
