/*
 * Designer metadata for Spacer: it resolves the bean class from a decoded name, declares one named
 * attribute set to false, and builds icon paths for indices 1 to 4. Every string literal passes
 * through decodeString, which XORs each character with a key chosen by its position.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class SpacerBeanInfo extends DesignerBeanInfo
{

    public SpacerBeanInfo()
    {
        // The class is looked up once and kept in the static cachedClass, so later instances reuse
        // it.
        super.beanClass = cachedClass != null ? cachedClass : (cachedClass = classForName(decodeString("")));
        super.namedAttributes = (new Object[][] {
            new Object[] {
                decodeString(""), Boolean.FALSE
            }
        });
    }

    public java.awt.Image getIcon(int i)
    {
        String s = decodeString("");
        // Indices 1 to 4 each append their own decoded suffix, and any other index keeps the base
        // path.
        switch(i)
        {
        case 1:
            s = String.valueOf(String.valueOf(s)).concat(decodeString(""));
            break;

        case 2:
            s = String.valueOf(String.valueOf(s)).concat(decodeString(""));
            break;

        case 3:
            s = String.valueOf(String.valueOf(s)).concat(decodeString(""));
            break;

        case 4:
            s = String.valueOf(String.valueOf(s)).concat(decodeString(""));
            break;
        }
        // A final decoded suffix is always appended before the image is loaded.
        return loadImage(String.valueOf(String.valueOf(s)).concat(decodeString("")));
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns the checked exception into an unchecked error with the same message, so the
            // constructor needs no try block.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        // j alternates on each pass: when it is set, the bound is checked and j is cleared; when
        // it is clear, character k is transformed and j is set again, so each character is handled
        // exactly once.
        int j = 1;
        int k = 0;
        do
        {
            if(j != 0)
            {
                if(k >= i)
                    break;
                j = 0;
            } else
            {
                int l = ac[k];
                int j1;
                // The key repeats every 5 characters, so index 7 gives 7 % 5 = 2 and that
                // character is XORed with 77.
                switch(k % 5)
                {
                case 0:
                    j1 = 36;
                    break;

                case 1:
                    j1 = 28;
                    break;

                case 2:
                    j1 = 77;
                    break;

                case 3:
                    j1 = 80;
                    break;

                default:
                    j1 = 88;
                    break;
                }
                // XOR with the same key undoes itself, so applying this method twice returns the
                // original input.
                ac[k] = (char)(l ^ j1);
                k++;
                j = 1;
            }
        } while(true);
        return new String(ac);
    }

    static Class cachedClass = null;

}
