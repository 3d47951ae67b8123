/*
 * Installs MIDlet suites by downloading a descriptor and its JAR, taking the manifest out of the
 * JAR, and writing descriptor, manifest, JAR, an encoding file and a settings file under one
 * storage root. Suites are found again by listing the storage for settings files, so the settings
 * file, written last, marks a suite as complete. getSuite and getSuiteByNumber wrap a stored suite
 * in a SuiteStore, and deleteSuite removes a suite's files while sparing suites whose names extend
 * its own. The static security token must be set before other calls, and the one instance carries
 * the install in progress and the pending suite.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import n7710.com.sun.midp.io.j2me.storage.File;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;
import n7710.com.sun.midp.midletsuite.a;
import n7710.com.sun.midp.midletsuite.b;
import n7710.com.sun.midp.midletsuite.c;
import n7710.javax.microedition.connection.Connector;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

/**
 * Installs, lists, opens and removes the MIDlet suites kept in the storage. A suite is stored
 * under a storage name taken from the file name of its descriptor URL; its files (descriptor,
 * manifest, JAR, settings) are named by its storage root (the storage folder and that name).
 */
public class SuiteManager {

    public static boolean flowFlag;

    /** Install errors (reasons of n7710.com.sun.midp.midletsuite.a). */
    static final int JAD_NOT_LOADED = 1;
    /**
     * Also the reason when the descriptor has no MIDlet-Jar-URL or the JAR holds no manifest
     * entry.
     */
    static final int JAR_NOT_LOADED = 2;
    /**
     * Thrown when the storage name is already listed and force is false.
     */
    static final int ALREADY_INSTALLED = 37;

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static SuiteManager instance;
    /**
     * Static and shared by all calls; setSecurityToken must run before installSuite, which calls a
     * method on it before anything else.
     */
    private static SecurityToken securityToken;

    /** The install in progress. */
    SuiteInfo activeSuite;
    /** The security domain given to installed suites. */
    private String domain;
    private String pendingSuiteId;
    private String pendingName;

    private SuiteManager() {
    }

    /**
     * The class lock keeps two first callers from each creating an instance.
     */
    public static synchronized SuiteManager getInstance() {
        if (instance == null) {
            instance = new SuiteManager();
        }
        return instance;
    }

    /** Sets the token with which suites are stored and opened. */
    public static void setSecurityToken(SecurityToken token) {
        securityToken = token;
        // SuiteStore gets the same token, so stored suites are read with the token they were
        // written with.
        SuiteStore.initToken(token);
    }

    /** Sets the security domain given to the suites installed from now on. */
    public void setToken(String domainName) {
        domain = domainName;
    }

    /**
     * Installs the suite described by the descriptor (JAD) at the URL and returns its storage
     * name. A suite already stored under that name is replaced only when forced. A suite
     * installed while another one runs becomes the pending suite, run after it.
     */
    public synchronized String installSuite(String url, boolean force, boolean trusted,
            SuiteHandler handler) throws IOException, a {
        securityToken.a(0);
        SuiteInfo info = new SuiteInfo(this);
        // Only the successful path clears this again, so if a later step throws, activeSuite keeps
        // pointing at this failed install.
        activeSuite = info;
        SuiteInfo.setUri(info, url);
        SuiteInfo.setTrusted(info, trusted);
        SuiteInfo.setToken(info, securityToken);
        info.handler = handler;

        // A failed download is turned into an a with JAD_NOT_LOADED and the URL.
        byte[] jad = download(url, JAD_NOT_LOADED);
        info.properties = new b();
        info.properties.a(new ByteArrayInputStream(jad), null);
        String jarUrl = info.getProperty2("MIDlet-Jar-URL");
        if (jarUrl == null) {
            throw new a(JAR_NOT_LOADED, url);
        }
        // A JAR URL without a colon is relative and is resolved against the descriptor's folder: a
        // descriptor ending in /apps/game.jad and a JAR URL game.jar give the same prefix followed
        // by /apps/game.jar.
        if (jarUrl.indexOf(':') < 0) {
            jarUrl = url.substring(0, url.lastIndexOf('/') + 1) + jarUrl;
        }
        byte[] jar = download(jarUrl, JAR_NOT_LOADED);
        // readManifest throws an a with JAR_NOT_LOADED when the JAR has no manifest entry.
        byte[] manifest = readManifest(jar);
        info.attributes = new c();
        info.attributes.a(new ByteArrayInputStream(manifest));

        // The storage name is the descriptor's file name without its last extension: game.jad
        // gives game, game stays game, and .jad stays .jad because a dot at index 0 is not cut.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // A forced install deletes every file of the old suite before writing, so nothing of the
        // old version survives a replace.
        if (isInstalled(name)) {
            if (!force) {
                throw new a(ALREADY_INSTALLED, name);
            }
            deleteSuite(name);
        }
        // The root is the storage name appended to File.a(); every file of the suite is this root
        // plus a fixed suffix from SuiteStore.
        String root = File.a() + name;
        // The encoding file holds UTF-8 in writeUTF form, seven bytes in all.
        writeFile(securityToken, root + SuiteStore.ENCODING_FILE, utf("UTF-8"));
        writeFile(securityToken, root + SuiteStore.JAD_FILE, jad);
        writeFile(securityToken, root + SuiteStore.MANIFEST_FILE, manifest);
        writeFile(securityToken, root + SuiteStore.JAR_FILE, jar);
        byte[][] keys = Permissions.forDomain(securityToken, domain);
        // Written last because listSuites only recognizes suites by their settings file, so an
        // install that fails before this point leaves files that are never listed.
        StoreFlags.saveSuiteState(securityToken, root, keys[1][10], keys, trusted);

        // Only while the scheduler holds a running suite does the new suite become pending, to be
        // handed out once by getPendingSuiteId.
        if (Scheduler.getScheduler().getMIDletSuite() != null) {
            pendingSuiteId = name;
            pendingName = null;
        }
        activeSuite = null;
        return name;
    }

