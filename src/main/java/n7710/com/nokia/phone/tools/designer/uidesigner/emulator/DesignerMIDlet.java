/*
 * A MIDlet that shows one empty untitled Form at start and after each reset; getDisplay hands out
 * its Display so other code can show screens on it.
 */
package n7710.com.nokia.phone.tools.designer.uidesigner.emulator;

import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Form;
import sdk.javax.microedition.midlet.MIDlet;
import sdk.javax.microedition.midlet.MIDletStateChangeException;

public class DesignerMIDlet extends MIDlet {
    private Display display;
    private Form nullForm;

    public DesignerMIDlet() {
        // Fetched once, so reset, startApp and getDisplay all act on one Display.
        display = Display.getDisplay(this);
        nullForm = new Form("");
    }

    public void reset(){
	display.setCurrent(nullForm);
    }

    public Display getDisplay(){
	return display;
    }
    
    protected void startApp() throws MIDletStateChangeException {
	display.setCurrent(nullForm);
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
    
}
