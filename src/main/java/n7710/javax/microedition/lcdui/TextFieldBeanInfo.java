/*
 * Describes a class to a designer tool by filling DesignerBeanInfo tables. The constructor
 * resolves the bean class once into a static cache, then sets named attributes, three property
 * rows, and an attribute table that pairs entries with the integers 0 to 5. getIcon builds an
 * image path from a base, an optional segment for kinds 1 to 4, and a common suffix. Every name
 * and path comes from decodeText, which keeps its own five-value key.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class TextFieldBeanInfo extends DesignerBeanInfo
{


    static Class textFieldClass;

    public TextFieldBeanInfo()
    {
        // Only the first construction looks the class up; later instances reuse textFieldClass. A
        // missing class ends in NoClassDefFoundError from classForName.
        super.beanClass = textFieldClass != null ? textFieldClass : (textFieldClass = classForName(decodeText("")));
        Object aobj[][] = {
                {
                        decodeText(""), Boolean.FALSE
                }
        };
        super.namedAttributes = aobj;
        // Each of the three property rows has seven entries, with empty strings and a null in the
        // middle positions.
        String as[][] = {
                {
                        decodeText(""), "", "", "", null, decodeText(""), decodeText("")
                }, {
                        decodeText(""), "", "", "", null, decodeText(""), decodeText("")
                }, {
                        decodeText(""), "", "", "", null, decodeText(""), decodeText("")
                }
        };
        super.propertyDescriptors = as;
        // The integers 0 to 5 are the same values as TextField's ANY through DECIMAL constants,
        // and each is followed by decoded entries.
        Object aobj1[][] = {
                {
                        decodeText(""), new Object[] {
                                decodeText(""), new Integer(0), decodeText(""), decodeText(""), new Integer(1), decodeText(""), decodeText(""), new Integer(2), decodeText(""), decodeText(""), new Integer(3), decodeText(""), decodeText(""), new Integer(4), decodeText(""), decodeText(""), new Integer(5),
                                decodeText("")
                        }
                }
        };
        super.propertyDescriptorAttributes = aobj1;
    }

    public java.awt.Image getIcon(int i)
    {
        String decodedText= decodeText("");
        // Kinds 1 to 4 each add their own segment to the base; any other kind keeps the base alone
        // before the suffix is added.
        switch(i)
        {

        default:
            break;

        case 1: // '\001'
            decodedText=String.valueOf(String.valueOf(decodedText)).concat(decodeText(""));
            break;

        case 2: // '\002'
            decodedText=String.valueOf(String.valueOf(decodedText)).concat(decodeText(""));
            break;

        case 3: // '\003'
            decodedText=String.valueOf(String.valueOf(decodedText)).concat(decodeText(""));
            break;

        case 4: // '\004'
            decodedText=String.valueOf(String.valueOf(decodedText)).concat(decodeText(""));
            break;
        }
        // String.valueOf on a String gives back that string, so the path is just base, segment and
        // suffix joined.
        return loadImage(String.valueOf(String.valueOf(decodedText)).concat(decodeText("")));
    }

    static Class classForName(String decodedText)
    {
        try
        {
            return Class.forName(decodedText);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns the checked lookup failure into an Error that keeps its message, so the
            // constructor needs no throws clause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeText(String s)
    {
        // Uses the key for the index mod 5; a second pass restores the original.
        char ac[] = s.toCharArray();
        int j = 0;
        while (j < ac.length)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 8;
                break;

            case 1:
                key = 8;
                break;

            case 2:
                key = 110;
                break;

            case 3:
                key = 104;
                break;

            default:
                key = 96;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
            j++;
        }
        return new String(ac);
    }
}
