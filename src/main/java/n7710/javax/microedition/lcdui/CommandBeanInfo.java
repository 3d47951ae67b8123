/*
 * Supplies bean metadata for one bean class by filling inherited tables in the constructor: the
 * bean class, one named attribute, four property rows and per-row attribute values.
 * getPropertyDescriptors turns each row into a java.beans PropertyDescriptor by reflecting on the
 * bean class, and uses normalizeName to build the accessor names it looks up. getIcon builds an
 * image path from stored pieces and loads it. Every stored string goes through decrypt before use.
 * The bean class is resolved once and kept in a static cache that all instances share.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class CommandBeanInfo extends DesignerBeanInfo
{      
    public CommandBeanInfo()
    {
        // The bean class is resolved only on first construction. classForName throws
        // NoClassDefFoundError when the class is absent, so construction fails instead of leaving
        // beanClass null.
        super.beanClass = 
            (CommandBeanInfo.beanClassCache == null) ? 
            (CommandBeanInfo.beanClassCache = classForName(decrypt(""))) :
            CommandBeanInfo.beanClassCache;
        // One named attribute, stored as a key paired with Boolean.FALSE.
        super.namedAttributes = 
            new Object[][] {
                { decrypt(""), Boolean.FALSE }
            };          
        // getPropertyDescriptors reads each row by position: 0 name, 1 short description, 2 and 3
        // read and write method names, 4 editor class name, 5 expert text, 6 hidden text, 7 type
        // name. Entry 4 is null in every row, so no editor is set. Entry 7 is non-null in every
        // row, so all four rows take the explicit-type path.
        super.propertyDescriptors = 
            new String[][] {
                { 
                    decrypt(""), 
                    "", 
                    "", "", null, decrypt(""), decrypt(""), decrypt("")
                },               
                {
                    decrypt(""), 
                    "", 
                    "", "", null, decrypt(""), decrypt(""), decrypt("")
                },               
                {
                    decrypt(""), 
                    "", 
                    "", "", null, decrypt(""), decrypt(""), decrypt("")
                },               
                {
                    decrypt(""), 
                    "", 
                    "", "", null, decrypt(""), decrypt(""), decrypt("")
                }               
            };
        // Indexed like propertyDescriptors, and null rows are skipped. Only the third row carries
        // an attribute: its entry 0 becomes the key and its entry 1, a mixed array of strings and
        // Integers, becomes the value passed to setValue.
        super.propertyDescriptorAttributes = 
            new Object[][] {
                null,
                null,
                {
                    decrypt(""),
                    new Object[] {
                        decrypt(""), new Integer(1),
                        decrypt(""), decrypt(""), new Integer(2), 
                        decrypt(""), decrypt(""), new Integer(3),
                        decrypt(""), decrypt(""), new Integer(4),
                        decrypt(""), decrypt(""), new Integer(5),
                        decrypt(""), decrypt(""), new Integer(6),
                        decrypt(""), decrypt(""), new Integer(7),
                        decrypt(""), decrypt(""), new Integer(8),
                        decrypt("")
                    }
                },
                null
            };
    }

    /**
     * Starts from a base path, appends a suffix chosen by iconKind, then a common ending, and
     * loads the result. Kinds 1 to 4 match the java.beans.BeanInfo icon constants (color 16x16,
     * color 32x32, mono 16x16, mono 32x32). Any other kind gets only the base and the ending.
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

    /**
     * Builds one descriptor per row in order, so descs[i] matches propertyDescriptors[i]. If a
     * row's getter cannot be found, the row is reported on System.err and its slot stays null. A
     * missing editor class or an IntrospectionException makes the whole result null.
     */
    public PropertyDescriptor[] getPropertyDescriptors() 
    {                                                  
        if (propertyDescriptors == null) return null;

        PropertyDescriptor[] descs = null;

        try
        {
            descs = new PropertyDescriptor[propertyDescriptors.length];  
            // Fallback loader for editor classes that Class.forName cannot see.
            ClassLoader cl = getClass().getClassLoader();              
            String propName;
            String methodNamePrefix;
            Method getter, setter;
            Class propType;     
            String propTypeName;
            for (int i = 0; i < descs.length; i++)
            {
                //property with an explicit type name
                if (propertyDescriptors[i].length > 7 &&
                    propertyDescriptors[i][7] != null)
                {
                    // Capitalized name appended to the accessor prefixes; for example, a row name
                    // "label" becomes "Label".
                    propName = normalizeName(propertyDescriptors[i][0]);
                    getter = null;
                    setter = null;
                    propType = null;

                    //resolve the type and get a setter (with its type), if possible;
                    //any failure leaves both null
                    try
                    {
                        propTypeName = propertyDescriptors[i][7];
                        // Type names that contain this marker are tested against eight primitive
                        // prefixes in turn, and the first match at position 0 wins. If none
                        // matches, the full name is loaded as a class.
                        if (propTypeName.indexOf(decrypt("")) != -1)
                        {
                            //property type may be a primitive value
                            if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = int.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = short.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = long.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = byte.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = float.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = double.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = char.class;
                            } 
                            else if (propTypeName.indexOf(decrypt("")) == 0)
                            {
                                propType = boolean.class;
                            }                                 
                            else
                            {
                                propType = Class.forName(propTypeName);
                            }
                        }
                        //array
                        else if (propTypeName.indexOf(decrypt("")) == 0)
                        {
                            // Any type name starting with this prefix resolves to String[],
                            // whatever element type it names.
                            propType = new String[0].getClass();
                        }
                        else
                        {
                            //not a primitive type
                            //should be able to find the class
                            propType = Class.forName(propTypeName);
                        }
                        //get the setter (must have only one parameter of the appropriate type)
                        methodNamePrefix = decrypt("");
                        // getMethod finds only public methods that take exactly this one parameter
                        // type. A missing setter or an unresolvable type lands in the catch and
                        // leaves setter null, which gives a read-only property.
                        setter = 
                            beanClass.getMethod(
                                methodNamePrefix + propName,
                                new Class[] { propType });
                    }
                    catch (Exception ex)
                    {
                        //ignore error
                    }
                    //boolean properties try another getter name first
                    if (propType == boolean.class)
                    {
                        try
                        {
                            //get the getter (must have no parameters)
                            methodNamePrefix = decrypt("");
                            // Reached only when the type resolved to boolean.class. If this lookup
                            // fails, the fallback below runs.
                            getter = 
                                beanClass.getMethod(
                                    methodNamePrefix + propName,
                                    new Class[] { });
                        }
                        catch (Exception ex)
                        {
                            //ignore error
                        }
                    }
                    // Either the type is not boolean or the boolean-specific lookup failed; this
                    // second prefix is the last attempt.
                    if (getter == null)
                    {
                        try
                        {
                            //get the getter (must have no parameters)                            
                            methodNamePrefix = decrypt("");
                            getter = 
                                beanClass.getMethod(
                                    methodNamePrefix + propName,
                                    new Class[] { });                          
                        }
                        catch (Exception ex)
                        {
                            System.err.println(
                                decrypt("")+
                                beanClass.getName() + " " + propertyDescriptors[i][0] + decrypt(""));                            
                            // Skips the rest of this row's setup, so descs[i] stays null in the
                            // returned array.
                            continue;
                        }
                    }    
                    // This constructor throws IntrospectionException when the getter and setter
                    // types disagree, which ends the whole method with null.
                    descs[i] = new PropertyDescriptor(
                        propertyDescriptors[i][0],
                        getter, 
                        setter);                      
                }
                //is simple property
                else
                {
                    // The constructor taking explicit names is used unless both accessor names are
                    // empty strings. A null name here means that accessor is absent.
                    if (propertyDescriptors[i][2] == null || 
                        propertyDescriptors[i][2].length() > 0 || 
                        propertyDescriptors[i][3] == null ||
                        propertyDescriptors[i][3].length() > 0)
                    { 
                        descs[i] = new PropertyDescriptor(
                            propertyDescriptors[i][0],
                            beanClass,
                            propertyDescriptors[i][2],
                            propertyDescriptors[i][3]
                        );
                    }
                    else
                    {
                        //empty accessor names: use the default ones
                        descs[i] = new PropertyDescriptor(
                            propertyDescriptors[i][0],
                            beanClass
                        );                    
                    }
                }
                // Applied to either kind of row, as are the editor, expert, hidden and attribute
                // settings below.
                if (propertyDescriptors[i][1] != null)
                {
                    descs[i].setShortDescription(propertyDescriptors[i][1]);
                }
                if (propertyDescriptors[i].length > 4 &&
                    propertyDescriptors[i][4] != null)
                {
                    Class editor;
                    try
                    {
                        // Tried first through Class.forName, then through this class's own loader.
                        // If both fail, the ClassNotFoundException ends the method with null.
                        editor = Class.forName(
                            propertyDescriptors[i][4]);
                    }
                    catch (ClassNotFoundException ex)
                    {
                        //try with the class loader
                        editor = cl.loadClass(
                            propertyDescriptors[i][4]);
                    }
                    descs[i].setPropertyEditorClass(
                        editor
                    );
                }
                if (propertyDescriptors[i].length > 5 &&
                    propertyDescriptors[i][5] != null)
                {
                    // The row text is lowercased before comparing, so the match ignores case; any
                    // other text sets expert to false.
                    descs[i].setExpert(
                        propertyDescriptors[i][5].toLowerCase().equals(decrypt(""))
                    );
                }
                if (propertyDescriptors[i].length > 6 &&
                    propertyDescriptors[i][6] != null)
                {
                    // Same case-insensitive test, applied to the hidden flag.
                    descs[i].setHidden(
                        propertyDescriptors[i][6].toLowerCase().equals(decrypt(""))
                    );
                }
                // The bounds check lets the attribute table be shorter than the property table.
                if (propertyDescriptorAttributes != null &&
                    i < propertyDescriptorAttributes.length &&
                    propertyDescriptorAttributes[i] != null)
                {
                    descs[i].setValue(
                        propertyDescriptorAttributes[i][0].toString(),
                        propertyDescriptorAttributes[i][1]);
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
            return null;
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            return null;
        }

        return descs;
    }

    /**
     * Returns an empty name unchanged, which also keeps newName[0] from indexing an empty array.
     * Otherwise the first character is uppercased; a name without the marker, such as "text",
     * becomes "Text".
     */
    static String normalizeName(String name)
    {
        if (name.length() == 0)
        {
            return name;
        }
        if (name.indexOf(decrypt("")) != -1)
        {
            name = name.substring(0, name.indexOf(""));
        }
        char[] newName = name.toCharArray();
        newName[0] = Character.toUpperCase(newName[0]);
        return new String(newName);
    }

     /**
      * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the constructor can
      * call this without a try block.
      */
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
	 * Shared by every instance; the first constructor sets it and later ones reuse it.
	 */
	static Class beanClassCache;

    // strings of this class are stored XOR-encoded with a five character key
    private static String decrypt(String s)
    {
        // Works on a copy of the characters. XOR with the same key undoes itself, so applying
        // decrypt twice returns the original input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            // The key cycles with position: index 7 gives 7 % 5 = 2 and key 63, and index 10 gives
            // key 67 again.
            switch (i % 5)
            {
            case 0 :
                key = 67;
                break;
            case 1 :
                key = 124;
                break;
            case 2 :
                key = 63;
                break;
            case 3 :
                key = 124;
                break;
            default :
                key = 18;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
