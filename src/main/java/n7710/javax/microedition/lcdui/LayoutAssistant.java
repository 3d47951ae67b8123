/*
 * Lets a caller work with LCDUI containers through plain Objects and java.awt.Rectangle. It
 * reports viewport and view bounds, inserts, removes and finds Items and Tickers, and finds an
 * Item under a point or its bounding box. Form items are found by walking each item's
 * FirstItem/NextItem chain of CapControl rectangles. refresh resizes the screen graphics layout,
 * the simulator display and Device.displayHeight to fit a Form's view height, remembering the last
 * applied height in lastViewHeight. Most reads and all resizing happen under Display.LCDUILock.
 */
package n7710.javax.microedition.lcdui;

import java.awt.Rectangle;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.PaneManager;

/**
 * basic assistant that will take into account the viewport and the view 
 *
 */
public class LayoutAssistant {
    
	private int headerHeight = 55;
	/**
	 * Width given to the screen graphics implementation whenever refresh resizes it.
	 */
	private int layoutWidth  = 640;
	private int screenWidth  = 320;
	private int originY = 0;
	/**
	 * Lowest view height refresh allows; smaller Form views are raised to this value.
	 */
	private int smallLayoutHeight = 248;
	/**
	 * Added below the layout height when sizing the graphics implementation, simulator display and
	 * Device.displayHeight.
	 */
	private int bottomBarHeight = 72;
	/**
	 * Height last applied by refresh; a refresh with an unchanged view height resizes nothing.
	 */
	int lastViewHeight = 0;
	
    /**
     * A Form answers with its viewport array {x, y, width, height}. Otherwise the screen graphics
     * bounds are used, or, with no screen graphics yet, the default layout width and display
     * height at the origin.
     */
    public Rectangle getViewportBounds(Object container) {
    	Rectangle rectangle = null;
    	
	    synchronized (Display.LCDUILock) {
			if (container instanceof Form) {
				int[] viewport = ((Form)container).viewport;
				rectangle = new Rectangle(viewport[0], viewport[1], viewport[2], viewport[3]);
			} 
			else if (Display.screenGraphics != null) {
				rectangle = new Rectangle(Display.screenGraphics.getX(), Display.screenGraphics.getY(), Display.screenGraphics.getWidth(), Display.screenGraphics.getHeight());
			} else {	
				rectangle = new Rectangle(0, 0, Device.getDefaultLayoutWidth(), Device.getDisplayHeight());
			}
		}
	    
        return rectangle;
    }
    
    /**
     * Same fallbacks as getViewportBounds, but a Form answers with its view array.
     */
    public Rectangle getViewBounds(Object container) {
    	Rectangle rectangle = null;
    	
	    synchronized (Display.LCDUILock) {
			if (container instanceof Form) {
				int[] viewport = ((Form)container).view;
				rectangle = new Rectangle(viewport[0], viewport[1], viewport[2], viewport[3]);
			} 
			else if (Display.screenGraphics != null) {
				rectangle = new Rectangle(Display.screenGraphics.getX(), Display.screenGraphics.getY(), Display.screenGraphics.getWidth(), Display.screenGraphics.getHeight());
			} else {	
				rectangle = new Rectangle(0, 0, Device.getDefaultLayoutWidth(), Device.getDisplayHeight());
			}
		}
	    
        return rectangle;
    }
    
    /**
     * With a relative Item, the element is inserted at the relative's index; if the relative is
     * not in the Form, nothing is inserted. A Ticker replaces the ticker of any Displayable.
     */
    public void insert(Object container, Object element, Object relative) {
        if ((container instanceof Form) && (element instanceof Item)) {
        	
        	if (relative != null && relative instanceof Item && element instanceof Item) {	//inserts element before relative
        		int position = getIndexOf(container, relative);
        		if (position != -1) {
        			((Form)container).insert(position, (Item)element);
				}
			}
			else if (element instanceof Item) {
				((Form)container).append((Item)element);
			}
        }
        else if (container instanceof Displayable) {
        	if (element instanceof Ticker) {
        		((Displayable)container).setTicker((Ticker)element);
        	}
        }
    }
    
    /**
     * For a Displayable, any Ticker argument clears the current ticker, whether or not it is the
     * one set.
     */
    public void remove(Object container, Object element) {
    	if (container instanceof Form && element instanceof Item) {
    		int position = getIndexOf(container, element);
    		((Form)container).delete(position);
    	}
    	else if (container instanceof Displayable) {
        	if (element instanceof Ticker) {
        		((Displayable)container).setTicker(null);
        	}
    	}
    }
    
    /**
     * Only a Form is cleared; its ticker is removed as well.
     */
    public void removeAll(Object container) {
    	if (container instanceof Form) {
    		((Form)container).deleteAll();
    		if (((Form)container).getTicker() != null)
				((Form)container).setTicker(null);
    	}
    }
    
    /**
     * Compares by identity and returns the first matching index, or -1 for no match or a non-Form
     * container.
     */
    public int getIndexOf(Object container, Object element) {
    	
    	if (container instanceof Form && element instanceof Item) {
    		int formsize = ((Form)container).size();
    		for (int in_formind = 0; in_formind < formsize; in_formind++) {
    			if (((Form) container).get(in_formind) == element) {
    				return in_formind;
    			}
    		}
    	}
    	
    	return -1;
    }
    
