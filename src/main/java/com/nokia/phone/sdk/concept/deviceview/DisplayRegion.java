/*
 * Builds a key or screen area from an XML element: a rectangle plus its labels, key code,
 * character code, value, alternative key code and a fixed flag. The constructor reads four bounds
 * numbers from one attribute, then parseAttributes fills the remaining fields. Each numeric field
 * keeps UNSET_VALUE when nothing usable is found. Many steps read the shared static
 * DeviceDisplay.headless flag and skip or change work when it is true. The constructor can also
 * invert that flag, which changes how later instances parse.
 */
package com.nokia.phone.sdk.concept.deviceview;

import java.awt.Rectangle;

import n7710.com.nokia.phone.sdk.concept.util.ArrayValueParser;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class DisplayRegion extends Rectangle {
    /**
     * Sentinel -10001 marking a field that no attribute supplied or that could not be parsed;
     * parseInt and mapNameToCode also return it on failure.
     */
    public static final int UNSET_VALUE = -10001;
    private String label = "";
    private String altLabel = "";
    private int keyCode = UNSET_VALUE;
    private int charCode = UNSET_VALUE;
    private int value = UNSET_VALUE;
    private int altKeyCode = UNSET_VALUE;
    private boolean fixed = false;
    private boolean explicit = false;

    public DisplayRegion(XMLElement elem) {
        // Starts as four zeros, so a missing bounds attribute gives an empty rectangle at the
        // origin; a parsed array shorter than four values would throw in setBounds.
        int[] boundary = new int[4];
        // Snapshot taken before the shared flag may be inverted below, so this constructor uses
        // one consistent value throughout.
        boolean cb = DeviceDisplay.headless;
        if (!cb) {
            if (elem.containsAttribute(unscramble(""))) {
                boundary = (int[])ArrayValueParser.parseArray(elem.getAttributeValue(unscramble("")), Integer.TYPE);
            }
            this.setBounds(boundary[0], boundary[1], boundary[2], boundary[3]);
            this.parseAttributes(elem);
        }
        // When PrototypeState.counter is non-zero, the shared flag becomes the opposite of the
        // value read at entry, changing behaviour for later readers of DeviceDisplay.headless.
        if (PrototypeState.counter != 0) {
            DeviceDisplay.headless = !cb;
        }
    }

    /**
     * Order matters: keyCode is parsed before charCode and value because both fall back to it when
     * their attributes are absent.
     */
    protected void parseAttributes(XMLElement elem) {
        boolean cb = DeviceDisplay.headless;
        // A missing label leaves null rather than "", which is what makes getLabel build one from
        // the key code.
        if (elem.containsAttribute(unscramble(""))) {
            this.label = elem.getAttributeValue(unscramble(""));
            if (cb) {
                this.label = null;
            }
        } else {
            this.label = null;
        }
        if (elem.containsAttribute(unscramble(""))) {
            this.altLabel = elem.getAttributeValue(unscramble(""));
            if (cb) {
                this.altLabel = null;
            }
        } else {
            this.altLabel = null;
        }
        String s1 = "";
        XMLElement elem2 = (elem);
        String s2 = (unscramble(""));
        // Sets explicit only when this attribute is present; otherwise the key code comes from
        // another attribute. When headless, the attribute is read without a presence check.
        if (!cb) {
            if (elem2.containsAttribute(s2)) {
                s1 = elem.getAttributeValue(unscramble(""));
                explicit = true;
                if (cb) {
                    s1 = elem.getAttributeValue(unscramble(""));
                }
            } else {
                s1 = elem.getAttributeValue(unscramble(""));
            }
        } else {
            s1 = elem2.getAttributeValue(s2);
        }
        this.keyCode = parseInt(s1);
        XMLElement elem3 = (elem);
        String s3 = (unscramble(""));
        // Without its own attribute, charCode copies keyCode.
        if (!cb) {
            if (!elem3.containsAttribute(s3)) {
                this.charCode = keyCode;
                if (cb) {
                    this.charCode = parseInt(elem.getAttributeValue(unscramble("")));
                }
            } else {
                this.charCode = parseInt(elem.getAttributeValue(unscramble("")));
            }
        } else {
            this.charCode = parseInt(elem3.getAttributeValue(s3));
        }
        XMLElement elem4 = (elem);
        String s4 = (unscramble(""));
        // The labelled block lets the absent-attribute case copy keyCode and break out, skipping
        // all parsing of value.
        valueBlock: {
            if (!cb) {
                if (!elem4.containsAttribute(s4)) {
                    this.value = keyCode;
                    if (cb) {
                        elem4 = (elem);
                        s4 = (unscramble(""));
                    } else {
                        break valueBlock;
                    }
                } else {
                    elem4 = (elem);
                    s4 = (unscramble(""));
                }
            }
            s1 = elem4.getAttributeValue(s4);
            try {
                this.value = new Integer(s1).intValue();
            } catch (Exception ex) {
                // not a number: look the name up as a public static field of this class
                try {
                    Class c;
                    if (!cb) {
                        // The class is resolved by name once and kept in the static cache for
                        // later symbolic lookups. When headless the cache is used as is; if it was
                        // never filled, the resulting exception is caught and value becomes
                        // UNSET_VALUE.
                        c = cachedClass;
                        if (c == null) {
                            c = loadClass(unscramble(""));
                            DisplayRegion.cachedClass = c;
                        } else {
                            c = cachedClass;
                        }
                        // Works only for a public static field readable as int; a missing,
                        // non-static or wrongly typed field throws and ends in UNSET_VALUE.
                        this.value = c.getField(s1).getInt(null);
                    } else {
                        c = cachedClass;
                        this.value = c.getField(s1).getInt(null);
                    }
                } catch (Exception ex2) {
                    this.value = UNSET_VALUE;
                }
            }
        }
        XMLElement elem5 = (elem);
        String s5 = (unscramble(""));
        // Without an alternative key attribute, altKeyCode stays UNSET_VALUE and fixed is set
        // before the early return.
        if (!cb) {
            if (!elem5.containsAttribute(s5)) {
                this.altKeyCode = UNSET_VALUE;
                if (!cb) {
                    this.fixed = elem.containsAttribute(unscramble(""));
                }
                return;
            } else {
                elem5 = (elem);
                s5 = (unscramble(""));
            }
        }
        s1 = elem5.getAttributeValue(s5);
        try {
            // Numeric text is used directly; any other text goes through mapNameToCode. A null
            // value makes that call throw NullPointerException out of the constructor.
            this.altKeyCode = new Integer(s1).intValue();
        } catch (Exception ex3) {
            this.altKeyCode = mapNameToCode(s1);
        }
        // fixed depends only on the attribute being present, not on its text.
        this.fixed = elem.containsAttribute(unscramble(""));
    }

    /**
     * Tries a decimal parse first, then the character code of the first character: "7" gives 7 but
     * "#" gives 35. A null or empty string fails both and gives UNSET_VALUE.
     */
    protected int parseInt(String s) {
        try {
            return new Integer(s).intValue();
        } catch (Exception ex) {
            try {
                return new Integer((int)s.toCharArray()[0]).intValue();
            } catch (Exception ex2) {
            }
        }
        return UNSET_VALUE;
    }

    /**
     * Upper-cases the name and compares it with a fixed sequence of names. It returns the code of
     * the first match (1, 2, 5, 6, 8, 9, 10, 11 or 12) and UNSET_VALUE when none match. When
     * headless, only the first comparison runs and the result is 1 or 0.
     */
    protected int mapNameToCode(String s) {
        boolean cb = DeviceDisplay.headless;
        s = s.toUpperCase();
        int flag = s.equals(unscramble("")) ? 1 : 0;
        if (!cb) {
            if (flag != 0) {
                return 1;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 2;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 5;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 6;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 8;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 9;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 10;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 11;
            }
            flag = s.equals(unscramble("")) ? 1 : 0;
        }
        if (!cb) {
            if (flag != 0) {
                return 12;
            }
            flag = UNSET_VALUE;
        }
        return flag;
    }

    /**
     * A stored label is returned as is. If it is null and the display is not headless, a
     * one-character string from keyCode is returned, e.g. keyCode 65 gives "A". When headless the
     * field is returned even if null.
     */
    public String getLabel() {
        String s = this.label;
        if (!DeviceDisplay.headless) {
            if (s != null) {
                return this.label;
            }
            s = new String(new char[] {
                        (char)this.keyCode
                    });
        }
        return s;
    }

    /**
     * Same fallback as getLabel, but built from charCode.
     */
    public String getAltLabel() {
        String s = this.altLabel;
        if (!DeviceDisplay.headless) {
            if (s != null) {
                return this.altLabel;
            }
            s = new String(new char[] {
                        (char)this.charCode
                    });
        }
        return s;
    }

    public boolean isExplicit() {
        return this.explicit;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public int getCharCode() {
        return this.charCode;
    }

    public int getValue() {
        return this.value;
    }

    public int getAltKeyCode() {
        return this.altKeyCode;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setAltKeyCode(int altKeyCode) {
        this.altKeyCode = altKeyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCharCode(int charCode) {
        this.charCode = charCode;
    }

    /**
     * Shared by all instances and filled lazily at the first non-numeric value lookup.
     */
    private static Class cachedClass;

    /**
     * Turns the checked ClassNotFoundException into an Error. parseAttributes catches only
     * Exception, so a missing class propagates out of the constructor.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    // XOR-decodes a string with a repeating five-value key
    private static String unscramble(String data) {
        char[] dc = data.toCharArray();
        int dl = dc.length, i = 0;
        while (i < dl) {
            // XOR is its own inverse, so applying this transform twice returns the input.
            dc[i] = (char)(dc[i] ^ ((i % 5 == 0) ? 0x60 : ((i % 5 == 1) ? 0x60 : ((i % 5 == 2) ? 0x73 : ((i % 5 == 3) ? 0x53 : 0x22)))));
            i++;
        }
        return new String(dc);
    }

}
