/*
 * Describes a class to a designer tool by filling DesignerBeanInfo tables. The constructor
 * resolves the bean class once into a static cache, then sets one named attribute and a single
 * property row. getIcon builds an image path from a base, an optional segment for kinds 1 to 4,
 * and a common suffix. Every name and path comes from decodeText, which has its own five-value
 * key, so its results differ from the other BeanInfo classes' for the same input.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class TickerBeanInfo extends DesignerBeanInfo
{
    static Class tickerClass;


    public TickerBeanInfo()
    {
        // Only the first construction looks the class up; later instances reuse tickerClass, and a
        // missing class ends in NoClassDefFoundError.
        super.beanClass = tickerClass != null ? tickerClass : (tickerClass = classForName(decodeText("")));
        Object aobj[][] = {
            {
                decodeText(""), Boolean.FALSE
            }
        };
        super.namedAttributes = aobj;
        // A single seven-entry property row, with empty strings and a null in the middle
        // positions.
        String as[][] = {
            {
                decodeText(""), "", "", "", null, decodeText(""), decodeText("")
            }
        };
        super.propertyDescriptors = as;
    }

        public java.awt.Image getIcon(int i)
        {
        String decodedText= decodeText("");
        // Kinds 1 to 4 each add their own segment to the base; any other kind keeps the base
        // alone.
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
        // The nested String.valueOf calls give back the same string, so the path is base, segment
        // and suffix joined.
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
            // Turns the checked lookup failure into an Error that keeps its message.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }


    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeText(String s)
    {
        // The key cycles with the index mod 5, and a second pass restores the input.
        char ac[] = s.toCharArray();
        int j = 0;
        while (j < ac.length)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 5;
                break;

            case 1:
                key = 20;
                break;

            case 2:
                key = 20;
                break;

            case 3:
                key = 20;
                break;

            default:
                key = 61;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
            j++;
        }
        return new String(ac);
    }
}
