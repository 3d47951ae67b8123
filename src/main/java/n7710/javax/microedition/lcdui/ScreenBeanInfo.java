/*
 * Designer metadata for screens that supplies no icon, since getIcon returns null for every index.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class ScreenBeanInfo extends DesignerBeanInfo
{

    public ScreenBeanInfo()
    {
    }

    public java.awt.Image getIcon(int i)
    {
        return null;
    }
}
