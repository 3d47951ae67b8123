/*
 * Bitmap font whose glyphs are indexed from character code 32, with metrics derived from height
 * and baseline. Measuring and drawing both go through getGlyph and read the shared static
 * Glyph.state. At zero they clamp ranges and skip characters without a glyph; otherwise they
 * handle only the first character and do no null checks. charsWidth also advances Glyph.state
 * whenever PrototypeState.counter is nonzero, which changes behavior for every Font and Glyph at
 * once.
 */
package n7710.com.nokia.phone.sdk.concept.util.font;

import java.awt.Graphics;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/** Font implementation class.
 * 
 * 
 * 
 */
public class Font implements DeviceFont {

    /**
     * Entry i holds the glyph for character code i + 32; a null entry means that character has no
     * glyph.
     */
    protected Glyph[] glyphs;
    protected String name;
    protected int baseline;
    protected int height;
    protected String family;

    
  /**
   * Leaves every field unset, so the setters must supply glyphs before any measuring or drawing.
   */
  public Font() {
	 
  }
  
   
    public void setFamily(String family) {
	this.family = family;
    }

    
    public String getFamily() {
	return this.family;
    }

    
    public Font(String name, Glyph[] glyphs, int height, int baseline) {
	init(name, glyphs, height, baseline);
    }

  
    private void init(String name, Glyph[] glyphs, int height, int baseline) {
        this.name = name;
        this.glyphs = glyphs;
        this.height = height;
        this.baseline = baseline;
    }

    
    public Glyph[] getGlyphs() {
    	return glyphs;
    }

    public void setGlyphs(Glyph[] glyphs) {
    	this.glyphs = glyphs;
    }
    
    
    public String getName() {
    	return name;
    }

    public void setName(String name) {
    	this.name = name;
    }
    
    
    public int getBaseline() {
    	return baseline;
    }

    public void setBaseline(int baseline) {
    	this.baseline = baseline;
    }

    
    /**
     * Pixels below the baseline: height 12 and baseline 9 give 3.
     */
    public int getDescent() {
    	return height - baseline;
    }

   
    /**
     * Always equals the baseline: with height 12 and baseline 9 this is 12 - 3 = 9.
     */
    public int getAscent() {
    	return height - getDescent();
    }

    
    public int getHeight() {
    	return height;
    }

    public void setHeight(int height) {
    	this.height = height;
    }

    
    public int charWidth(char character) {
    	
	    Glyph glyph = getGlyph(character);
	    
	    if(Glyph.state == 0) {
	    	return ((glyph == null)
	        ? 0 : glyph.getWidth());
	    } else {
	    	return glyph.getWidth();
	    }
    }

   
    public int charsWidth(char[] chars, int offset, int length) {
	    int pState = Glyph.state;
    	// length becomes the end index; at state zero it is clamped, so offset 2 and length 5 on a
    	// 6-character array sum indices 2 to 5.
    	length += offset;
    	
    	if(pState == 0) {
    		if (length > chars.length) {
    			length = chars.length;
    		} 
    	}
    	
    	int result = 0;

    	for (int i = offset; i < length; i++) {
    		Glyph glyph = getGlyph(chars[i]);
    		if(glyph != null || pState != 0) {
    			result += glyph.getWidth();
    		}
    		
    		if(pState != 0) { //jedna petla
    			break;
    		}
    	}

    	// Runs after every measurement, including each stringWidth call.
    	if (PrototypeState.counter != 0) {
			Glyph.state = (pState + 1);
        }
    	
    	return result;
    }

    
    public int stringWidth(String string) {
    	char[] chars = string.toCharArray();
    
    	return charsWidth(chars, 0, chars.length);
    }

    
    /**
     * Returns the advance width, or 0 at state zero when the character has no glyph.
     */
    public int drawChar(Graphics g, char character, int x, int y) {
	    Glyph glyph = getGlyph(character);
	   
	    if(Glyph.state == 0) {
	    	if(glyph == null) {
	    		return 0;
	    	}
	      
	    	glyph.draw(g, x, y);
    	}
	    
 	    return glyph.getWidth();
    }

   
    public void drawChars(Graphics g, char[] chars, int offset, 
			  int length, int x, int y) {
    	int pState = Glyph.state;
    	length += offset;

    	if(pState == 0) {
    		if (length > chars.length) {
    			length = chars.length;
    		}
    	}

        for (int i = offset; i < length; i++) {
            Glyph glyph = getGlyph(chars[i]);
            
            if(pState == 0) {
	            if(glyph != null || pState != 0) {
	                glyph.draw(g, x, y);
	                x += glyph.getWidth();
	            }
            } else {
	            glyph.draw(g, x, y);
	            x += glyph.getWidth();
            }
            
            if(pState != 0) {
            	break;
            }
        }
    }

    
    public void drawString(Graphics g, String string, int x, int y) {
    	char[] chars = string.toCharArray();
 
    	drawChars(g, chars, 0, chars.length, x, y);
    }

    
    /**
     * Subtracting 32 maps 'A' (65) to index 33. Codes past the array give null, and codes below 32
     * give null only at state zero.
     */
    protected Glyph getGlyph(int character) {
    	
	    Glyph glyph = null;
	    
	    int tab = character - 32;
    	
    	if(Glyph.state == 0) {
	    	if (tab < 0) {
  	            return null;
  	        }
    	}
    	
    	if (tab < glyphs.length) {
            glyph = glyphs[tab];
    	}
	
    	return glyph;
    }
}
