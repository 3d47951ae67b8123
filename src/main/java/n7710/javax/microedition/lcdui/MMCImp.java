/*
 * Builds the LCDUI-side objects that a video control asks for: a video frame image, an item that
 * wraps that image, and an interceptor that ties the image to the control. Each untyped Object
 * argument is cast to VideoFrameImage or ControlUtil, so any other argument type throws
 * ClassCastException.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.mmedia.control.ControlUtil;
import com.nokia.mmedia.control.MMCreator;
import com.nokia.mmedia.control.SVideoControl;
import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;

class MMCImp
    implements MMCreator
{

    MMCImp(boolean flag)
    {
        s90Enabled = flag;
    }

    public UIInterceptor createLCDUIInterceptor(Object obj, SVideoControl svideocontrol, Object obj1)
    {
        LCDUIVideoInterceptor lcduivideointerceptor = new LCDUIVideoInterceptor((VideoFrameImage)obj, svideocontrol, (ControlUtil)obj1);
        // Every interceptor gets the flag fixed when this creator was built.
        lcduivideointerceptor.setS90(s90Enabled);
        return lcduivideointerceptor;
    }

    public Image createVideoFrameImage(int i, Object obj)
    {
        return new VideoFrameImage(i, (ControlUtil)obj);
    }

    public Item createVideoFrameItem(Image image, Object obj)
    {
        return new VideoFrameItem((VideoFrameImage)image, (ControlUtil)obj);
    }

    boolean s90Enabled;
}
