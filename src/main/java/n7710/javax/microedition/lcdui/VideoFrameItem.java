/*
 * Form item that draws a given image at its top-left corner and sizes itself from it. Minimum and
 * preferred content sizes come from the UIInterceptor that InterceptorManager holds for this item,
 * or from the image's own width and height when there is none. The item has an empty label.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.mmedia.control.ControlUtil;
import n7710.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;

final class VideoFrameItem extends CustomItem
{

    private Image image;

    public VideoFrameItem(Image image1, ControlUtil _VideoImageHandler)
    {
        super("");
        image = image1;

    }

    protected void paint(Graphics graphics, int i, int j)
    {
        // The image is drawn at the content origin with TOP and LEFT anchoring, at its own size.
        graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

    }

    protected int getPrefContentHeight(int i)
    {
        // Preferred size ignores the hint i and equals the minimum, in both directions.
        return getMinContentHeight();
    }

    protected int getPrefContentWidth(int i)
    {
        return getMinContentWidth();
    }

    protected int getMinContentWidth()
    {
         // The interceptor is looked up on every call, so adding or removing one changes the size
         // at the next layout.
         UIInterceptor uii = InterceptorManager.getInstance().getUIInterceptor(this);
         if( uii == null )
           return image.getWidth();
         else
         return uii.getWidth();
    }

    protected int getMinContentHeight()
    {
         UIInterceptor uii = InterceptorManager.getInstance().getUIInterceptor(this);
         if( uii == null )
           return image.getHeight();
         else
         return uii.getHeight();
    }
}
