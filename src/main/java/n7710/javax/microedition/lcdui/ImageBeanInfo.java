package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

/**
 * This class holds information about the Image class.
 */
public class ImageBeanInfo extends DesignerBeanInfo
{
  
  /** The class of the info */
  static Class imageClass;
  
  /**
   * Sets the class of the bean info.
   */
  public ImageBeanInfo()
  {
    
    beanClass = imageClass == null
        ? (imageClass = classForName(decrypt(""))) : imageClass;
  }
  
  /**
   * Returns the icon of the bean.
   */
  public java.awt.Image getIcon(int iconKind)
  {
    
    String imgLocation = decrypt("");
    switch (iconKind)
    {
      case ICON_COLOR_16x16:
        imgLocation = imgLocation
            + decrypt("");
        break;
      case ICON_COLOR_32x32:
        imgLocation = imgLocation
            + decrypt("");
        break;
      case ICON_MONO_16x16:
        imgLocation = imgLocation
            + decrypt("");
        break;
      case ICON_MONO_32x32:
        imgLocation = imgLocation
            + decrypt("");
        break;
    
    }
    imgLocation = imgLocation + decrypt("");
    return loadImage(imgLocation);
  }
  
  /**
   * Loading the specified class and returning it.
   * @param clsName the name of the class
   * @return the specified class
   */
  static Class classForName(String clsName)
  {
    try
    {
      return Class.forName(clsName);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /**
   * Decodes an obfuscated string constant by XOR-ing each character with a
   * repeating five-value key.
   */
  private static String decrypt(String str){
    char[] in = str.toCharArray();
    int n = in.length;
    int i = 0;
    for(; i < n; i++){
      in[i] = (char) (in[i] ^ ((i % 5 == 0) ? 0x1c : (i % 5 == 1) ? 0x7e : (i % 5 == 2) ? 0x3a : (i % 5 == 3) ? 0x48 : 0x11));
    }
    return new String(in);
  }
  
}