    public void refresh(Object container) {

        if (container instanceof Form) {
            Form form = ((Form)container);

            synchronized (Display.LCDUILock) {
				
			    // For example, a view height of 400 exceeds 248, so the layout becomes 400 high
			    // and the display 472 (400 + 72). A height of 200 is raised to 248, giving a
			    // display of 320.
			    if (form.view[3] > smallLayoutHeight && lastViewHeight != form.view[3]) {
			    	// grow the layout to the form's full height
			    	int[] lay = {Display.screenGraphics.getX(), Display.screenGraphics.getY(), Display.screenGraphics.getWidth(), form.view[3]};		    	
					Display.screenGraphics.setLayout(lay);
					Display.screenGraphics.getImpl().setSize(layoutWidth, lay[3] + bottomBarHeight);
					// The simulator display keeps its width and only its height follows the
					// layout.
					ConceptSimulator.getInstance().getDeviceDisplay().setSize(ConceptSimulator.getInstance().getDeviceDisplay().getSize().width, lay[3] + bottomBarHeight);

					Device.displayHeight = (short)(lay[3] + bottomBarHeight);
					
					// The viewport height is kept equal to the view height so getViewportBounds
					// reports the new size.
					form.viewport[3] = form.view[3];
					
					
			    	PaneManager.getPaneManager().updateSize(lay[2], lay[3]);
			    	// The pane manager is told the new size before changing layout, matching the
			    	// order in the other branch.
			    	PaneManager.getPaneManager().changeLayout(this);
			    	
			    	lastViewHeight = form.view[3];
			    } else if (form.view[3] <= smallLayoutHeight && lastViewHeight != form.view[3]) {
			    	// fall back to the small layout height
			    	form.view[3] = smallLayoutHeight;
					
					int[] lay = {Display.screenGraphics.getX(), Display.screenGraphics.getY(), Display.screenGraphics.getWidth(), form.view[3]};
					Display.screenGraphics.setLayout(lay);
					Display.screenGraphics.getImpl().setSize(layoutWidth, lay[3] + bottomBarHeight);
					ConceptSimulator.getInstance().getDeviceDisplay().setSize(ConceptSimulator.getInstance().getDeviceDisplay().getSize().width, lay[3] + bottomBarHeight);
					Device.displayHeight = (short)(lay[3] + bottomBarHeight);
					
					form.viewport[3] = form.view[3];
					
			    	PaneManager.getPaneManager().updateSize(lay[2], lay[3]);
			    	PaneManager.getPaneManager().changeLayout(this);
			    	
			    	// Stores the clamped value 248, so a later view height below 248 differs again
			    	// and re-runs this branch.
			    	lastViewHeight = form.view[3];
			    }
            }
			
		    // Called outside the lock and for every Form, whether or not a resize happened.
		    form.callInvalidate(null);
        }
    }
    
	/**
	 * Returns the top-level Item whose chain holds a rectangle containing the point, edges
	 * included; the lock is taken for each rectangle test rather than for the whole scan.
	 */
	public Object getElementAt(Object container, int x, int y) {
		
		if ((container instanceof Form)) {	
			Form formContainer = (Form)container;
			
			int itemSize = formContainer.size();
			
			for (int i = 0; i < itemSize; i++) {
				Item item = formContainer.get(i);
				Item backup = item.FirstItem();
				while (backup != null) {
					synchronized (Display.LCDUILock) {
						if ((x >= backup.CapControl().getPosition().x && x <= (backup.CapControl().getPosition().x + backup.CapControl().getSize().dx)) && (y >= backup.CapControl().getPosition().y && y <= (backup.CapControl().getPosition().y + backup.CapControl().getSize().dy))) {
							return item;
						}
					}
					backup = backup.NextItem();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the union of the chain's rectangles. For example, (10,20) 30×5 and (5,25) 10×10 give
	 * x 5..40 and y 20..35, so Rectangle(5,20,35,15). An empty chain gives (0,0,0,0), and a
	 * non-Item gives null.
	 */
	public Rectangle getElementBounds(Object element) {
		synchronized (Display.LCDUILock) {
			if (element instanceof Item) {
				Item item = (Item)element;
				int xMin = Integer.MAX_VALUE;
				int xMax = 0;
				int yMin = Integer.MAX_VALUE;
				int yMax = 0;
				Item backup = item.FirstItem();
				while (backup != null) {
					if (backup.CapControl().getPosition().x < xMin) {
						xMin = backup.CapControl().getPosition().x;
					}
					if (backup.CapControl().getPosition().y < yMin) {
						yMin = backup.CapControl().getPosition().y;
					}
					if ((backup.CapControl().getPosition().x + backup.CapControl().getSize().dx) > xMax) {
						xMax = (backup.CapControl().getPosition().x + backup.CapControl().getSize().dx);
					}
					if ((backup.CapControl().getPosition().y + backup.CapControl().getSize().dy) > yMax) {
						yMax = (backup.CapControl().getPosition().y + backup.CapControl().getSize().dy);
					}
					backup = backup.NextItem();
				}
				// The minimums still hold MAX_VALUE only when the chain was empty; resetting them
				// to 0 keeps the width and height from overflowing.
				xMin = (xMin == Integer.MAX_VALUE) ? 0 : xMin;
				yMin = (yMin == Integer.MAX_VALUE) ? 0 : yMin;
				return (new Rectangle(xMin, yMin, (xMax - xMin), (yMax - yMin)));
			}
		}
		return null;
	}
	
}
