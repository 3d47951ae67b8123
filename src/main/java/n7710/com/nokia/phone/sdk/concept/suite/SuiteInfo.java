/*
 * Holds the metadata of one MIDlet suite and serves it through both SuiteDescriptor and
 * MIDletSuite. Property lookups do not read this object's own tables: getProperty and getProperty2
 * go to the owning SuiteManager's activeSuite, and isAllowed scans numbered entries fetched that
 * way. Permission checks go to a SecurityToken that package code sets through the static helpers
 * at the end, which also read and write the private uri, certificates, trust flag and state byte.
 * Several MIDletSuite members throw a RuntimeException on every call.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletDescriptor;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import n7710.com.sun.midp.io.g;
import n7710.com.sun.midp.io.j2me.storage.File;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

public class SuiteInfo implements SuiteDescriptor, MIDletSuite{
    protected n7710.com.sun.midp.midletsuite.a descriptor;
    protected n7710.com.sun.midp.midletsuite.c attributes;
    protected n7710.com.sun.midp.midletsuite.b properties;
    protected long timestamp;
    protected String title;
    protected String vendor;
    protected String name;
    protected String version;
    protected String vendorKey;
    protected String homepage;
    protected String infoUrl;
    protected String iconPath;
    protected String classPath;
    protected String mainClass;
    protected byte[] iconData;
    protected byte[] contentBytes;
    protected String sourceUri;
    protected String jadPath;
    protected String jarPath;
    protected String basePath;
    protected int sizeBytes;
    protected int minMemory;
    protected int maxMemory;
    protected int suiteIndex;
    protected SuiteHandler handler;
    protected boolean active;
    protected boolean hidden;
    protected boolean locked;

    protected String lastError;
    protected String installUrl;
    protected String updateUrl;
    protected String license;
    protected boolean loaded;
    protected boolean readOnly;

    protected File storageFile;
    protected RandomAccessStream stream;
    protected MIDletSuite parentSuite;

    /**
     * owner is needed by every property lookup; a null owner makes getProperty2 throw on its first
     * access.
     */
    protected SuiteInfo(SuiteManager owner) {
        this.owner = owner;
    }

    private final SuiteManager owner;
    private String uri;
    private SecurityToken token;
    private boolean trusted;
    private byte state;
    private byte[][] certificates;

    /**
     * resource is wrapped in g, and the field a is passed on as the optional class. In both
     * flowFlag branches optionalClass ends up equal to that field, and it stays null if building g
     * throws. token must already have been set through setToken.
     */
    public void checkForPermission(int id, String resource) throws InterruptedException {
        String optionalClass = null;
        if (handler == null) {
        }
        try {
            g iwrapper = new g(resource);
            String oc = iwrapper.a;
            if (!SuiteManager.flowFlag) {
                if (oc != null) {
                    oc = iwrapper.a;
                    optionalClass = oc;
                }
            } else {
                optionalClass = oc;
            }
        }
        catch (Exception ignore) {
        }
        token.a(id, Permissions.b(id), Permissions.c(id), name, resource, optionalClass);
    }

    /**
     * Returns the private state byte widened to int, the same value getState reads.
     */
    public int getStorageSize() {
        return state;
    }

    /**
     * With flowFlag false, builds keys from the decode prefix plus 1, 2, 3 and so on, and parses
     * each value into a MIDletDescriptor. It returns true at the first vendor match and false at
     * the first missing key. For example, with two entries and no match, the lookup for key 3
     * returns null, giving false.
     */
    public boolean isAllowed(String vendor) {
        int index = 1;
        while(true){
            String miletDesc = getProperty2(new StringBuffer().append(decode("")).append(index).toString());
            if (miletDesc == null) {
                return false;
            }
            MIDletDescriptor md = new MIDletDescriptor(miletDesc);
            if (!SuiteManager.flowFlag) {
                if (md.vendor.equals(vendor)) {
                    return true;
                }
                index++;
            }
        }
    }

    /**
     * Routes MIDletSuite lookups through getProperty2, so they also see the owner's active suite
     * rather than this object.
     */
    @Override
    public String getProperty(String key) {
        return getProperty2(key);
    }

    /**
     * Returns title when it is non-null and otherwise falls back to mainClass; with flowFlag set,
     * title is returned even when null.
     */
    public String getMainClass2() {
        String classname = this.title;
        if (!SuiteManager.flowFlag)
        {
            if (classname != null)
            {
                return this.title;
            }
            classname = this.mainClass;
        }
        return classname;
    }

    /**
     * This and the other throwing members here fail on every call with a RuntimeException whose
     * message comes from decode.
     */
    public void setProperty(String key, String value) {
        throw new RuntimeException(decode(""));
    }

    public byte[] readResource(String name) {
        throw new RuntimeException(decode(""));
    }

    public int getMidletCount() {
        throw new RuntimeException(decode(""));
    }

    public byte[][] getRecordStores() {
        throw new RuntimeException(decode(""));
    }

    public int getSuiteId() {
        throw new RuntimeException(decode(""));
    }

    public String getJarUrl() {
        return version;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public String getSuiteName() {
        throw new RuntimeException(decode(""));
    }

    public String getHome() {
        return title;
    }

    /**
     * Joins basePath and name with no separator, so /suites/ and Game give /suites/Game; a null
     * part is appended as the text null.
     */
    public String getFullPath() {
        return new StringBuffer().append(basePath).append(name).toString();
    }

    public void save() {
        throw new RuntimeException(decode(""));
    }

    public void setState(int newState) {
        throw new RuntimeException(decode(""));
    }

    public int getPermissionLevel(String group_name) {
        throw new RuntimeException(decode(""));
    }

    public boolean isPermitted(String resource) {
        throw new RuntimeException(decode(""));
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setIconPath(String path) {
        this.iconPath = path;
    }

    public n7710.com.sun.midp.midletsuite.a getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setInfoUrl(String url) {
        this.infoUrl = url;
    }

    // Looks the key up in the owner's active suite: its properties first, then its attributes.
    public String getProperty2(String key) {
        boolean flowFlag = SuiteManager.flowFlag;
        // Uses owner.activeSuite, not this object, so every SuiteInfo of one owner gives the same
        // answers, and activeSuite must be non-null.
        SuiteInfo suite = this.owner.activeSuite;
        if (!flowFlag) {
            if (suite.properties != null) {
                suite = this.owner.activeSuite;
                if (!flowFlag) {
                    String value_ex = suite.properties.a(key);
                    if (value_ex != null) {
                        return value_ex;
                    }
                    suite = this.owner.activeSuite;
                }
            } else {
                suite = this.owner.activeSuite;
            }
        }
        // Reached when properties is null or lacks the key. With flowFlag false, a null attributes
        // table or a missing key both give null. With flowFlag set, attributes is read without a
        // null check.
        n7710.com.sun.midp.midletsuite.c attributes = suite.attributes;
        if (!flowFlag) {
            if (attributes == null) {
                return null;
            }
            attributes = this.owner.activeSuite.attributes;
        }
        String i_ex = attributes.a(key);
        String result = i_ex;
        if (!flowFlag) {
            if (result == null) {
                return null;
            }
            result = i_ex;
        }
        return result;
    }

    public String getMainClass() {
        return mainClass;
    }

    /**
     * Rounds up: 0 bytes gives 0, 1 gives 1, 1024 gives 1 and 1025 gives 2; the sum stays in int
     * range only for sizeBytes up to Integer.MAX_VALUE - 1023.
     */
    public int getSizeKb() {
        return (sizeBytes + 1023) / 1024;
    }

    // Decodes an obfuscated string literal by XOR-ing each char with a rotating key.
    private static String decode(String s) {
        char[] array = s.toCharArray();
        int index = 0;
        while (index < array.length) {
            int key;
            // Same five-step cycle as the other decode with its own keys; index 6 takes 6 % 5 = 1
            // and so key 97.
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 87;
                    break;
            }
            array[index] = (char) (array[index] ^ key);
            index++;
        }
        return new String(array);
    }
    
    /**
     * Package-level accessors for the private fields; each setter returns the value it stored, so
     * it can be used inside an expression.
     */
    static String getUri(SuiteInfo si) {
        return si.uri;
    }

    static byte[][] setCertificates(SuiteInfo si, byte[][] certs) {
        si.certificates = certs;
        return certs;
    }

    static boolean setTrusted(SuiteInfo si, boolean t) {
        si.trusted = t;
        return t;
    }

    static byte[][] getCertificates(SuiteInfo si) {
        return si.certificates;
    }

    /**
     * The token stored here is the one checkForPermission delegates to.
     */
    static SecurityToken setToken(SuiteInfo si, SecurityToken st) {
        si.token = st;
        return st;
    }

    static byte getState(SuiteInfo si) {
        return si.state;
    }

    static boolean isTrusted(SuiteInfo si) {
        return si.trusted;
    }

    static String setUri(SuiteInfo si, String suiteUri) {
        si.uri = suiteUri;
        return suiteUri;
    }

  

    /**
     * Stores the byte that getStorageSize and getState report.
     */
    static byte setState(SuiteInfo si, byte s) {
        si.state = s;
        return s;
    }

    
}
