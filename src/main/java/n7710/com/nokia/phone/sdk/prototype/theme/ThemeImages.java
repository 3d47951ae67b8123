/*
 * Builds a static table that maps integer codes to images when the class is first loaded, and
 * answers lookups by code. The mode field lives here too and is read by ThemeImpl to choose
 * between its fixed size table and passing codes through.
 */
package n7710.com.nokia.phone.sdk.prototype.theme;

import java.util.Hashtable;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.border.Codes;

public class ThemeImages implements Codes {
	/**
	 * Keys are boxed Integers, and a lookup with a new Integer still finds its entry because
	 * Hashtable compares keys with equals.
	 */
	private static Hashtable images = new Hashtable();
	public static int mode = 0;
	
	static {
        // Every image is constructed eagerly with false as the second argument, so the cost of
        // building them is paid at class initialisation.
        images.put (new Integer (1), new GDIImage (unscramble(""), false));
        images.put (new Integer (21), new GDIImage (unscramble(""), false));
        images.put (new Integer (41), new GDIImage (unscramble(""), false));
        images.put (new Integer (61), new GDIImage (unscramble(""), false));
        images.put (new Integer (81), new GDIImage (unscramble(""), false));
        images.put (new Integer (101), new GDIImage (unscramble(""), false));
        images.put (new Integer (140), new GDIImage (unscramble(""), false));
        images.put (new Integer (120), new GDIImage (unscramble(""), false));
        
        images.put (new Integer (3), new GDIImage (unscramble(""), false));
        images.put (new Integer (23), new GDIImage (unscramble(""), false));
        images.put (new Integer (43), new GDIImage (unscramble(""), false));
        images.put (new Integer (63), new GDIImage (unscramble(""), false));
        images.put (new Integer (83), new GDIImage (unscramble(""), false));
        images.put (new Integer (103), new GDIImage (unscramble(""), false));
        images.put (new Integer (142), new GDIImage (unscramble(""), false));
        images.put (new Integer (122), new GDIImage (unscramble(""), false));
	}

	/**
	 * Codes not in the table, such as 2, yield null, so callers must handle a missing image.
	 */
	public static GDIImage getImage(int index) {
		return (GDIImage) images.get (new Integer (index));
	}
	
	// Decodes a string XOR-ed with a repeating five-value key.
    private static String unscramble(String string) {
    	int index = 0;
    	char c[] = string.toCharArray();
    	while (index < c.length) {
    		// The key position cycles with index % 5, so positions 0, 5 and 10 share a key. XOR is
    		// its own inverse, so the same routine both encodes and decodes, and the length never
    		// changes.
    		c[index] = (char)(c[index] ^ (index % 5 == 0 ? '=' : 
    			(index % 5 == 1 ? 'u' : (index % 5 == 2 ? 'm' :
    				(index % 5 == 3 ? 'b' : 23)))));
    		index++;
    	}

        return new String(c);
    }
}
