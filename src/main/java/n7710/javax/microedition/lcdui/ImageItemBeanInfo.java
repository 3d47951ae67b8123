/*
 * Gives a design tool its metadata for a bean class through DesignerBeanInfo. The constructor
 * fills the inherited fields: the bean class (cached in a static), named attributes, a table of
 * property rows and per-property attributes. getPropertyDescriptors turns each row into a
 * PropertyDescriptor. Column 0 is the name and column 1 the short description. Columns 2 and 3
 * hold the accessor names, column 4 the editor class, columns 5 and 6 the expert and hidden flags,
 * and column 7 a type name. getIcon builds a resource name from the icon type and loads it through
 * the base class.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class ImageItemBeanInfo extends DesignerBeanInfo {

    /**
     * The first constructor resolves the class, and later instances reuse this reference.
     */
    static Class beanClassRef;

    public ImageItemBeanInfo() {
        /* Enter data to initialize the Superclass with */
        super.beanClass = (beanClassRef == null) ? (beanClassRef =
            classForName(unscramble(""))) : beanClassRef;

        /* Enter data to initialize named attributes for the Superclass with */
        super.namedAttributes = new Object[][] { { unscramble(""), Boolean.FALSE } };

        /* Enter data to initialize PropertyDescriptors for the Superclass with */
        super.propertyDescriptors = new String[][] {
            { unscramble(""),
              "", "", "", null, unscramble(""), unscramble(""), unscramble("") },

            { unscramble(""),
              "", "", "", null, unscramble(""), unscramble("") },

            { unscramble(""),
              "", "", "",
                unscramble(""), unscramble(""), unscramble(""), unscramble("") }
        };

        /* Enter data to initialize PropertyDescriptorAttributes for the Superclass with */
        super.propertyDescriptorAttributes = new Object[][] {
            { unscramble(""),
              new Object[] {
                unscramble(""), new Integer(0), unscramble(""),
                unscramble(""), new Integer(1),
                unscramble(""), unscramble(""), new Integer(2), unscramble("")
              }
            }, null, null
        };
    }

    public java.awt.Image getIcon(int iconType) {
        String resName = unscramble("");

        // An unknown icon type adds nothing to the base name, and the common suffix is still
        // appended before loading.
        switch (iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            resName += unscramble("");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            resName += unscramble("");
            break;
        case BeanInfo.ICON_MONO_16x16:
            resName += unscramble("");
            break;
        case BeanInfo.ICON_MONO_32x32:
            resName += unscramble("");
            break;
        default:
            break;
        }

        return super.loadImage(resName + unscramble(""));
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propertyDescriptors == null) {
            return null;
        }

        try {
            PropertyDescriptor[] pds = new PropertyDescriptor[propertyDescriptors.length];

            /* Cache ClassLoader reference for loading Property Editor classes */
            ClassLoader classLoader = getClass().getClassLoader();

            /* Loop through PropertyDescriptors array to set remaining values */
            for (int i = 0; i < pds.length; i++) {
                // Rows that name a type in column 7 resolve their accessors by reflection and
                // ignore the accessor-name columns 2 and 3.
                if (propertyDescriptors[i].length > 7 &&
                    propertyDescriptors[i][7] != null) {

                    /* Get property name and capitalize the first letter */
                    String propertyName = normalizeName(propertyDescriptors[i][0]);

                    Method readMethod = null;
                    Method writeMethod = null;
                    Class propertyType = null;

                    try {
                        /* Resolve the property type from the type name in column 7. */
                        String parameterType = propertyDescriptors[i][7];
                        // The primitive names are tested in a fixed order by prefix. Any other
                        // name is loaded with Class.forName.
                        if (parameterType.indexOf(unscramble("")) != -1) {
                            if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = int.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = short.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = long.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = byte.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = float.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = double.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = char.class;
                            } else if (parameterType.indexOf(unscramble("")) == 0) {
                                propertyType = boolean.class;
                            } else {
                                propertyType = Class.forName(parameterType);
                            }
                        } else {
                            if (parameterType.indexOf(unscramble("")) == 0) {
                                /* Special case for arrays */
                                propertyType = (new String[0]).getClass();
                            } else {
                                propertyType = Class.forName(parameterType);
                            }
                        }

                        /* Look up the write method; it stays null if missing */
                        writeMethod = beanClass
                            .getMethod(unscramble("") + propertyName, new Class[] { propertyType });
                    } catch (Exception e) { }

                    /* Boolean properties try an alternative read method first */
                    if (propertyType == boolean.class) {
                        try {
                            readMethod = beanClass
                                .getMethod(unscramble("") + propertyName, new Class[] { });
                        } catch (Exception e) { }
                    }

                    if (readMethod == null) {
                        try {
                            readMethod = beanClass
                                .getMethod(unscramble("") + propertyName, new Class[] { });
                        } catch (Exception e) {
                            System.err.println(unscramble("")
                                               + beanClass.getName() +
                            " " + propertyDescriptors[i][0] +
                                               unscramble("") );
                            // Without a read method the row is skipped. pds[i] stays null, and
                            // none of the settings below are applied to it, so callers may get
                            // null entries.
                            continue;
                        }
                    }

                    /* Build the descriptor from the resolved accessors */
                    pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], readMethod, writeMethod);
                } else if (propertyDescriptors[i][2] != null &&
                           propertyDescriptors[i][2].length() == 0 &&
                           propertyDescriptors[i][3] != null &&
                           propertyDescriptors[i][3].length() == 0) {

                    /*
                     * Both accessor names are empty, so PropertyDescriptor
                     * uses its default accessor names.
                     */
                    pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], this.beanClass);
                } else {
                    /* Accessor names are given, so use all
                     * available constructor data. */
                    pds[i] = new PropertyDescriptor(propertyDescriptors[i][0], this.beanClass,
                                                    propertyDescriptors[i][2], propertyDescriptors[i][3]);
                }

                if (propertyDescriptors[i][1] != null) {
                    pds[i].setShortDescription(propertyDescriptors[i][1]);
                }

                if (propertyDescriptors[i].length > 4 &&
                    propertyDescriptors[i][4] != null) {

                    /* A PropertyEditor class is defined, so use it */
                    Class editorClass = null;

                    // If the fallback loadClass also fails, the outer catch prints the trace and
                    // the whole method returns null, dropping the descriptors already built.
                    try {
                        /*
                         * Try using the default Class.forName method
                         * first. If this throws a ClassNotFoundException, we
                         * fall back to the ClassLoader.loadClass() method.
                         */
                        editorClass = Class.forName(propertyDescriptors[i][4]);
                    } catch (ClassNotFoundException e) {
                        /*
                         * Load the PropertyEditor through the cached
                         * ClassLoader of this class.
                         */
                        editorClass = classLoader.loadClass(propertyDescriptors[i][4]);
                    }

                    pds[i].setPropertyEditorClass(editorClass);
                }

                if (propertyDescriptors[i].length > 5 &&
                    propertyDescriptors[i][5] != null) {

                    // The flag is compared case-insensitively with a fixed word. Any other value
                    // sets expert to false instead of leaving it at the default.
                    boolean expert =
                        (propertyDescriptors[i][5].toLowerCase()
                         .equals(unscramble("")));
                    pds[i].setExpert(expert);
                }

                if (propertyDescriptors[i].length > 6 &&
                    propertyDescriptors[i][6] != null) {

                    boolean hidden =
                        (propertyDescriptors[i][6].toLowerCase()
                         .equals(unscramble("")));
                    pds[i].setHidden(hidden);
                }

                /* Add named attributes for this property */
                if (this.propertyDescriptorAttributes != null &&
                    i < this.propertyDescriptorAttributes.length &&
                    this.propertyDescriptorAttributes[i] != null) {

                    pds[i].setValue(this.propertyDescriptorAttributes[i][0].toString(),
                                    this.propertyDescriptorAttributes[i][1]);
                }
            }

            return pds;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        // Reached only after a checked class or introspection failure, so the caller gets null
        // just as it does for a missing table.
        return null;
    }

    /**
     * Empty input is returned unchanged. Otherwise the first character is upper-cased, so a name
     * such as "title" without the marker becomes "Title" for the accessor lookups.
     */
    static String normalizeName(String s) {
        if (s.length() == 0) {
            return s;
        }
        if (s.indexOf(unscramble("")) != -1) {
            s = s.substring(0, s.indexOf(""));
        }
        char[] ca = s.toCharArray();
        ca[0] = Character.toUpperCase(ca[0]);
        return new String(ca);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the call can sit inside
     * the constructor's field assignment.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /* Decodes a string XOR-ed with a repeating five-value key. */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;

        while (index < length) {
            int key;
            // The key repeats every five characters, so index 5 uses the same key as index 0.
            switch (index % 5) {
            case 0: key = 107; break;
            case 1: key = 8; break;
            case 2: key = 63; break;
            case 3: key = 39; break;
            default: key = 14; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars);
    }
}