    /** Installs the suite again over the stored one. */
    public String reinstallSuite(String url, boolean force, boolean trusted, SuiteHandler handler)
            throws IOException, a {
        // True is passed for force whatever the caller gives, so a suite stored under the same
        // name is always deleted first.
        return installSuite(url, true, trusted, handler);
    }

    /** The stored suite, to be run from its MIDlet with the given name (or as the suite says). */
    public MIDletSuite getSuite(String storageName, String midletName) {
        // An unknown storage name yields null instead of an exception.
        if (!isInstalled(storageName)) {
            return null;
        }
        String root = File.a() + storageName;
        // The suite store gets the root for its other files and the JAR path built from the same
        // root.
        return new SuiteStore(securityToken, root, storageName, root + SuiteStore.JAR_FILE, midletName);
    }

    /** The stored suite, to be run from its MIDlet with the given number (from 1). */
    public MIDletSuite getSuiteByNumber(String storageName, int number) {
        if (!isInstalled(storageName)) {
            return null;
        }
        String root = File.a() + storageName;
        return new SuiteStore(securityToken, root, storageName, root + SuiteStore.JAR_FILE, number);
    }

    /** The storage names of the installed suites. */
    public String[] listSuites() {
        String storageRoot = File.a();
        // Each element of the vector is taken as a full file name under the storage root.
        Vector files = new File(securityToken).d(storageRoot);
        Vector names = new Vector();
        for (int i = 0; i < files.size(); i++) {
            String file = (String) files.elementAt(i);
            if (file.endsWith(SuiteStore.SETTINGS_FILE)) {
                // The root prefix and the settings suffix are cut off, so root + game +
                // SETTINGS_FILE gives the storage name game.
                names.addElement(file.substring(storageRoot.length(),
                        file.length() - SuiteStore.SETTINGS_FILE.length()));
            }
        }
        String[] list = new String[names.size()];
        names.copyInto(list);
        // An empty storage gives an empty array, never null.
        return list;
    }

    /** Removes all stored files of a suite. */
    public void deleteSuite(String storageName) {
        File file = new File(securityToken);
        // Files are picked by name prefix, so deleting game also matches the files of a suite
        // named game2.
        Vector files = file.d(File.a() + storageName);
        // Taken before anything is deleted, so the suite being removed still appears in the list;
        // ownedByOther ignores it because its name is not longer than storageName.
        String[] names = listSuites();
        for (int i = 0; i < files.size(); i++) {
            // Files of longer-named suites such as game2 are skipped and survive deleting game.
            if (ownedByOther((String) files.elementAt(i), storageName, names)) {
                continue;
            }
            try {
                file.delete((String) files.elementAt(i));
            } catch (IOException e) {
                // A file that cannot be deleted is reported and the loop goes on with the rest.
                e.printStackTrace();
            }
        }
    }

    /** The storage name of the suite to run next, or null; it is handed out once. */
    public String getPendingSuiteId() {
        // Reading clears the field, so a second call returns null until another install sets it.
        String id = pendingSuiteId;
        pendingSuiteId = null;
        return id;
    }

    /** The name of the MIDlet to start in the pending suite, or null. */
    public String getPendingName() {
        return pendingName;
    }

    /** Whether the file belongs to another suite whose storage name starts with the given one. */
    private static boolean ownedByOther(String fileName, String storageName, String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() > storageName.length() && names[i].startsWith(storageName)
                    && fileName.startsWith(File.a() + names[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the whole storage on every call and needs an exact name match; game does not match
     * game2.
     */
    private boolean isInstalled(String storageName) {
        String[] names = listSuites();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(storageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by installSuite and StoreFlags for every stored file.
     */
    static void writeFile(SecurityToken token, String name, byte[] data) throws IOException {
        RandomAccessStream stream = new RandomAccessStream(token);
        stream.a(name, 3);
        try {
            // Truncating first keeps no tail of a longer earlier file when the new data is
            // shorter.
            stream.truncate(0);
            stream.write(data, 0, data.length);
        } finally {
            // Runs in finally, so it happens even when truncating or writing throws.
            stream.e();
        }
    }

    /**
     * Every IOException, from opening or reading, becomes an a with the given reason and the URL.
     */
    private static byte[] download(String url, int reason) throws a {
        try {
            return Connector.openInputStream(url).readAllBytes();
        } catch (IOException e) {
            throw new a(reason, url);
        }
    }

    /**
     * Scans entries in order and returns the bytes of the first entry named exactly
     * META-INF/MANIFEST.MF, with case mattering.
     */
    private static byte[] readManifest(byte[] jar) throws IOException, a {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar));
        for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
            if (entry.getName().equals("META-INF/MANIFEST.MF")) {
                return in.readAllBytes();
            }
        }
        // A JAR without that entry fails like a JAR that could not be loaded.
        throw new a(JAR_NOT_LOADED, "META-INF/MANIFEST.MF");
    }

    /**
     * writeUTF puts a two-byte length before the modified UTF-8 bytes: for UTF-8, length 5 gives
     * 0x00 0x05 and five bytes, seven bytes in all.
     */
    private static byte[] utf(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new java.io.DataOutputStream(bytes).writeUTF(text);
        return bytes.toByteArray();
    }
}
