/*
 * Extends the base configuration with key lookups, a graphics latency value, boolean settings,
 * resource file loading and an input mode field. Key name, game action and key code queries all go
 * to the current skin. Latency and boolean settings are read from a child of root and its nested
 * child. Saving first pushes the configured latency to Graphics, then lets the base class write.
 * The byte-array constructor leaves inputMode at 0 (MODE_NONE), while the other two set it to 1
 * (MODE_TEXT).
 */
package n7710.com.nokia.phone.sdk.concept.util.config;

import java.io.File;
import java.io.InputStream;

import javax.sound.midi.Soundbank;

import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Graphics;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class Configuration extends ConfigurationBase
{
	private int inputMode;
	private Soundbank soundbank;
	
	public static final int MODE_NONE = 0;
    public static final int MODE_TEXT = 1;
    public static final int MODE_NUMERIC = 2;
    public static final int MODE_ALPHA = 3;
    public static final int MODE_HALF = 4;
    public static final int MODE_FULL = 5;

    public static int state;
    
	public Configuration(String xml_file)
    {
        super(xml_file);
        inputMode = 1;
        getSoundbank();
    }

    public Configuration(InputStream inputstream)
    {
        super(inputstream);
        inputMode = 1;
        getSoundbank();
    }

    public Configuration(byte data[])
    {
        super(data);
    }

    public void saveConfiguration()
    {
        try
        {
            // Latency goes to Graphics before the base save, so a failure here also skips the
            // save; any exception is logged as fatal instead of being thrown.
            Graphics.gfxLatencyChange(getGraphicsLatency());
            super.saveConfiguration();
        }
        catch(Exception exception)
        {
            Log.fatal(
                this,
                decodeString5(""),
                (new StringBuffer()).append(decodeString5(""))
                						.append(exception).toString()
            );
        }
    }

    public String getKeyName(int i)
    {
        return getCurrentSkin().getKeyName(i);
    }

    public int getGameAction(int i)
    {
        return getCurrentSkin().getGameAction(i);
    }

    public int getKeyCode(int i)
    {
        return getCurrentSkin().getKeyCode(i);
    }

    public long getGraphicsLatency()
    {
        // Stays 0 unless both nested elements exist, the boolean attribute on the inner one is
        // true and the latency attribute is present; only then is its int value used.
        long l = 0L;
        XMLElement xmlelement = root.getChild(decodeString5(""));
        if(xmlelement != null)
        {
            xmlelement = xmlelement.getChild(decodeString5(""));
            if(xmlelement != null && xmlelement.getBooleanAttribute(decodeString5("")) && 
                xmlelement.containsAttribute(decodeString5("")))
                l = xmlelement.getIntAttribute(decodeString5(""));
        }
        return l;
    }

    public boolean hasBooleanSetting(String s)
    {
		try {
	        // Returns false for a null or empty name, a missing element or attribute, or any
	        // exception while reading; otherwise the attribute's boolean value.
	        if (s == null || s.equals(""))
	            return false;
	        XMLElement xmlelement = root.getChild(decodeString5(""));
	        if( xmlelement == null)
	            return false;
	        xmlelement = xmlelement.getChild(decodeString5(""));
	        if (xmlelement == null || !xmlelement.containsAttribute(s))
	            return false;
	        else
	            return xmlelement.getBooleanAttribute(s);
		} catch (Exception e) {
			return false;
		}
    }
    
    public byte[] getResourceFile(String s)
    {
        boolean flag = false;
        // In mode 0 an existing file is read and its bytes returned. Every other result only
        // signals presence. Length 1 means the path exists and mode is non-zero; length 0 means a
        // null path or a missing file. For example, mode 1 with an existing path gives a one-byte
        // array.
        if(s != null)
        {
            File file = new File(s);
            flag = file.exists();
            if(mode == 0)
            {
                if(flag)
                    return ResourceLoader.loadResourceFromFile(file);
                flag = false;
            }
        }
		return new byte[flag ? 1 : 0];
    }

    public Soundbank getSoundbank()
    {
        return soundbank;
    }

    /**
     * Ignores its argument; nothing is stored.
     */
    public void setInputCharacters(char chars[])
    {
    }

    public int getInputMode()
    {
        return inputMode;
    }

    public void setInputMode(int mode)
    {
        // Any int is accepted without checking it against the MODE_ constants.
        inputMode = mode;
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decodeString5(String decodedString){
	        // XORs each char with one of five keys picked by its index modulo 5; running it twice
	        // restores the input.
	        char[] encodedChar = decodedString.toCharArray();
	        int i=0;
	        while (i<encodedChar.length){
		        	int key=0;
		        	switch(i%5){
			        	case 0:
			        		key= 0x77;
			        		break;
			        	case 1:
			        		key= 42;
			        		break;
			        	case 2:
			        		key= 26;
			        		break;
			        	case 3:
			        		key= 66;
			        		break;
			        	default:
			        		key= 14;
			        		break;
		        	}
	        	encodedChar[i]=(char)(encodedChar[i]^key);
	        	i++;
        }
	        return new String(encodedChar);
        
    }
}
