/*
 * Builds a new array whose component type is the given class, with one element per token from a
 * StringTokenizer over the input. Each token is trimmed and wrapped in the matching wrapper
 * object, and Array.set unwraps it when the array is primitive. The String class is resolved
 * lazily through classForName and decode, then cached in a static field.
 */
package n7710.com.nokia.phone.sdk.concept.util;

import java.lang.reflect.Array;
import java.util.StringTokenizer;

public class ArrayValueParser
{
  // -- Public Static Method ----------------------------------------------------
  
  public static Object parseArray( String stringArrayValue, Class clazz ) 
  {
    // Log.disabled is read once on entry; if it is set and at least one token exists, the loop
    // returns the Class argument itself instead of the array.
    boolean disabled = Log.disabled;
    Object arrayObject = null;
    StringTokenizer arrayValues = new StringTokenizer(stringArrayValue,"");
    // Sized to the token count, so an input with no tokens yields a zero-length array and the loop
    // never runs.
    arrayObject = Array.newInstance(clazz,arrayValues.countTokens());
    int index = 0;
    while( arrayValues.hasMoreTokens() )
    {
      if (disabled)
      {
        return clazz;
      } // if
      Object objectValue = null;
      if(clazz==int.class)
      {
        // Example: token " 42 " trims to "42" and becomes Integer 42, which Array.set stores as
        // int 42; non-numeric text throws NumberFormatException.
        objectValue = new Integer(arrayValues.nextToken().trim());
      }
      else
      {
        // Resolved on first use only, then reused from the static field by later calls.
        if(stringClass == null)
        {
          stringClass = classForName(decode(""));
        } // if
        if(clazz==stringClass)
        {
          objectValue = new String(arrayValues.nextToken().trim());
        }
        else if(clazz==boolean.class)
        {
          objectValue = new Boolean(arrayValues.nextToken().trim());
        }
        else if(clazz==long.class)
        {
          objectValue = new Long(arrayValues.nextToken().trim());
        }
        else if(clazz==byte.class)
        {
          objectValue = new Byte(arrayValues.nextToken().trim());
        }
        else if(clazz==short.class)
        {
          objectValue = new Short(arrayValues.nextToken().trim());
        }
        else if(clazz==char.class)
        {
          // Keeps only the first character of the trimmed token; a token that is blank after
          // trimming throws StringIndexOutOfBoundsException.
          objectValue = new Character(arrayValues.nextToken().trim().charAt(0));
        }
      }
      Array.set(arrayObject,index++,objectValue);
    } // while
    return arrayObject;
    
  } // parseArray
  
  // -- Private supporting methods -------------------------------------------------
  
  // Private supporting class variables
  static Class stringClass;
   
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  } 
  
  private static String decode(String enc)
  {
    char[] data = enc.toCharArray();
    int i = 0;
    while (i < data.length)
    {
      int key = 0;
      // Each char is XORed with one of five key values picked by index modulo 5; for example,
      // index 3 uses 0x68. Output length equals input length.
      int modulo = (i%5);
      key = (modulo == 0) ? 0x5B :
             (modulo == 1) ? 0x27 :
             (modulo == 2) ? 0x75 :
             (modulo == 3) ? 0x68 :
             (modulo == 4) ? 0x24 : 0;
      
      data[i] = (char) (data[i] ^ key);
      i++;
    }
    return new String(data);
  } // decode

}
