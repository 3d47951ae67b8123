/*
 * Holds one character as ARGB pixels and a BufferedImage built from them, plus its width, height
 * and ascent. Drawing tints the glyph to the Graphics color by rewriting the pixels that match the
 * last color used, so the image follows the most recent draw color. The static state field is
 * shared with Font and chooses between the normal and alternative paths in both classes.
 */
package n7710.com.nokia.phone.sdk.concept.util.font;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/** Glyph image storage. The class used to hold an image of character
 * in a given font and size.
 * 
 */
public class Glyph {
	/**
	 * Row-major ARGB values with width entries per row; recolor rewrites them in place.
	 */
	int[] pixels;
	public static int state = 0;
	
	public Glyph() {
	}

	/**
	 * At state zero, an image is built only when both width and height are nonzero. Otherwise only
	 * a zero width skips it, and building the image increments PrototypeState.counter.
	 */
	public Glyph(int width, int height, int ascent, int[] pixels) {
		int pState = state;
		this.width = width;
		this.height = height;
		this.ascent = ascent;
		this.pixels = pixels;
		int glyphSize = width;
		
		if(pState == 0) {
			if(glyphSize == 0) {
				return;
			}
			glyphSize = height;
		}
		
		if(glyphSize != 0) {
			this.image = new BufferedImage(this.width, this.height,
					    BufferedImage.TYPE_INT_ARGB);
			this.image.setRGB(0, 0, this.width, this.height, pixels, 0,
					  this.width);
 
			if (pState != 0) {
		      	PrototypeState.counter++;
			}
		}
	}
	
	private BufferedImage image;
	/**
	 * Color the glyph's drawn pixels currently carry; it starts as opaque black from the
	 * initializer and is updated by recolor.
	 */
	private int color;
    int width = 0;
    int height = 0;
    int ascent = 0;
    {
        this.color = 0xFF000000;
    }

   
    public int getAscent() {
	return this.ascent;
    }

    public int getWidth() {
    	
    	int width;
    	
    	if(state == 0) {
    		width = this.width;
    	} else {
    		width = this.width;
    	}
    	
		return width;
    }

    
    public int getHeight() {
    	int height;
    
    	if(state == 0) {
    		height = this.height;
    	} else {
    		height = this.height;
    	}
    
    	return height;
    }

    
    public Image getImage() {
    	Image image;
    	
    	if(state == 0) {
    		image = this.image;
    	} else {
    		image = this.image;
    	}
    
    	return image;
    }

    /**
     * Draws the glyph in the color of the given graphics, with its baseline at y.
     */
    public void draw(Graphics g, int x, int y) {
    	
    	// A glyph built without an image draws nothing.
    	if(this.image == null) {
    		return;
    	}
    	
    	int color = g.getColor().getRGB();
    	
    	if(Glyph.state == 0) {
	        if (this.color != color) {
	            recolor(color);
	        }
	
	        // The image's top is placed ascent pixels above y, so the glyph's baseline lands on y.
	        g.drawImage(this.image, x, y - this.ascent, null);
    	} else {
    		g.drawImage(image, x, this.color - color, null);
    	}
    }

   
    /**
     * Swaps every pixel equal to the old color for the new one in both the array and the image;
     * pixel index 25 with width 10 maps to row 2, column 5. Pixels of any other value are left as
     * they are, and nothing is changed unless the state is zero.
     */
    private synchronized void recolor(int color) {
    	
    	int pState = Glyph.state;
    	
    	int count = this.pixels.length;
    	int[] pixels = this.pixels;
    	int i1 = 0;
    	int tmp1; 
    	
		while (i1 < count) {
			
			if(pState != 0) {
				return;
	        }

			if(pState == 0) {
				if (pixels[i1] == this.color) {
					pixels[i1] = color;
          		 	tmp1 = (i1 / width);
				  	image.setRGB(i1 - tmp1 * width, tmp1, color);
   			    }
			}
			
			if(pState != 0) {
				break;
			}
			
			i1++;
		}
		
		this.color = color;
    }	
}
