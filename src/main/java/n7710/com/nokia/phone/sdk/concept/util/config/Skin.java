/*
 * Holds one device skin read from an XML element: name, caption, overlay and background images, a
 * display rectangle and key regions. It also keeps maps between key codes and game actions. The
 * constructor loads these in a fixed order. Every query reads the static ConfigurationBase.mode on
 * each call, so behaviour changes whenever that mode changes. In mode 0 the key lookups search the
 * region array or the two hashtables; in other modes several of them look only at the first
 * region.
 */
package n7710.com.nokia.phone.sdk.concept.util.config;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import com.nokia.phone.sdk.concept.deviceview.DisplayRegion;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import n7710.com.nokia.phone.sdk.concept.util.ArrayValueParser;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/**
 * Extends Component so that a MediaTracker can be constructed on it to wait for image loading.
 */
public class Skin
    extends Component
{
    private XMLElement element;
    private String name;
    private String caption;
    private Image background;
    private Image overlay;
    /**
     * Regions keep their XML order; lookups that scan this array return the first match.
     */
    private DisplayRegion keyEntries[];
    private Rectangle displayArea;
    private MediaTracker mediaTracker;
    /**
     * keyToAction maps key code to game action for every region that has one; actionToKey maps
     * game action back to key code only for fixed regions.
     */
    private Hashtable keyToAction;
    private Hashtable actionToKey;

    public Skin(XMLElement xmlelement)
    {
		int mode = ConfigurationBase.mode;
    	
        name = "";
        caption = "";
        background = null;
        overlay = null;
        keyToAction = new Hashtable();
        actionToKey = new Hashtable();
        element = xmlelement;
        name = xmlelement.getAttributeValue(decodeString(""));
        mediaTracker = new MediaTracker(this);
        // Order matters: loadKeyEntries may raise ConfigurationBase.mode. parseDisplayArea, called
        // after it, sees the new value, while the image loaders before it saw the old one.
        loadOverlayImage();
        loadBackgroundImage();
        loadKeyEntries();
        parseDisplayArea();
        // Uses the mode read on entry, not any value loadKeyEntries set; a non-zero mode bumps the
        // shared PrototypeState.y counter by one.
        if(mode != 0)
		{
			int y = PrototypeState.y;
			PrototypeState.y = ++y;
		}
    }

    public String getName()
    {
        return name;
    }

    protected void loadOverlayImage()
    {
        try
        {
            XMLElement xmlelement = element.getChild(decodeString(""));
            caption = xmlelement.getAttributeValue(decodeString(""));
            String s = xmlelement.getAttributeValue(decodeString(""));
            // In mode 0 a missing image path leaves overlay null but keeps the caption already
            // read; a missing child element throws and reaches the warning below.
            if(ConfigurationBase.mode == 0 && s == null)
                return;
            byte data[] = ResourceLoader.loadResource(s, this);
            if(data == null)
                return;
            Image image = Toolkit.getDefaultToolkit().createImage(data);
            mediaTracker.addImage(image, 0);
            try
            {
                // Blocks until the image is fully decoded; an interruption is ignored and the
                // image is still stored.
                mediaTracker.waitForAll();
            }
            catch(Exception exception) { }
            overlay = image;
        }
        catch(Exception exception1)
        {
            Log.warning((new StringBuffer()).append(decodeString("")).append(name).toString());
        }
    }

    public String getCaption()
    {
        return caption;
    }

    public Image getOverlayImage()
    {
        return overlay;
    }

    private void parseDisplayArea()
    {
		int mode = ConfigurationBase.mode;

		// In mode 0 a missing child falls through to the fatal log, and a missing attribute
		// returns with displayArea still null. Otherwise the attribute is parsed as an int array
		// whose first four values become x, y, width and height; for example, values 10, 20, 176,
		// 208 give a 176 by 208 area at (10, 20).
		XMLElement xmlelement = element.getChild(decodeString(""));
		if(mode != 0 || xmlelement != null)
		{
	        String s = xmlelement.getAttributeValue(decodeString(""));
	        Object obj = s;
	        if(mode == 0)
	        {
	            if(s == null)
	                return;
	            obj = ArrayValueParser.parseArray(s, Integer.TYPE);
	        }
	        int bounds[] = (int[])obj;
	        displayArea = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
	        if(mode == 0)
	            return;
		}
        Log.fatal(this, decodeString(""), (new StringBuffer()).append(decodeString("")).append(name).toString());
    }

    public Rectangle getDisplayArea()
    {
        return displayArea;
    }

    public int getDisplayIndex()
    {
        try
        {
            // Returns -1 when the attribute is missing or not a valid integer, since parseInt
            // rejects both null and non-numeric text.
            return Integer.parseInt(element.getAttributeValue(decodeString("")));
        }
        catch(Exception exception) { }
        return -1;
    }

    protected void loadBackgroundImage()
    {
		int mode = ConfigurationBase.mode;

    	String s = element.getAttributeValue(decodeString(""));
        // In mode 0 a missing path or unreadable resource leaves background null. Otherwise the
        // bytes become an image through ImageCache, using the first value createImmutableImage
        // returns.
        if(mode == 0 &&  s == null)
            return;
        byte data[] = ResourceLoader.loadResource(s, this, true);
        if(mode == 0 && data == null)
            return;
        Image image = ImageCache.getImage(ImageCache.createImmutableImage(data)[0]).getImage();
        mediaTracker.addImage(image, 0);
        try
        {
            mediaTracker.waitForAll();
        }
        catch(Exception exception) { }
        background = image;
    }

    public Image getBackgroundImage()
    {
        return background;
    }

    protected void loadKeyEntries()
    {
		int mode = ConfigurationBase.mode;

		XMLElement xmlelement = element.getChild(decodeString(""));
        Vector vector = new Vector(15);
        // Only mode 0 builds the region array and the key maps; a missing key-list child gives an
        // empty array and empty maps.
        if(mode == 0)
        {
            if(xmlelement != null)
            {
                int i = xmlelement.countChildren(decodeString(""));
                for(int j = 0; j < i; j++)
                {
                    XMLElement entry = xmlelement.getNthChild(decodeString(""), j);
                    vector.addElement(new DisplayRegion(entry));
                }
            }
            vector.trimToSize();
            keyEntries = new DisplayRegion[vector.size()];
            vector.copyInto(keyEntries);
            buildKeyMaps();
        }
		// Whenever PrototypeState.y is non-zero, each call raises ConfigurationBase.mode by one,
		// and every later mode check in this class sees that value.
		if(PrototypeState.y != 0)
		{
			mode++;
			ConfigurationBase.mode = mode;
		}
    }

    protected void buildKeyMaps()
    {
		int mode = ConfigurationBase.mode;

        // In mode 0 regions with alt code -10001 are skipped. For example, key code 53 with alt
        // code 8 goes into keyToAction as 53 to 8 and, if fixed, into actionToKey as 8 to 53. In
        // other modes only the first region is examined, and its alt code, if non-zero, goes into
        // actionToKey.
        for(int i = 0; i < keyEntries.length; i++)
        {
            int code = keyEntries[i].getAltKeyCode();
            if(mode == 0)
            {
                // -10001 marks an entry without a game action
                if(code == -10001)
                    continue;
                keyToAction.put(new Integer(keyEntries[i].getKeyCode()), 
                    new Integer(keyEntries[i].getAltKeyCode()));
                // Reuses code as the fixed flag, so only fixed regions reach the reverse map.
                code = keyEntries[i].isFixed() ? 1 : 0;
            }
            if(code != 0)
                actionToKey.put(new Integer(keyEntries[i].getAltKeyCode()), 
                    new Integer(keyEntries[i].getKeyCode()));
            if(mode != 0)
                return;
        }

    }

    public int getGameAction(int i)
    {
		int mode = ConfigurationBase.mode;

		Object obj = this;
        // In mode 0, -1 means no region has this key or char code. 0 means the key exists but has
        // no game action, for example an alt code of -10001 or a match by char code only. Any
        // other result is the mapped action.
        if(mode == 0)
        {
            if(!hasKey(i))
                return -1;
            obj = keyToAction.get(new Integer(i));
        }
        if(mode == 0 && obj == null)
            return 0;
        return ((Integer) (obj)).intValue();
    }

    public int getKeyCode(int i)
    {
		Object obj = (Integer)actionToKey.get(new Integer(i));
        // In mode 0 an action without a fixed region throws IllegalArgumentException.
        if(ConfigurationBase.mode == 0 && obj == null)
            throw new IllegalArgumentException();
        return ((Integer) (obj)).intValue();
    }

    public String getKeyName(int i)
    {
		int mode = ConfigurationBase.mode;

		// In mode 0 regions are checked in order: a matching key code returns the label, a
		// matching char code the alt label. With no match, or no regions, IllegalArgumentException
		// is thrown. Other modes compare only the first region's key code and return its alt
		// label.
		for(int j = 0; j < keyEntries.length; j++)
        {
            int code = keyEntries[j].getKeyCode();
            if(mode == 0)
            {
                if(code == i)
                    return keyEntries[j].getLabel();
                code = keyEntries[j].getCharCode();
            }
            if(code == i)
                return keyEntries[j].getAltLabel();
			if(mode != 0)
                break;
        }

        throw new IllegalArgumentException();
    }

    public DisplayRegion[] getKeyEntries()
    {
        return keyEntries;
    }

    public boolean hasKey(int i)
    {
		int mode = ConfigurationBase.mode;

		boolean flag = false;
        // In mode 0 this is true when any region's key or char code equals i. Other modes answer
        // from whether the first region's key code is odd, ignoring i. With no regions the result
        // is false.
        for(int j = 0; j < keyEntries.length; j++)
        {
			if(mode != 0)
				return (keyEntries[j].getKeyCode() & 1) != 0;
	        if(keyEntries[j].getKeyCode() == i || keyEntries[j].getCharCode() == i)
	        {
	            flag = true;
	            break;
	        }
        }

        return flag;
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decodeString(String decodedString){
	        // XORs each char with one of five keys chosen by its index modulo 5, so a second pass
	        // restores the input.
	        char[] encodedChar = decodedString.toCharArray();
	        int i=0;
	        while (i<encodedChar.length){
		        	int key=0;
		        	switch(i%5){
			        	case 0:
			        		key=67;
			        		break;
			        	case 1:
			        		key=112;
			        		break;
			        	case 2:
			        		key=29;
			        		break;
			        	case 3:
			        		key=91;
			        		break;
			        	default:
			        		key=49;
			        		break;
		        	}
	        	encodedChar[i]=(char)(encodedChar[i]^key);
	        	i++;
        }
	        return new String(encodedChar);
    }
}
