// A stand-in for the UI-designer host program's DesignerBeanInfo, which can't be had.
// The base of the plug-in's BeanInfo classes: they fill the tables below, and
// getPropertyDescriptors() builds the property sheet's descriptors from them.
package com.nokia.phone.tools.designer.framework.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class DesignerBeanInfo extends SimpleBeanInfo {

    /** The described bean class. */
    protected Class beanClass;

    /** Rows of { attribute name, value } for the bean. */
    protected Object[][] namedAttributes;

    /**
     * Rows of { name, description, read method, write method, editor class,
     * expert, hidden[, parameter type] }; empty method names mean the default
     * accessors, a parameter type means the accessors are looked up by that type.
     */
    protected String[][] propertyDescriptors;

    /** Per row of propertyDescriptors: null or { attribute name, value }. */
    protected Object[][] propertyDescriptorAttributes;

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propertyDescriptors == null) {
            return null;
        }
        try {
            PropertyDescriptor[] pds = new PropertyDescriptor[propertyDescriptors.length];
            ClassLoader classLoader = getClass().getClassLoader();
            for (int i = 0; i < pds.length; i++) {
                String[] row = propertyDescriptors[i];
                if (row.length > 7 && row[7] != null) {
                    String name = capitalize(row[0]);
                    Method readMethod = null;
                    Method writeMethod = null;
                    Class type = null;
                    try {
                        type = typeForName(row[7], classLoader);
                        writeMethod = beanClass.getMethod("set" + name, new Class[] { type });
                    } catch (Exception e) { }
                    if (type == boolean.class) {
                        try {
                            readMethod = beanClass.getMethod("is" + name, new Class[0]);
                        } catch (Exception e) { }
                    }
                    if (readMethod == null) {
                        try {
                            readMethod = beanClass.getMethod("get" + name, new Class[0]);
                        } catch (Exception e) {
                            System.err.println("No read method for " + beanClass.getName() + " " + row[0]);
                            continue;
                        }
                    }
                    pds[i] = new PropertyDescriptor(row[0], readMethod, writeMethod);
                } else if (row[2] != null && row[2].length() == 0 && row[3] != null && row[3].length() == 0) {
                    pds[i] = new PropertyDescriptor(row[0], beanClass);
                } else {
                    pds[i] = new PropertyDescriptor(row[0], beanClass, row[2], row[3]);
                }
                if (row[1] != null) {
                    pds[i].setShortDescription(row[1]);
                }
                if (row.length > 4 && row[4] != null) {
                    Class editorClass;
                    try {
                        editorClass = Class.forName(row[4]);
                    } catch (ClassNotFoundException e) {
                        editorClass = classLoader.loadClass(row[4]);
                    }
                    pds[i].setPropertyEditorClass(editorClass);
                }
                if (row.length > 5 && row[5] != null) {
                    pds[i].setExpert(row[5].toLowerCase().equals("true"));
                }
                if (row.length > 6 && row[6] != null) {
                    pds[i].setHidden(row[6].toLowerCase().equals("true"));
                }
                if (propertyDescriptorAttributes != null && i < propertyDescriptorAttributes.length
                        && propertyDescriptorAttributes[i] != null) {
                    pds[i].setValue(propertyDescriptorAttributes[i][0].toString(), propertyDescriptorAttributes[i][1]);
                }
            }
            return pds;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String capitalize(String s) {
        return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static Class typeForName(String name, ClassLoader loader) throws ClassNotFoundException {
        Class[] primitives = { int.class, short.class, long.class, byte.class,
                               float.class, double.class, char.class, boolean.class };
        for (int i = 0; i < primitives.length; i++) {
            if (primitives[i].getName().equals(name)) {
                return primitives[i];
            }
        }
        return Class.forName(name, false, loader);
    }
}
