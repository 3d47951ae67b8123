/*
 * Gives a design tool its metadata for a bean class. The constructor sets the statically cached
 * bean class and three seven-column property rows, which carry editor class, expert and hidden
 * entries. It also sets an attribute table of three nulls, so no property gets named attributes.
 * getIcon returns null, so this bean offers no icon.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class ItemBeanInfo extends DesignerBeanInfo {

    /**
     * This is resolved once by the first constructor and reused afterwards.
     */
    static Class beanClassRef;

    public ItemBeanInfo() {
        /* Enter data to initialize the Superclass with */
        super.beanClass =
            (beanClassRef == null) ? (beanClassRef =
            classForName(unscramble(""))) : beanClassRef;

        /* Enter data to initialize PropertyDescriptors for the Superclass with */
        super.propertyDescriptors = new String[][] {
            { unscramble(""), "", "", "", null, unscramble(""), unscramble("") },

            { unscramble(""), "", "", "",
                unscramble(""), unscramble(""), unscramble("") },

            { unscramble(""), "", "", "",
                unscramble(""), unscramble(""), unscramble("") }
        };

        /* Enter data to initialize PropertyDescriptorAttributes for the Superclass with */
        super.propertyDescriptorAttributes = new Object[][] { null, null, null };
    }

    public java.awt.Image getIcon(int iconType) {
        return null;
    }

    /**
     * Wraps the checked exception in NoClassDefFoundError so the lookup fits inside the
     * constructor's assignment expression.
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
            switch (index % 5) {
            case 0: key = 35; break;
            case 1: key = 76; break;
            case 2: key = 23; break;
            case 3: key = 31; break;
            default: key = 14; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars);
    }
}
