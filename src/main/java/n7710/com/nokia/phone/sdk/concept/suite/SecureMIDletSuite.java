/*
 * Builds MIDletSuite objects from a security token, a permission domain and, when a storage id is
 * given, properties read from storage. createSuite derives the disabled flag and forwards to
 * createSuiteWithOptions. That method reads the domain's permission rows, constructs the suite,
 * loads stored properties, applies extra attribute pairs and fills the name, vendor and version
 * fields that the getters return. SuiteFlags.altFlow is read on many calls and switches to a
 * shorter path: one stored attribute, an id of 1 and no property writes.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import n7710.com.sun.midp.io.j2me.storage.File;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

public class SecureMIDletSuite extends SuiteStore
{
  /**
   * Filled from stored bytes and attrib pairs, read by getProperty and changed by setProperty; it
   * is set at declaration and never reassigned here.
   */
  private n7710.com.sun.midp.midletsuite.b properties = new n7710.com.sun.midp.midletsuite.b();

  private String label = null;

  private String storagePath = null;

  private byte[] rawData;

  /**
   * Stays -1 only until createSuiteWithOptions assigns it; getSuiteId returns it.
   */
  private int state = -1;

  private String vendorName;

  private String versionName;

  /**
   * Arguments change position on the way through: id becomes controllerId, host becomes version,
   * and controllerId becomes vendor. Off altFlow, disabled is true only for a non-null
   * controllerId that differs from the decoded value.
   */
  public static MIDletSuite createSuite(SecurityToken token, String id, String name, String host, String controllerId) throws IOException, n7710.com.sun.midp.midletsuite.a
  {
    boolean disabled;
    if (!SuiteFlags.altFlow) {
      disabled = (controllerId != null) && !controllerId.equals(decode(""));
    } else {
      disabled = controllerId.equals(decode(""));
    }
    return createSuiteWithOptions(token, id, name, host, null, null, controllerId, disabled, null, null);
  }

  public static MIDletSuite createSuiteWithOptions(SecurityToken token, String controllerId, String name, String version, String[] attrib, String[] attribValue, String vendor, boolean disabled, String appVendor, String appVersion)
    throws IOException, n7710.com.sun.midp.midletsuite.a
  {
    boolean altFlow = SuiteFlags.altFlow;
    if (!altFlow && vendor == null) {
      vendor = decode("");
    }
    // Row 1, index 10 of the domain's permission table gives the default restrictor.
    byte[][] attr = Permissions.forDomain(token, vendor);
    int defaultRestrictor = attr[1][10];
    // A domain value of 1 maps to restrictor 4; other values pass through unchanged.
    if (!altFlow && defaultRestrictor == 1) {
      defaultRestrictor = 4;
    }
    SecureMIDletSuite suite = new SecureMIDletSuite(token, attr, defaultRestrictor, disabled, version);
    if (controllerId != null) {
      // Opens the stream for controllerId with argument 1; the finally block makes in.e() follow
      // the read even when reading or parsing throws.
      RandomAccessStream in = new RandomAccessStream(token);
      in.a(controllerId, 1);
      try {
        byte[] buffer = readAll(in);
        suite.properties.a(new ByteArrayInputStream(buffer));
      } finally {
        in.e();
      }
      // Without altFlow the id is the count from countEntries; with altFlow it is 1, as when no
      // controllerId is given.
      suite.state = suite.countEntries();
      if (altFlow) {
        suite.state = 1;
      }
    } else {
      suite.state = 1;
    }
    boolean attributesCut = false;
    if (attrib != null) {
      // attrib and attribValue pair by index, so attribValue needs at least attrib.length entries.
      // Under altFlow only the first pair is stored, and storagePath is then left null.
      for (int index = 0; index < attrib.length; ++index) {
        suite.properties.b(attrib[index], attribValue[index]);
        if (altFlow) {
          attributesCut = true;
          break;
        }
      }
    }
    if (!attributesCut) {
      suite.storagePath = (File.a() + version);
    }
    // Off altFlow, label is name and vendorName falls back to a decoded default when appVendor is
    // null. Under altFlow, label stays null and vendorName is name unless attributes were cut.
    if (!altFlow) {
      suite.label = name;
      suite.vendorName = (appVendor != null ? appVendor : decode(""));
    } else if (attributesCut) {
      suite.vendorName = decode("");
    } else {
      suite.vendorName = name;
    }
    suite.versionName = (!altFlow && appVersion != null ? appVersion : decode(""));
    return suite;
  }

  private static byte[] readAll(RandomAccessStream in) throws IOException
  {
    boolean altFlow = SuiteFlags.altFlow;
    byte[] buf = new byte[256];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    boolean done = false;
    // The loop keeps appending while the call returns a positive count and ends on 0 or less;
    // returns of 256, 256, 88, then 0 give 600 bytes. Under altFlow it breaks after one call
    // without keeping anything, so an empty array is returned.
    while (!done) {
      int n = in.a(buf, 0, buf.length);
      if (altFlow)
        break;
      if (n > 0)
        out.write(buf, 0, n);
      else
        done = true;
    }
    return out.toByteArray();
  }

  private SecureMIDletSuite(SecurityToken token, byte[][] attr, int restrictor, boolean enabled, String version)
  {
    super(token, attr, restrictor, enabled, version);
  }

  public String getProperty(String key) {
    return ((!SuiteFlags.altFlow && this.properties == null) ? super.getProperty(key) : this.properties.a(key));
  }

  public void setProperty(String key, String value) {
    MIDletSuite loader = Scheduler.getScheduler().getMIDletSuite();
    if (SuiteFlags.altFlow) {
      return;
    }
    // The scheduler's current suite gets state 0 before the new value is stored.
    if (loader != null) {
      loader.setState(0);
    }
    this.properties.a(key, value);
  }

  public int getSuiteId() {
    return this.state;
  }

  public String getSuiteName() {
    checkMirrorCount();
    if (SuiteFlags.altFlow) {
      return this.label;
    }
    return (this.label != null ? this.label : decode(""));
  }

  public void checkForPermission(int permId, String notifyResource) throws InterruptedException {
    String resource = getProperty(decode(""));
    if (SuiteFlags.altFlow) {
      return;
    }
    // Falls back to the label when the property is absent, before the superclass permission check.
    resource = (resource != null ? resource : this.label);
    super.checkPermission(permId, resource, notifyResource);
  }

  public String getVendor() {
    return this.storagePath;
  }

  public byte[] readResource(String name) {
    return null;
  }

  public int getMidletCount() {
    return 0;
  }

  public String getJarUrl() {
    return null;
  }

  public void save()
  {
  }

  protected String getDefaultName() {
    return this.vendorName; }

  protected String getDefaultVendor() {
    return this.versionName; }

  protected String getStoredName() {
    String name = getProperty(decode(""));
    if (SuiteFlags.altFlow) {
      return name;
    }
    // The property value wins, and the label is used when it is null.
    return (name != null ? name : this.label);
  }

  public String getHome() {
    return null;
  }

  public String getMainClass() {
    return decode("");
  }

  // Unmasks an embedded string with a repeating five-value XOR key.
  private static String decode(String str)
  {
    char[] sd = str.toCharArray();
    int cap = sd.length;

    int k = 0;
    while (k < cap) {
      // Same cycling as the other decode helpers but with this class's own five key values.
      char c = sd[k];
      switch (k % 5)
      {
      case 0:
        c ^= 126;
        break;
      case 1:
        c ^= 23;
        break;
      case 2:
        c ^= 70;
        break;
      case 3:
        c ^= 63;
        break;
      default:
        c ^= 19;
      }

      sd[(k++)] = c;
    }
    return new String(sd);
  }
}
