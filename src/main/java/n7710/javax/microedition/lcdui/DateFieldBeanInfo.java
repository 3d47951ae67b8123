/*
 * Supplies bean metadata in inherited tables: a cached bean class, one named attribute, two
 * property rows and an attribute for the second row. getIcon builds an icon path from stored
 * pieces and loads it. Strings are decoded with this class's own five-value XOR key.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class DateFieldBeanInfo extends DesignerBeanInfo
{  
    public DateFieldBeanInfo()
    {
        super.beanClass = 
            (DateFieldBeanInfo.beanClassCache == null) ? 
            (DateFieldBeanInfo.beanClassCache = classForName(decrypt(""))) :
             DateFieldBeanInfo.beanClassCache;
            
        super.namedAttributes = 
            new Object[][] {
                { decrypt(""), Boolean.FALSE }
            };          
            
        // The first row has eight entries, including an editor class name at index 4. The second
        // row has seven, so it has no type name at index 7.
        super.propertyDescriptors = 
            new String[][] {
                { decrypt(""), "", "", "", decrypt(""), decrypt(""), decrypt(""), decrypt("") },
                { decrypt(""), "", "", "", null, decrypt(""), decrypt("") }
            };
            
        // Only the second row carries an attribute: entry 0 is the key and entry 1 is the value
        // array.
        super.propertyDescriptorAttributes = 
            new Object[][] {
                null,
                {
                    decrypt(""),
                    new Object[] {
                        decrypt(""), new Integer(1),
                        decrypt(""), decrypt(""), new Integer(3), 
                        decrypt(""), decrypt(""), new Integer(2),
                        decrypt("")
                    }
                }
            };
    }

    /**
     * Kinds 1 to 4 each append their own suffix, and other kinds append none, before the common
     * ending is added.
     */
    public java.awt.Image getIcon(int iconKind) 
    {
          String graphicsPath = decrypt("");
          switch (iconKind)
          {
          case 1 : 
              graphicsPath += decrypt(""); 
              break;
          case 2 : 
              graphicsPath += decrypt("");
              break;
          case 3 :
              graphicsPath += decrypt(""); 
              break;
          case 4 : 
              graphicsPath += decrypt("");
              break;
          }
          graphicsPath += decrypt("");
          return loadImage(graphicsPath);    
    }
    
     static Class classForName(String name) 
     {
    	 try
    	 {
    		 return Class.forName(name);
    	 } 
    	 catch (ClassNotFoundException e) 
    	 {
    		 throw new NoClassDefFoundError(e.getMessage());
    	 }
     }

	/**
	 * Set on first construction and reused by later instances.
	 */
	static Class beanClassCache;

    // strings of this class are stored XOR-encoded with a five character key
    private static String decrypt(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            // The key depends on position mod 5; for example, index 6 gives key 28.
            switch (i % 5)
            {
            case 0 :
                key = 35;
                break;
            case 1 :
                key = 28;
                break;
            case 2 :
                key = 77;
                break;
            case 3 :
                key = 74;
                break;
            default :
                key = 36;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
