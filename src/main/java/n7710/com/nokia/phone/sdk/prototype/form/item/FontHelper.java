/*
 * Supplies the default font and two horizontal advances, each summed from a pair of item sizes
 * fetched from the skin singleton.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.prototype.border.Skin2;
import n7710.com.nokia.phone.sdk.prototype.border.SkinFactory;

public class FontHelper {

    public static GDIFont defaultFont(){
        return GDIFont.getDefaultFont();
    }

    public boolean isSupported(){
        return true;
    }

    /**
     * With ThemeImpl in mode 0 this yields 4 + 1 = 5, and getSuffixAdvance yields 6 + 6 = 12; in
     * any other mode ThemeImpl returns the codes themselves, so the sums become 612 and 313.
     */
    public static int getPrefixAdvance(){
        Skin2 border = SkinFactory.getInstance();
        return (border.getItemSize(155) +
                border.getItemSize(457));
    }

    public static int getSuffixAdvance(){
        Skin2 border = SkinFactory.getInstance();
        return (border.getItemSize(156) +
                border.getItemSize(157));
    }
}
