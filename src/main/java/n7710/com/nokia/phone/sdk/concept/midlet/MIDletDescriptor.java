/*
 * Builds a MIDlet name, version and vendor record, either from one combined string split into
 * fields by a helper, or from three separate values.
 */
package n7710.com.nokia.phone.sdk.concept.midlet;

import java.util.Vector;

import n7710.com.sun.midp.io.i;

public class MIDletDescriptor {

    public String name;
    public String version;
    public String vendor;

    /**
     * Fields are filled in order and parsing stops at the first missing one. For example, a string
     * yielding two fields sets name and version and leaves vendor null. A null input leaves all
     * three null.
     */
    public MIDletDescriptor(String nameVersionVendor) {
        if (nameVersionVendor == null) { // check null
            return;
        }

        Vector fields = i.b(nameVersionVendor); // parse string
        int size = fields.size();

        if (size <= 0) { // no fields
            return;
        }

        name = (String) fields.elementAt(0); // first is name
        size = fields.size();

        if (size <= 1) { // no version
            return;
        }
        version = (String) fields.elementAt(1); // second is version
        size = version.length();

        // An empty version or vendor becomes null, but an empty name is kept as given.
        if (size == 0) { // empty version
            version = null;
        }
        size = fields.size();

        if (size <= 2) { // no vendor
            return;
        }
        vendor = (String) fields.elementAt(2); // third is vendor
        size = vendor.length();

        if (size == 0) { // empty
            vendor = null;
        }
    }

    /**
     * Stores the values unchanged, so empty strings are not turned into null here.
     */
    public MIDletDescriptor(String n, String v, String i) {
        name = n;
        version = v;
        vendor = i;
    }
}
