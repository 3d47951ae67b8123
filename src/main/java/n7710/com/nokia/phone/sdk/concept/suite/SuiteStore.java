/*
 * Implements MIDletSuite for a suite kept in storage, reading its files through RandomAccessStream
 * under paths built from suiteId (or getVendor()) plus fixed suffixes. Attribute data is loaded
 * lazily into suiteAttributes and suiteSettings the first time getProperty or setProperty finds
 * suiteAttributes null. Numbered entry properties are walked by countEntries, resolveEntryName and
 * isAllowed, each stopping at the first missing index. Permission calls go through the
 * per-instance token, built from a passed or the static securityToken and the two-row keys array.
 * isPermitted caches a prompt's outcome in securityLevel, which save writes back together with
 * keys and enabled.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletDescriptor;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import n7710.com.nokia.phone.sdk.prototype.runtime.control.FlowControl;
import n7710.com.sun.midp.io.j2me.storage.File;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;
import n7710.com.sun.midp.midletsuite.JarReader;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

public class SuiteStore
    implements MIDletSuite
{
    /**
     * Filled by loadStore, which always creates it before reading the JAD_FILE, so once loadStore
     * has run it is non-null even if that read failed; getProperty consults it first.
     */
    private n7710.com.sun.midp.midletsuite.b suiteAttributes;

    /**
     * Created only when loadStore's MANIFEST_FILE read gets that far, so it can stay null after
     * loading; getProperty falls back to it when suiteAttributes has no value.
     */
    private n7710.com.sun.midp.midletsuite.c suiteSettings;
    protected static final String emptyPrefix = "",
        emptySuffix = "";
    /**
     * Two byte rows, filled from SETTINGS_FILE by loadKeys or from Permissions.forDomain;
     * getRecordStores hands out copies and save writes the rows themselves.
     */
    private byte[][] keys;
    private SecurityToken token;
    /**
     * Shared by every instance and used for all storage access in this class; initToken sets it.
     */
    private static SecurityToken securityToken;
    private String suiteId;
    private String suiteName;
    private String suiteDomain;
    private String displayName;
    private int securityLevel;
    private boolean enabled;
    /**
     * Every constructor sets -1 to mean not yet counted; getSuiteId caches the entry count here,
     * but only a positive count is reused, so a count of 0 is recomputed on each call.
     */
    private int entryCount;
    private static String defaultKey = decodeString("");
    // names of a suite's stored files after its storage root; SuiteManager and StoreFlags write them
    static final String JAR_FILE = decodeString(""), ENCODING_FILE = decodeString(""),
        JAD_FILE = decodeString(""), MANIFEST_FILE = decodeString(""), SETTINGS_FILE = decodeString("");
    static final String emptyValue = "";

    /**
     * When StoreFlags.toggled is false only the first call with a non-null stored token sticks:
     * once securityToken is set, later calls return early. When toggled is true the current value
     * is written back, so nothing changes.
     */
    static void initToken(SecurityToken securitytoken){
        SecurityToken current = securityToken;
        if(!StoreFlags.toggled)
        {
           if(current != null)
              return;
           current = securitytoken;
        }
        securityToken = current;
    }

    /**
     * The passed token is only used for its a(0) call; token is built from the static
     * securityToken and the given keys, and suiteId stays unset here.
     */
    protected SuiteStore(SecurityToken securitytoken, byte abyte0[][], int i,
                         boolean flag, String s){
        entryCount = -1;
        securitytoken.a(0);
        keys = abyte0;
        token = new SecurityToken(securityToken, keys);
        securityLevel = i;
        enabled = flag;
        suiteName = s;
    }

    /**
     * Unlike the other constructors, token is built from the passed securitytoken, and only when
     * toggled is false; with toggled false and s3 null displayName stays null. The final step uses
     * the flag captured on entry, so when FlowControl.counter is non-zero StoreFlags.toggled
     * becomes the opposite of its value at entry.
     */
    SuiteStore(SecurityToken securitytoken, String s, String s1, String s2,
               String s3, String s4){
        boolean flag = StoreFlags.toggled;
        entryCount = -1;
        securitytoken.a(0);
        suiteId = s;
        suiteName = s1;
        suiteDomain = s2;
        keys = Permissions.forDomain(null, s4);
        if(!flag)
        {
            token = new SecurityToken(securitytoken, keys);
            if(s3 != null)
                displayName = resolveEntryName(s3);
        }else
            displayName = resolveEntryName(s3);
        if(FlowControl.counter != 0)
            StoreFlags.toggled = !flag;
    }

    /**
     * Keys come from loadKeys, so suiteId must be assigned first because loadKeys builds its path
     * from getVendor(); the label break skips displayName when toggled is false and s3 is null.
     */
    SuiteStore(SecurityToken securitytoken, String s, String s1, String s2,
               String s3){
        label0:
        {
            entryCount = -1;
            securitytoken.a(0);
            suiteId = s;
            suiteName = s1;
            suiteDomain = s2;
            loadKeys();
            if(!StoreFlags.toggled)
            {
                token = new SecurityToken(securityToken, keys);
                if(s3 == null)
                    break label0;
            }
            displayName = resolveEntryName(s3);
        }
    }

    /**
     * Chains with a null s3 so displayName is set only here: the property named by a fixed prefix
     * followed by i (for i = 3, the prefix then "3") is parsed and its descriptor's vendor field
     * becomes displayName.
     */
    SuiteStore(SecurityToken securitytoken, String s, String s1, String s2,
               int i){

        this(securitytoken, s, s1, s2, null);
        String s3 = getProperty(new StringBuffer().append(decodeString("")).append(i).toString());
        if(!StoreFlags.toggled)
        {
           if(s3 == null)
              return;
           MIDletDescriptor midletdescriptor = new MIDletDescriptor(s3);
           displayName = midletdescriptor.vendor;
        }
    }

    /**
     * Asks the mirror connection for a count and compares it with a numeric property; for a count
     * of 3 and a property of "5" it prints a message containing 3 and 2. A property that fails to
     * parse stays 0 and prints nothing, and a count of 0 or less skips the check.
     */
    protected void checkMirrorCount(){
        int ai[] = new int[1];
        synchronized(this)
            {
                // Connection 1 is reserved and released inside synchronized(this), and because
                // every Exception is caught and printed, release is still reached after a failed
                // write or read.
                MirrorConnection mirrorconnection = MEMirrorConnectionPool.getInstance().getConnection(1);
                mirrorconnection.reserve();
                try
                {
                    MirrorOutputStream nmirrorOutput = mirrorconnection.getMirrorOutput();
                    MirrorInputStream nmirrorInput = mirrorconnection.getMirrorInput();
                    nmirrorOutput.write(MirrorOutputStream.mirrorTargetToBytes(
                            defaultKey, decodeString(""), false));
                    nmirrorOutput.flush();
                    nmirrorInput.readResponseHeader();
                    ai[0] = nmirrorInput.readInt();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                mirrorconnection.release();
            }
        if(ai[0] > 0){
            String s = getProperty(decodeString(""));
            if(s != null){
                int i = 0;
                try{
                    i = Integer.parseInt(s);
                }
                catch(Exception exception1)
                {
                }
                if(i > ai[0])
                    System.out.println(new StringBuffer()
                                       .append(decodeString(""))
                                       .append(ai[0]).append(decodeString("")).append(
                            i - ai[0])
                                       .append(decodeString("")).toString());
            }
        }
    }

    /**
     * Returns the value from suiteAttributes when present, otherwise from suiteSettings, and null
     * when neither holds it or loading produced no settings. With toggled true the null checks are
     * skipped.
     */
    public String getProperty(String s){
          n7710.com.sun.midp.midletsuite.b suiteattributes = suiteAttributes;
          if(!StoreFlags.toggled)
             if(suiteattributes == null)
          {
                    loadStore();
                    suiteattributes = suiteAttributes;
                    if(!StoreFlags.toggled){
                          if(suiteattributes == null)
                                return null;
                          suiteattributes = suiteAttributes;
                    }
          }
          String attr = suiteattributes.a(s);
          if(!StoreFlags.toggled)
          {
             if(attr == null)
             {
                n7710.com.sun.midp.midletsuite.c suitesettings = suiteSettings;
                if(!StoreFlags.toggled)
                {
                   if(suitesettings == null)
                   {
                      return null;
                   }
                   else
                      suitesettings = suiteSettings;
                }
                return suitesettings.a(s);
             }
          }
          return attr;
    }

    /**
     * Before any write the running suite from the scheduler gets setState(0). With toggled false
     * the value goes to suiteAttributes, which loadStore always creates, so suiteSettings is
     * written only when toggled is true.
     */
    public void setProperty(String s, String s1){
          Scheduler sched = Scheduler.getScheduler();
          MIDletSuite miDletSuite = sched.getMIDletSuite();
          if(!StoreFlags.toggled)
          {
             if(miDletSuite != null)
                miDletSuite.setState(0);
          }else
              miDletSuite.setState(0);
          if(suiteAttributes == null)
             loadStore();
          if(!StoreFlags.toggled)
          {
             if(suiteAttributes != null)
             {
                suiteAttributes.a(s, s1);
                return;
             }
          }
             suiteSettings.a(s, s1);
    }

    /**
     * Returns the number of numbered entries found by countEntries rather than a stored id; with
     * two entries present it returns 2 and caches it in entryCount.
     */
    public int getSuiteId(){
          if(!StoreFlags.toggled)
          {
             if(entryCount > 0)
                return entryCount;
             entryCount = countEntries();
          }
          return entryCount;
    }

    /**
     * Makes a mirror round trip through checkMirrorCount on every call. Without a displayName, a
     * suite with exactly one entry takes the vendor field of the descriptor in a fixed property;
     * any other count returns a fixed string.
     */
    public String getSuiteName(){
            checkMirrorCount();
          if(!StoreFlags.toggled)
          {
             if(displayName != null)
                return displayName;
          }
          if(getSuiteId() == 1){
             MIDletDescriptor miDletDescriptor = new MIDletDescriptor(getProperty(decodeString("")));
             return miDletDescriptor.vendor;
          }else
              return decodeString("");
    }

    public void setState(int i){
            token.a(i);
    }

    public void checkForPermission(int id, String s)
        throws InterruptedException
    {
        // The looked-up property is passed on as the second argument of checkPermission.
        String s1 = getProperty(decodeString(""));
        checkPermission(id, s1, s);
    }

    protected void checkPermission(int key, String s, String s1)
        throws InterruptedException
    {
        String s2 = null;
        try
        {
            int i = s1.indexOf(':');
            if(i != -1)
                s2 = s1.substring(0, i);
        }
        catch(Exception exception)
        {
        }

            token.a(key, Permissions.b(key), Permissions.c(key), s, s1, s2);
    }

    public int getPermissionLevel(String s){
            return token.a(s);
    }

    public String getVendor(){
            return suiteId;
    }

    public String getName(){
            return suiteName;
    }

    /**
     * One leading '/' is dropped, so "/img/a.png" is looked up as "img/a.png"; an empty name
     * throws StringIndexOutOfBoundsException from charAt before the try. An IOException from the
     * JAR read returns null.
     */
    public byte[] readResource(String resourceName){
            if(!StoreFlags.toggled)
            {
               if(resourceName.charAt(0) == '/')
                  resourceName = resourceName.substring(1, resourceName.length());
            }else
            resourceName = resourceName.substring(0, resourceName.length());
            try
            {
                    return JarReader.a(securityToken, new StringBuffer()
                                               .append(getVendor())
                                               .append(JAR_FILE).toString(),
                                               resourceName);
            }
            catch(IOException ioexception)
            {
            }
            return null;
    }

    /**
     * Adds up the value randomaccessstream.h() gives for each name in the vector from
     * file.d(getVendor()); a name whose open or read throws IOException is skipped and adds
     * nothing.
     */
    public int getMidletCount(){
            File file = new File(securityToken);
            RandomAccessStream randomaccessstream = new RandomAccessStream(securityToken);
            int i = 0;
            Vector vector = file.d(getVendor());
            for(int j = 0; j < vector.size(); j++)
            {
                try
                {
                    randomaccessstream.a((String)vector.elementAt(j), 1);
                    int total;
                    try
                    {
                        // The catch closes the stream before rethrowing, so a failing read does
                        // not leave it open.
                        total = i + randomaccessstream.h();
                    }
                    catch(Throwable throwable)
                    {
                        randomaccessstream.e();
                        throw throwable;
                    }
                    // the alternate flow returns the first size without closing the stream
                    if(StoreFlags.toggled)
                        return total;
                    i = total;
                    randomaccessstream.e();
                }
                catch(IOException ioexception)
                {

                }
                if(StoreFlags.toggled)
                    break;
            }

            return i;

    }

    /**
     * With toggled false the stored home value is returned when present, otherwise getMainClass,
     * which returns either a read string or a fixed fallback, so this path never returns null.
     */
    public String getMainClass2(){
             String s = getHome();
             if(!StoreFlags.toggled)
             {
                if(s != null)
                   return s;
                return getMainClass();
             }
            return s;

    }

    public String getJarUrl(){
            return suiteDomain;
    }

    /**
     * Probes indexes 1, 2, 3 and so on until a property is missing; with entries 1 and 2 present i
     * stops at 3 and 2 is returned. With toggled true the loop stops after the first hit, so the
     * result is at most 1.
     */
    protected int countEntries(){
            int i;
            for(i = 1; getProperty(new StringBuffer().append(decodeString("")).append(i).toString()) != null;)
            {
                    i++;
                    if(StoreFlags.toggled)
                        break;
            }
            return i - 1;

    }

    /**
     * Returns the vendor field of the first numbered entry whose descriptor name equals s. If none
     * matches, s itself is returned only when Class.forName(s) loads a class, otherwise null.
     */
    protected String resolveEntryName(String s){
            int i = 1;
            while(true)
            {
                String s1 = getProperty(new StringBuffer().append(decodeString("")).append(i).toString());
                if(s1 == null)
                    try
                    {
                        Class.forName(s);
                        return s;
                    }
                    catch(Exception exception)
                    {
                        return null;
                    }
                MIDletDescriptor midletdescriptor = new MIDletDescriptor(s1);
                if(!StoreFlags.toggled)
                {
                   if(midletdescriptor.name.equals(s))
                      return midletdescriptor.vendor;
                   i++;
                }
            }

    }

    /**
     * Reads three files in order, each in its own try so a missing one leaves only its part
     * unloaded. The ENCODING_FILE string must come first because it is passed to the attribute
     * parse of the JAD_FILE; the MANIFEST_FILE then fills suiteSettings.
     */
    private void loadStore(){
            String s = null;
            RandomAccessStream randomaccessstream = new RandomAccessStream(
                securityToken);
            try
            {
                    randomaccessstream.a(new StringBuffer().append(
                                               suiteId).append(
                                               ENCODING_FILE).toString(),
                                               1);
                    try
                    {
                        DataInputStream datainputstream = randomaccessstream.t();
                        try
                        {
                                s = datainputstream.readUTF();
                        }
                        finally
                        {
                                datainputstream.close();
                        }
                    }
                    finally
                    {
                            // The data stream is closed in the inner finally and the random access
                            // stream in the outer one, so both are closed even when readUTF
                            // throws.
                            randomaccessstream.e();
                    }
            }
            catch(IOException ioexception)
            {
            }
            suiteAttributes = new n7710.com.sun.midp.midletsuite.b();
            try
            {
                    randomaccessstream.a(new StringBuffer().append(
                                               suiteId).append(
                                               JAD_FILE).toString(),
                                               1);
                    try
                    {
                        // readFully must fill exactly the number of bytes h() returned, so a
                        // shorter file raises EOFException, an IOException caught below, leaving
                        // suiteAttributes created but unparsed.
                        byte abyte0[] = new byte[randomaccessstream.h()];
                        DataInputStream datainputstream1 = randomaccessstream.t();
                        try
                        {
                                datainputstream1.readFully(abyte0);
                                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                                suiteAttributes.a(bytearrayinputstream, s);
                                bytearrayinputstream = null;
                                abyte0 = null;
                        }
                        finally
                        {
                                datainputstream1.close();
                        }
                    }
                    finally
                    {
                            randomaccessstream.e();
                    }
            }
            catch(IOException ioexception1)
            {
            }
            try
            {
                    randomaccessstream.a(new StringBuffer().append(
                                               suiteId).append(
                                               MANIFEST_FILE).toString(),
                                               1);
                    try
                    {
                        byte abyte1[] = new byte[randomaccessstream.h()];
                        DataInputStream datainputstream2 = randomaccessstream.t();
                        try
                        {
                                datainputstream2.readFully(abyte1);
                                ByteArrayInputStream bytearrayinputstream1 = new ByteArrayInputStream(abyte1);
                                suiteSettings = new n7710.com.sun.midp.midletsuite.c();
                                suiteSettings.a(bytearrayinputstream1);
                                bytearrayinputstream1 = null;
                                abyte1 = null;
                        }
                        finally
                        {
                                datainputstream2.close();
                        }
                    }
                    finally
                    {
                            randomaccessstream.e();
                    }
            }
            catch(IOException ioexception2)
            {
            }

    }

    /**
     * Returns securityLevel, the value isPermitted updates and save stores as a byte.
     */
    public int getStorageSize(){
            return securityLevel;

    }

    public byte[][] getRecordStores(){
            return copyKeys(keys);
    }

    /**
     * Makes a deep copy of exactly two rows, so callers cannot change keys through the result; a
     * null input returns null, and rows beyond index 1 are not copied.
     */
    protected byte[][] copyKeys(byte abyte0[][]){
          byte abyte1[][] = abyte0;
          if(!StoreFlags.toggled)
          {
             if(abyte0 == null)
                return null;
             abyte1 = new byte[2][];
          }
          for(int i = 0; i < 2; i++){
          abyte1[i] = new byte[abyte0[i].length];
          if(StoreFlags.toggled)
             return abyte0;
          System.arraycopy(abyte0[i], 0, abyte1[i], 0, abyte0[i].length);
          }
          return abyte1;

    }

    /**
     * Writes the level cast to a byte with keys and enabled; an IOException is swallowed, so the
     * caller is not told when saving fails.
     */
    public void save(){
            try {
              StoreFlags.saveSuiteState(securityToken, suiteId, (byte)securityLevel, keys, enabled);
            }
            catch (IOException ex) {
            }

    }

    /**
     * keys always gets two arrays from Permissions.a() before the file is read, so a missing or
     * unreadable file leaves them in place. The file holds a version byte that must be 1, then
     * enabled, the level byte, and two length-prefixed byte runs read into keys[1] first and
     * keys[0] second.
     */
    private void loadKeys(){
            byte abyte0[] = Permissions.a();
            byte abyte1[] = Permissions.a();
            RandomAccessStream randomaccessstream = new RandomAccessStream(securityToken);
            keys = new byte[2][];
            keys[0] = abyte0;
            keys[1] = abyte1;
            try
            {
                    randomaccessstream.a(new StringBuffer().append(getVendor()).append(SETTINGS_FILE).toString(),
                                         1);
                    try
                    {
                          DataInputStream datainputstream = randomaccessstream.t();
                          byte byte0 = datainputstream.readByte();
                          if(!StoreFlags.toggled)
                          {
                        // Any version other than 1 prints a message and returns, keeping the
                        // initial key arrays and the current level and enabled.
                        if(byte0 != 1){
                              System.out.println(decodeString(""));
                              return;
                        }
                        enabled = datainputstream.readBoolean();
                        // Stored as a byte, so the level ranges from -128 to 127; -128 is the
                        // value isPermitted records after a refusal.
                        securityLevel = datainputstream.readByte();
                        byte0 = datainputstream.readByte();
                          }
                          datainputstream.readFully(abyte1, 0, byte0);
                          datainputstream.readFully(abyte0, 0, datainputstream.readByte());
                    }
                    finally
                    {
                            randomaccessstream.e();
                    }
            }
            catch(IOException ioexception)
            {

            }

    }

    /**
     * With toggled false, levels 1 and 2 grant at once and levels -128 and 0 refuse. Any other
     * level asks through SecurityToken.a: result 4 stores 2 and grants, 8 or 16 stores 8 and
     * grants, 64 stores -128 and refuses, anything else stores 32 and refuses. Since 8 and 32 are
     * not cached answers, a later call asks again. With toggled true the result is bit 0 of the
     * level, so odd levels grant.
     */
    public boolean isPermitted(String s)
    {
          int level = securityLevel;
          if(!StoreFlags.toggled)
          {
             if(level != -128 && level != 0)
             {
                switch(level)
                {
                   case 1:
                   case 2:
                   return true;

                }
                final String s7 = getStoredName();
                String vendor;
                String name2;
                MIDletSuite midletsuite = Scheduler.getScheduler().getMIDletSuite();
                // the running suite supplies the names when it is one of these stores
                if(midletsuite instanceof SuiteStore)
                {
                   SuiteStore tsuitestore = (SuiteStore) midletsuite;
                   // A null s selects the default vendor string and any other s the default name,
                   // both from the running suite when it is a SuiteStore.
                   if(s == null)
                      vendor = tsuitestore.getDefaultVendor();
                   else
                      vendor = tsuitestore.getDefaultName();
                   name2 = tsuitestore.getStoredName();
                }else
                {
                   if(s == null)
                      vendor = getDefaultVendor();
                   else
                      vendor = getDefaultName();
                   name2 = n7710.com.sun.midp.lcdui.b.a(decodeString(""));
                }

                try
                {
                   int i = SecurityToken.a(securityToken, decodeString(""), vendor, s7, name2, null, 4, securityLevel);
                   switch(i)
                   {
                      case 4: // '\004'
                       securityLevel = 2;
                       return true;

                      case 8: // '\b'
                      case 16: // '\020'
                       securityLevel = 8;
                       return true;

                      case 64: // '@'
                       securityLevel = -128;
                       return false;
                      default:
                       break;
                   }
                }
                catch(InterruptedException interruptedexception)
                {

                   // An interrupted prompt refuses without changing securityLevel, so the next
                   // call asks again.
                   return false;
                }
                securityLevel = 32;
                return false;
             }
             level = 0;
          }

          return (level & 1) != 0;

    }

    public boolean isTrusted(){
            return enabled;
    }

    /**
     * Returns true when any numbered entry's descriptor vendor field equals s, and false at the
     * first missing index; a null s never matches, since equals(null) is false.
     */
    public boolean isAllowed(String s){
            int i = 1;
            while(true)
            {
                String s1 = getProperty(new StringBuffer()
                                                     .append(decodeString(""))
                                                     .append(i).toString());
                if(s1 == null)
                    return false;
                MIDletDescriptor midletdescriptor = new MIDletDescriptor(s1);
                if(!StoreFlags.toggled)
                {
                   if(midletdescriptor.vendor.equals(s))
                   {

                      return true;
                   }
                   i++;
                }
            }

    }

    protected String getDefaultName(){
            return decodeString("");
    }

    protected String getDefaultVendor(){
            return decodeString("");
    }

    /**
     * Reads a fixed property through getProperty, so it can trigger loadStore and returns null
     * when the property is absent.
     */
    protected String getStoredName(){
            return getProperty(decodeString(""));
    }

    /**
     * Reads one UTF string from a file named by getVendor() plus a fixed suffix; any exception
     * returns null, and the finally closes the stream even after a successful return.
     */
    public String getHome(){

            RandomAccessStream randomaccessstream = new RandomAccessStream(securityToken);
            try
            {
                    randomaccessstream.a(new StringBuffer().append(
                                               getVendor()).append(
                                               decodeString("")).toString(),
                                               1);
                    DataInputStream datainputstream = randomaccessstream.t();
                    return datainputstream.readUTF();
            }
            catch(Exception exception)
            {
                    return null;
            }
            finally{
                  try
                  {
                          randomaccessstream.e();

                  }
                  catch(IOException ioexception) { }
            }

    }

    /**
     * Same read pattern as getHome but from its own fixed suffix, returning a fixed string instead
     * of null on any failure.
     */
    public String getMainClass(){
            RandomAccessStream randomaccessstream = new RandomAccessStream(securityToken);
            try
            {
                    randomaccessstream.a(new StringBuffer().append(
                                               getVendor()).append(
                                               decodeString("")).toString(),
                                               1);
                    DataInputStream datainputstream = randomaccessstream.t();
                    return datainputstream.readUTF();
            }
            catch(Exception exception)
            {
                    return decodeString("");
            }
            finally
            {
                    try
                    {
                            randomaccessstream.e();
                    }
                    catch(IOException ioexception) { }
            }
    }

    /**
     * XORs each character with a key picked by position modulo 5, so positions 0 and 5 use the
     * same key; the length is kept, and applying it twice gives back the input because XOR with
     * the same key cancels.
     */
    private static String decodeString(String s)
    {
            char ac[] = s.toCharArray();
            int i = ac.length;
            int j = 0;
            while (j < i)
            {
                    int key;
                    switch(j % 5)
                    {
                    case 0:
                            key = 81;
                            break;
                    case 1:
                            key = 125;
                            break;
                    case 2:
                            key = 110;
                            break;
                    case 3:
                            key = 81;
                            break;
                    default:
                            key = 124;
                            break;
                    }
                    ac[j] = (char)(ac[j] ^ key);
                    j++;
            }
            return new String(ac);
    }
}
