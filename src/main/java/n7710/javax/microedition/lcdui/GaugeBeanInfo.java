/*
 * Describes a gauge component to a JavaBeans design tool. The constructor fills inherited tables
 * with the bean class, one named attribute and three property rows. getPropertyDescriptors later
 * turns each row into a java.beans.PropertyDescriptor, finding accessor methods by reflection when
 * a row carries a type name. getIcon picks an image name by icon kind and hands it to the
 * inherited loader. The names in the tables and lookups go through decodeString, and normalizeName
 * shapes a property name into an accessor-name suffix.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class GaugeBeanInfo extends DesignerBeanInfo {
    /**
     * Shared by every instance and filled on the first construction, so later instances reuse the
     * loaded Class instead of looking it up again.
     */
    static Class gaugeClass;

    public GaugeBeanInfo() {
        // classForName turns a missing class into a NoClassDefFoundError, so a failed lookup
        // aborts construction rather than leaving beanClass null.
        beanClass = gaugeClass == null ? (gaugeClass = classForName(decodeString(""))) : gaugeClass;
        namedAttributes = new Object[][]{
                {decodeString(""),Boolean.FALSE
        },
        }
        ;
        // Each row reads: 0 property name, 1 short description, 2 read method name, 3 write method
        // name, 4 editor class name, 5 expert flag, 6 hidden flag, 7 optional type name; only the
        // first row has eight entries.
        propertyDescriptors = new String[][]{
                {
                decodeString(""),"","",""
            ,null,decodeString(""),decodeString(""),decodeString(""),
        },
        {
                decodeString(""),"","",""
            ,null,decodeString(""),decodeString(""),
        },
        {
                decodeString(""),"","",""
            ,null,decodeString(""),decodeString(""),
        },
        }
        ;
    }

    public java.awt.Image getIcon(int type) {
        String imageName = decodeString("");
        switch (type) {
        case java.beans.BeanInfo.ICON_COLOR_16x16: {
            imageName += decodeString("");
            break;
        }

        case java.beans.BeanInfo.ICON_COLOR_32x32: {
            imageName += decodeString("");
            break;
        }

        case java.beans.BeanInfo.ICON_MONO_16x16: {
            imageName += decodeString("");
            break;
        }

        case java.beans.BeanInfo.ICON_MONO_32x32: {
            imageName += decodeString("");
            break;
        }

        }
        return loadImage(imageName + decodeString(""));
    }

    public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
        if (propertyDescriptors == null) {
            return null;
        }
        try {
            // One slot per row, in row order, so propertyDescriptorAttributes entries line up with
            // rows by index.
            java.beans.PropertyDescriptor[] results = new java.beans.PropertyDescriptor[propertyDescriptors.length];
            ClassLoader cl = getClass().getClassLoader();
            for(int i = 0; i < results.length; i++) {
                // Only the first row reaches index 7, so it takes this reflective path; the two
                // seven-entry rows fall to the else branch.
                if (propertyDescriptors[i].length > 7 && propertyDescriptors[i][7] != null) {
                    String normalPropertyName = normalizeName(propertyDescriptors[i][0]);
                    // Figure out which kind of propertyDescriptor to create
                    java.lang.reflect.Method setter = null;
                    java.lang.reflect.Method getter = null;
                    Class propertyType = null;
                    try {
                        String typeName = propertyDescriptors[i][7];
                        // Names containing the marker are checked by prefix against the primitive
                        // types, with Class.forName as the fallback; other names are either the
                        // String array type or a plain class name.
                        if (typeName.indexOf(decodeString("")) != -1) {
                            if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Integer.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Short.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Long.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Byte.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Float.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Double.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Character.TYPE;
                            else if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = Boolean.TYPE;
                            else
                                propertyType = Class.forName(typeName);
                        }
                        else {
                            if (typeName.indexOf(decodeString("")) == 0)
                                propertyType = new String[0].getClass();
                            else
                                propertyType = Class.forName(typeName);
                        }
                        // The setter name is a fixed prefix plus the normalized name, taking one
                        // argument of the resolved type; any failure here is swallowed, leaving
                        // setter null and the property read-only.
                        setter = beanClass.getMethod(decodeString("") + normalPropertyName, new Class[]{propertyType});
                    }
                    catch(Exception e) {
                    }
                    // Boolean properties first try their own getter prefix; if that fails or the
                    // type is not boolean, the general prefix is tried next.
                    if (propertyType == Boolean.TYPE) {
                        try {
                            getter = beanClass.getMethod(decodeString("") + normalPropertyName, new Class[]{});
                        }
                        catch(Exception e) {
                        }
                    }
                    if (getter == null) {
                        try {
                            getter = beanClass.getMethod(decodeString("") + normalPropertyName, new Class[]{});
                        }
                        catch(Exception e) {
                            // With no getter the row is skipped, so this slot of the returned
                            // array stays null.
                            System.err.println(decodeString("") + beanClass.getName() + " " + propertyDescriptors[i][0] + decodeString(""));
                            continue;
                        }
                    }
                    results[i] = new java.beans.PropertyDescriptor(propertyDescriptors[i][0], getter, setter);
                }
                else {
                    // Rows two and three carry empty strings at indexes 2 and 3, so they use the
                    // constructor that derives accessor names from the property name.
                    if (propertyDescriptors[i][2] != null && propertyDescriptors[i][2].length() == 0 && propertyDescriptors[i][3] != null && propertyDescriptors[i][3].length() == 0) {
                        results[i] = new java.beans.PropertyDescriptor(propertyDescriptors[i][0], beanClass);
                    }
                    else {
                        results[i] = new java.beans.PropertyDescriptor(propertyDescriptors[i][0], beanClass, propertyDescriptors[i][2], propertyDescriptors[i][3]);
                    }
                }
                if (propertyDescriptors[i][1] != null) {
                    results[i].setShortDescription(propertyDescriptors[i][1]);
                }
                if (propertyDescriptors[i].length > 4 && propertyDescriptors[i][4] != null) {
                    Class editorClass = null;
                    try {
                        editorClass = Class.forName(propertyDescriptors[i][4]);
                    }
                    catch(ClassNotFoundException e) {
                        // Falls back to this class's loader; if that also fails, the exception
                        // reaches the outer catch and the whole method returns null.
                        editorClass = cl.loadClass(propertyDescriptors[i][4]);
                    }
                    results[i].setPropertyEditorClass(editorClass);
                }
                if (propertyDescriptors[i].length > 5 && propertyDescriptors[i][5] != null) {
                    // The flag is compared case-insensitively against one decoded constant; any
                    // other text sets expert to false.
                    results[i].setExpert(propertyDescriptors[i][5].toLowerCase().equals(decodeString("")));
                }
                if (propertyDescriptors[i].length > 6 && propertyDescriptors[i][6] != null) {
                    results[i].setHidden(propertyDescriptors[i][6].toLowerCase().equals(decodeString("")));
                }
                // Attributes are optional per row: element 0 supplies the key through toString and
                // element 1 the value.
                if (propertyDescriptorAttributes != null && i < propertyDescriptorAttributes.length && propertyDescriptorAttributes[i] != null) {
                    results[i].setValue(propertyDescriptorAttributes[i][0].toString(), propertyDescriptorAttributes[i][1]);
                }
            }
            return results;
        }
        catch(java.lang.ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch(java.beans.IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty name is returned unchanged so that temp[0] below is never read on an empty array.
     */
    static String normalizeName(String name) {
        if (name.length() == 0) {
            return name;
        }
        // Only the part before the first separator is kept.
        int separatorIndex = name.indexOf(decodeString(""));
        if (separatorIndex != -1) {
            name = name.substring(0, separatorIndex);
        }
        char [] temp = name.toCharArray();
        // Only the first character changes case, so "value" becomes "Value", ready to follow an
        // accessor prefix.
        temp[0] = Character.toUpperCase(temp[0]);
        return new String(temp);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked error so that it can be used
     * inside a field initializer expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Reverses the XOR encoding of the string literals in this class
    private static String decodeString(String encodedString) {
        char chars[] = encodedString.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            // The key repeats every five characters by position, so the character at index 7 uses
            // the index-2 key; applying the function twice restores the input, and an empty input
            // returns an empty string.
            switch (i % 5) {
            case 0:
                key = 15;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 75;
                break;
            case 3:
                key = 95;
                break;
            default:
                key = 72;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }

}
