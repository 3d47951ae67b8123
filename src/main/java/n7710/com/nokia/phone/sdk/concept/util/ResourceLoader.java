package n7710.com.nokia.phone.sdk.concept.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Resource loader. Utility class which is used to load a resource
 * as a byte array, optionally through a cache.
 */
public class ResourceLoader
{
  /** Size of the buffer used when reading a resource */
  public static int LOAD_BUFFER_SIZE = 2048;

  private static Hashtable RESOURCE_CACHE;
  static Class resourceLoaderClass;

  static
  {
    if (resourceLoaderClass == null)
    {
      resourceLoaderClass = classForName("n7710.com.nokia.phone.sdk.concept.util.ResourceLoader");
    }
    synchronized (resourceLoaderClass)
    {
      RESOURCE_CACHE = new Hashtable(20);
    }
  } // static

  // -- Public functions -----------------------------------------------

  /**
   * Loads a resource as byte array, optionally using the resource cache.
   * @param resourceName Name of the resource
   * @param itemClass Whose class loader is used to load the resource
   * @param fromCache Whether the cache is used for reading and storing the resource
   * @return Byte array, which contains the resource
   */
  public static byte[] loadResource(String resourceName, Object itemClass, boolean fromCache)
  {
    
    if (fromCache && RESOURCE_CACHE.containsKey(resourceName))
    {
      return (byte[]) RESOURCE_CACHE.get(resourceName);
    } // if
    byte[] imageData = loadResource(resourceName, itemClass);
    if (fromCache && imageData != null)
    {
      RESOURCE_CACHE.put(resourceName, imageData);
    } // if
    return imageData;
  } // loadResource

  /**
   * Loads a resource as byte array.
   * @param resourceName Name of the resource
   * @param itemClass Whose class loader is used to load the resource
   * @return Byte array, which contains the resource
   */
  public static byte[] loadResource(String resourceName, Object itemClass)
  {
    byte[] content = null;
    try
    {
      InputStream is = null;
      ClassLoader loader = itemClass.getClass().getClassLoader();
      if (loader == null)
      {
        is = ClassLoader.getSystemResourceAsStream(resourceName);
      }
      else
      {
        is = loader.getResourceAsStream(resourceName);
      }
      content = readContent(is);
    }
    catch (Exception e)
    {
      Log.warning("ResourceLoader: Could not load resource named as:"
          + resourceName);
    }
    return content;
  } // loadResource

  /**
   * Loads a resource from a file as byte array.
   * @param fileResource File of the resource
   * @return Byte array, which contains the resource
   */
  public static byte[] loadResourceFromFile(File fileResource)
  {
    byte[] content = null;
    try
    {
      content = readContent(new FileInputStream(fileResource));
    }
    catch (Exception e)
    {
      Log.warning("ResourceLoader: Could not load file named as:" + fileResource);
    }
    return content;
  } // loadResourceFromFile

  // -- Private Functions  -------------------------------------------------

  private synchronized static byte[] readContent(InputStream is)
      throws Exception
  {
    byte[] data;
    data = new byte[LOAD_BUFFER_SIZE];
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int index = 0;
    try
    {
      while ((index = is.read(data, 0, data.length)) > 0)
      {
        baos.write(data, 0, index);
      } // while
    }
    finally
    {
      is.close();
    }

    baos.flush();
    return baos.toByteArray();
  } // readContent
  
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

} // ResourceLoader
