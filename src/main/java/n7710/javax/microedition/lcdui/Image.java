package n7710.javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * The Image class is used to hold graphical image data. Images may be mutable
 * or immutable.
 */
public class Image
{
  
  /** The bit mask of invalid transform bits */
  private static final int INVALID_TRANSFORM_BITS = -8;
  
  /*
   * The reference to the implementaion of the image.
   */
  public GDIImage impl;
  
  private String imgName;
  
  /**
   * Constructor
   * @param placeholder_ the value handed to the new GDI image
   */
  Image(int placeholder_)
  {
    impl = new GDIImage(placeholder_);
  }
  
  /**
   * Constructor
   * @param image the GDIImage to wrap
   */
  Image(GDIImage image)
  {
    impl = image;
  }
  
  /**
   * Creates a new image of the specified size.
   * @param width the image width
   * @param height the image height
   * @return the created image
   */
  public static Image createImage(int width, int height)
  {
    if (width <= 0 || height <= 0)
    {
      throw new IllegalArgumentException();
    }
    Image img;
    synchronized (GDIImage.GDI_IMAGE_LOCK)
    {
      img = new Image(new GDIImage(width,height));
    }
    return img;
  }
  
  /**
   * Creates an immutable Image object from a mutable Image object.
   * @param image the mutable image object to copy
   * @return the immutable image object as copy of the mutable image object
   */
  public static Image createImage(Image image)
  {
    return new Image(new GDIImage(image.getImpl()));
  }
  
  /**
   * Creates an immutable Image object from a PNG image at the
   * specified location.
   * @param name the filename of the PNG (Portable Network Graphics) source image
   * @return the Image created from the named resource
   * @throws IOException if reading the image resource failed
   */
  public static Image createImage(String name) throws IOException
  {
    Image img = null;
    try
    {
      img = new Image(new GDIImage(name));
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException();
    }
    return img;
  }
  
  /**
   * Creates an immutable Image object from a byte array of image data in PNG
   * (Portable Network Graphics) format, starting at the specified offset for
   * the specified number of bytes.
   * @param imageData the array of bytes containing a PNG datastream
   * @param imageOffset the offset within imageData to where the image data
   * begins
   * @param imageLength the length of the image data, in bytes
   * @return the Image object created from the data in the byte array
   */
  public static Image createImage(byte[] imageData, int imageOffset,
      int imageLength)
  {
    if ((imageOffset < 0) || (imageOffset >= imageData.length)
        || (imageLength < 0) || (imageOffset + imageLength > imageData.length))
    {
      throw new ArrayIndexOutOfBoundsException();
    }
    try
    {
      return new Image(new GDIImage(imageData,imageOffset,imageLength));
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(e.getMessage());
    }
  }
  
  /**
   * Creates an immutable image which is represents the region of the specified
   * source image.
   * @param image the source image
   * @param x the x origin of the subimage within the source image
   * @param y the y origin of the subimage within the source image
   * @param width the width of the subimage
   * @param height the height of the subimage
   * @param transform the desired transformation
   * @return the created image with the specified region and the
   * <code>transform</code>
   */
  public static Image createImage(Image image, int x, int y, int width,
      int height, int transform)
  {
    if((transform & INVALID_TRANSFORM_BITS) != 0){
      throw new IllegalArgumentException();
    }
    if (x < 0 || y < 0 || x + width > image.getWidth()
        || y + height > image.getHeight() || width <= 0 || height <= 0)
    {
      throw new IllegalArgumentException();
    }
    if (x == 0 && y == 0 && width == image.getWidth()
        && height == image.getHeight() && transform == 0 && !image.isMutable())
    {
      return image;
    }
    return new Image(new GDIImage(image.getImpl(),x,y,width,height,transform));
  }
  
  /**
   * Creates an immutable Image object from an InputStream containing image
   * data.
   * @param stream the InputStream to read the image data from
   * @return an Image object constructed from the data in the stream
   * @throws IOException if there was a problem reading the image data from the
   * stream
   */
  public static Image createImage(InputStream stream) throws IOException
  {
    Image img = null;
    try
    {
      img = new Image(new GDIImage(stream));
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException();
    }
    return img;
  }
  
  /**
   * Creates an immutable Image object, with the specified RGB color data (in
   * the sRGB color space) for each pixel. The RGB color data is given in the
   * same format as that used by the getRGB method.
   * @param rgb an array that specifies the image pixels
   * @param width the image width
   * @param height the image height
   * @param processAlpha whether the alpha channel of the pixels is used
   * @return the immutable image with the specified pixels, width, and height
   */
  public static Image createRGBImage(int[] rgb, int width, int height,
      boolean processAlpha)
  {
    if (width <= 0 || height <= 0)
    {
      throw new IllegalArgumentException();
    }
    if (width * height > rgb.length)
    {
      throw new ArrayIndexOutOfBoundsException();
    }
    return new Image(new GDIImage(rgb,width,height,processAlpha));
  }
  
  /** 
   * Gets the RGB representation of a manageable image that represents a
   * rectangular area or the whole image.
   * @param rgbData the array to store the pixels
   * @param offset a iterator within the data
   * @param scanlength length of the scan
   * @param x the x-coordinate within the image
   * @param y the y-coordinate within the image
   * @param width the width to process
   * @param height the height to process
   */
  public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y,
      int width, int height)
  {
    boolean invalidScan = (scanlength >= 0 && scanlength < width
        || scanlength < 0 && 0 - scanlength < width);
    if (rgbData == null)
    {
      throw new NullPointerException();
    }
    if (x < 0 || y < 0 || x + width > impl.getWidth()
        || y + height > impl.getHeight() || invalidScan)
    {
      throw new IllegalArgumentException();
    }
    if (height >= 0 && width >= 0)
    {
      if (offset < 0 || offset + width + (height - 1) * scanlength > rgbData.length
          || offset + (height - 1) * scanlength < 0)
      {
        throw new ArrayIndexOutOfBoundsException();
      }
      impl.getRGB(rgbData,offset,scanlength,x,y,width,height);
    }
  }
  
  /**
   * Creates a new Graphics object that renders to this mutable Image. If this
   * Image is not mutable, a java.lang.IllegalStateException is thrown.
   * @return a graphic object which renders to this mutable Image object
   */
  public Graphics getGraphics()
  {
    if(!isMutable()){
      throw new IllegalStateException();
    }
    return Graphics.getGraphics(this);
  }
  
  /**
   * Returns the width of the image.
   * @return the width of the image
   */
  public int getWidth()
  {
    return impl.getWidth();
  }
  
  /**
   * Returns the height of the image.
   * @return the height of the image
   */
  public int getHeight()
  {
    return impl.getHeight();
  }
  
  /**
   * Returns true if the image is mutable; otherwise it returns false.
   * @return true if the image is mutable; otherwise false
   */
  public boolean isMutable()
  {
    return impl.isMutable();
  }
  
  /**
   * Return the GDI image wrapped by this image
   * @return the GDI image
   */
  final GDIImage getImpl()
  {
    return impl;
  }
  
  /**
   * Creates an image icon from the named image file.
   * @param file the filename of the image you want to create
   * @return the icon image
   */
  static Image createIcon(String file)
  {
    return new Image(new GDIImage(file,true));
  }
  
  /**
   * Setting the name of the image.
   * @param name String filename of the image
   */
  public void setName(String name)
  {
    imgName = name;
  }
  
  /**
   * Getting name of the image.
   * @return String name of the image
   */
  public String getName()
  {
    return imgName;
  }
  
}
