/*
 * Implements Skin2 from a built-in size table, empty padding, icons looked up in ThemeImages, and
 * a bevel border painter. The shared ThemeImages.mode switches getItemSize between the table and
 * returning the code unchanged, and in paint a nonzero mode also increments the shared
 * PrototypeState counter.
 */
package n7710.com.nokia.phone.sdk.prototype.theme;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import com.nokia.phone.sdk.concept.ui.widgets.WidgetBorders;
import n7710.com.nokia.phone.sdk.prototype.border.Skin2;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class ThemeImpl implements Skin2 {
	
	/**
	 * In mode 0 any code outside the table throws a RuntimeException that carries the code in its
	 * message. In any other mode the code itself is returned, so 155 gives 155.
	 */
	public int getItemSize(int code) {
		if (ThemeImages.mode == 0) {
			switch (code) {
			case 4:
			case 5:
			case 6:
			case 7:
				return 0;

			case 132:
			case 133:
			case 134:
			case 135:
			case 136:
				return 12;
			case 137:
				return 22;
			case 138:
				return 10;
			case 139:
				return 15;
			case 140:
				return 7;
			case 141:
				return 11;
			// 155 and 457 are the pair that FontHelper.getPrefixAdvance adds, and 156 and 157 the
			// suffix pair.
			case 155:
				return 4;
			case 156:
			case 157:
				return 6;
			case 197:
				return 0;
			case 254:
			case 255:
				return 5;
			case 287:
				return 27;
			case 288:
				return 21;
			case 362:
			case 363:
			case 364:
			case 365:
				return 0;
			case 366:
				return 25;
			case 367:
				return 20;
			case 457:
				return 1;
			}
			throw new RuntimeException(unscramble("") + code + unscramble(""));
		}

		return code;
	}

	public Insets2 getPadding() {
		// A new zero Insets2 is returned on each call, so a caller that changes one does not
		// affect later callers.
		return new Insets2();
	}

	public GDIImage getIcon (int code) {
		return ThemeImages.getImage (code);
	}

	public void paint(GDIGraphics directions, Rect bounds, boolean var_check_this, boolean need_to_find_out) {
		int var_full_paint = ThemeImages.mode;
		
		// Converts the corner form to the origin-and-extent form the border drawer expects, so
		// (10,20)-(110,60) becomes width 100 and height 40.
		int var_left = bounds.topLeft.x;
		int var_top = bounds.topLeft.y;
		int var_width = bounds.bottomRight.x - bounds.topLeft.x;
		int var_height = bounds.bottomRight.y - bounds.topLeft.y;
		
		WidgetBorders.drawBevelBorder (directions, var_left, var_top, var_width, var_height);
		
		if (var_full_paint != 0) {
			PrototypeState.counter++;
		}
	}

	// Decodes a string XOR-ed with a repeating five-value key.
    private static String unscramble(String string) {
    	int index = 0;
    	char c[] = string.toCharArray();
    	while (index < c.length) {
    		// Uses its own five-value key, which differs from the one in ThemeImages, but cycles
    		// it the same way by index % 5.
    		c[index] = (char)(c[index] ^ (index % 5 == 0 ? '\'' : 
    			(index % 5 == 1 ? 18 : (index % 5 == 2 ? 'q' :
    				(index % 5 == 3 ? '\'' : ';')))));
    		index++;
    	}

        return new String(c);
    }
}
