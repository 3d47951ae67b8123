/*
 * Builds a table of device fonts from an XML configuration file in the simulator's execution home
 * directory and hands them out by key through getFont. The constructor walks the root's children
 * in document order. One kind of element names a DeviceFontLoader class, which is created by
 * reflection. Another kind describes a font by URL, and that loader reads it. Fonts read from the
 * same URL are cached in loadedFonts, so several keys can share one DeviceFont. Element names,
 * attribute names and file names all pass through decodeString before use.
 */
package n7710.com.nokia.phone.sdk.concept.util.font;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLParser;

public class DefaultFontProvider implements DeviceFontProvider {
    /**
     * Primary and fallback config file names, relative to the execution home directory;
     * findConfigFile tries them in that order.
     */
    private static String configFileName = decodeString("")  + File.separator +
                                           decodeString("");
    private static String altConfigFileName = decodeString("")  + File.separator +
                                              decodeString("");
    /**
     * Style and size flags are separate bits, so they combine with bitwise OR; for example
     * FACE_BOLD | FACE_ITALIC | SIZE_LARGE is 1 + 2 + 32 = 35.
     */
    public static final int FACE_PLAIN = 0;
    public static final int FACE_BOLD = 1;
    public static final int FACE_ITALIC = 2;
    public static final int FACE_UNDERLINED = 4;
    public static final int FACE_STRIKETHROUGH = 8;
    public static final int FACE_DEFAULT = 0;
    public static final int FACE_SMALL = 16;
    public static final int SIZE_DEFAULT = 0;
    public static final int SIZE_LARGE = 32;
    public static final int SIZE_HUGE = 64;
    /**
     * Set by the loader element; it stays null if no such element appears or its class cannot be
     * created, and then every font element is ignored.
     */
    private DeviceFontLoader fontLoader;
    /**
     * Lookup key to DeviceFont, filled by the constructor and read by getFont.
     */
    private Hashtable fontsByKey = new Hashtable();
    /**
     * Font URL to DeviceFont, so a URL listed under several keys is loaded only once.
     */
    private Hashtable loadedFonts = new Hashtable();

    public DefaultFontProvider() {
        XMLParser parser = new XMLParser();
        File configFile = findConfigFile();
        XMLElement rootElement = null;

        try {
            rootElement = parser.parse(new FileInputStream(configFile));
        } catch (Exception e) {}

        XMLElement[] children = rootElement.getChildren();

        for(int i=0; i<children.length; i++) {
            if (children[i].getName().equals(decodeString(""))) {
                try {
                    getClass();
                    fontLoader = (DeviceFontLoader) Class.forName(children[i].getAttributeValue(decodeString("")))
                        .newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (children[i].getName().equals(decodeString(""))) {
                // A font element counts only once a loader exists, so the loader element must come
                // before the font elements in the file.
                if (children[i].containsAttribute(decodeString(""))
                    && fontLoader != null) {
                    String key;
                    DeviceFont f = null;
                    key = "";

                    if (fontLoader != null) {
                        String fontURL = children[i].getAttributeValue(decodeString(""));

                        if (loadedFonts.containsKey(fontURL)) {
                            f = (DeviceFont) loadedFonts.get(fontURL);
                        } else {
                            // A URL the loader can't read gets no entry, and it is tried again if
                            // a later element names it.
                            f = fontLoader.loadFont(fontURL);

                            if(f != null) {
                                loadedFonts.put(fontURL, f);
                            } else {
                                continue;
                            }
                        }
                    }

                    // With all three attributes present, the key is their values joined by colons,
                    // as in a:b:c; otherwise the single attribute is the key. A repeated key
                    // replaces the earlier font.
                    if (children[i].containsAttribute(decodeString(""))
                        && children[i].containsAttribute(decodeString(""))
                        && children[i].containsAttribute(decodeString(""))) {
                        String key2 = children[i].getAttributeValue(decodeString(""))
                            +":"+children[i].getAttributeValue(decodeString(""))
                            +":"+children[i].getAttributeValue(decodeString(""));
                        fontsByKey.put(children[i].getAttributeValue(decodeString(""))
                            +":"+children[i].getAttributeValue(decodeString(""))
                            +":"+children[i].getAttributeValue(decodeString("")), f);
                    } else if (children[i].containsAttribute(decodeString(""))) {
                        fontsByKey.put(children[i].getAttributeValue(decodeString("")), f);
                    }
                }
            }
        }
    }

    public DeviceFont getFont(String fontName) {
        DeviceFont font = null;

        // Both branches give null for an unknown key: the zero-state branch checks first, and the
        // other relies on Hashtable.get returning null.
        if(Glyph.state == 0) {
            if (fontsByKey.containsKey(fontName)) {
                font = (DeviceFont) fontsByKey.get(fontName);
            } else {
                return null;
            }
        } else {
            font = (DeviceFont) fontsByKey.get(fontName);
        }

        return font;
    }

    /**
     * Empties and drops both tables; a getFont call afterwards throws NullPointerException, so
     * this must be the provider's last call.
     */
    public void cleanAll() {
        fontsByKey.clear();
        loadedFonts.clear();
        fontsByKey = null;
        loadedFonts = null;
    }

    /**
     * Any exception while resolving the directory is swallowed and treated like a missing file;
     * when neither name exists, the failure is logged as fatal and null is returned.
     */
    private static File findConfigFile() {
        try  {
            File confDir = new File(SimulatorBase.getConfigurationBase().getExecHomeDir());
            File configFile = new File(confDir, configFileName);

            if (configFile.exists()) {
                return configFile;
            }

            File altConfigFile = new File(confDir, altConfigFileName);

            if (altConfigFile.exists()) {
                return altConfigFile;
            }
        } catch (Exception e) {}

        Log.fatal(new FileNotFoundException(), null, decodeString(""), decodeString(""));

        return null;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, so applying it twice returns
     * the input. The inner loop runs once per character because j equals the nonzero length; an
     * empty string never enters the outer loop.
     */
    private static String decodeString(String s) {
        char[] originalString = s.toCharArray();
        int stringLength = originalString.length;

        int i = 0;
        while (i < stringLength) {
            for(int j = stringLength ;; j = stringLength) {
                char c = originalString[i];
                int tableIndex = i % 5;
                int key;

                switch(tableIndex) {
                case 0: // '\0'
                    key = 3;
                    break;

                case 1: // '\001'
                    key = 53;
                    break;

                case 2: // '\002'
                    key = 125;
                    break;

                case 3: // '\003'
                    key = 35;
                    break;

                default:
                    key = 3;
                    break;
                }
                c ^= key;
                originalString[i] = c;
                i++;

                if(j != 0) {
                    break;
                }
            }
        }
        String newS = new String(originalString);
        originalString = null;
        return newS;
    }
}
