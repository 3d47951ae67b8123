/*
 * Splits comma-separated text into trimmed fields with a static helper; the class is never
 * instantiated.
 */
package n7710.com.sun.midp.io;

import java.util.Vector;

/**
 * Splits attribute values.
 */
public class i {

    private i() {
    }

    /**
     * Splits a comma-separated value into its fields, each trimmed of surrounding white space;
     * empty fields are kept as empty strings.
     */
    public static Vector b(String value) {
        Vector fields = new Vector();
        int start = 0;
        // Pieces between commas are added here and the tail after the last comma below: "a, b,,c"
        // gives "a", "b", "" and "c".
        for (int comma; (comma = value.indexOf(',', start)) >= 0; start = comma + 1) {
            fields.addElement(value.substring(start, comma).trim());
        }
        fields.addElement(value.substring(start).trim());
        return fields;
    }
}
