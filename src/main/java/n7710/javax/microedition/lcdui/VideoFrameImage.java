/*
 * Image for a video frame. The id given to Image is the frame number plus idOffset, so frame 5
 * becomes 200005. Width and height come from setSize rather than from the image data. A null
 * handler is rejected after the superclass has been built.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.mmedia.control.ControlUtil;

 final class VideoFrameImage extends Image
 {

     private int frameWidth;
     private int frameHeight;
     static int idOffset = 200000;

     public VideoFrameImage(int i, ControlUtil _VideoImageHandler)
     {
         super(idOffset+i);
         if(_VideoImageHandler == null)
         {
             throw new NullPointerException();
         }
     }

     public int getIMGHash()
     {
         return getImpl().getHandle();
     }

     public void setSize(int widht, int height)
     {
        // Until setSize is called, both sizes read as 0.
        frameWidth=widht;
        frameHeight=height;
     }

     public int getHeight()
     {
         return frameHeight;
     }

     public int getWidth()
     {
         return frameWidth;
     }


 }
