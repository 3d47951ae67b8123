/*
 * Runs a device simulator with no visible window and drives a form designer against it. The
 * constructor loads the configuration from the home directory's bin folder, starts the simulator,
 * sets up one internal security token, creates DesignerMIDlet under the prefix package, schedules
 * it on a separate thread and then waits for activation. Designer type names are mapped onto the
 * prefixed classes for reflection, bean info and live instances. A Displayable inserted with no
 * parent becomes the root shown on the MIDlet's display; other inserts, removals, hit tests and
 * bounds go to a LayoutAssistant.
 */
package n7710.com.nokia.phone.tools.designer.uidesigner.emulator;

import com.nokia.phone.tools.designer.uidesigner.PhoneEmulator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JComponent;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.main.MIDPMain;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletState;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;
import n7710.javax.microedition.lcdui.ChoiceGroup;
import n7710.javax.microedition.lcdui.Command;
import n7710.javax.microedition.lcdui.DateField;
import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;
import n7710.javax.microedition.lcdui.Form;
import n7710.javax.microedition.lcdui.Gauge;
import n7710.javax.microedition.lcdui.ImageItem;
import n7710.javax.microedition.lcdui.LayoutAssistant;
import n7710.javax.microedition.lcdui.Spacer;
import n7710.javax.microedition.lcdui.StringItem;
import n7710.javax.microedition.lcdui.TextField;
import n7710.javax.microedition.lcdui.Ticker;

public class PhoneEmulatorImpl implements PhoneEmulator {
    /**
     * The viewport is CONTENT_HEIGHT tall, starts TITLE_HEIGHT below the top and is shifted by
     * scroll; scrollDown keeps its bottom within the display height.
     */
    private static final int CONTENT_HEIGHT = 250;
    private static final int TITLE_HEIGHT = 55;
    private static final int COMMAND_BAR_HEIGHT = 0;

    /**
     * Static, so each new instance replaces the token shared by the simulator's main, MIDlet
     * state, display manager and modal alert classes.
     */
    private static SecurityToken internalSecurityToken = null;

    private JComponent deviceDisplay;

    private LayoutAssistant layoutAssistant;

    /**
     * The Displayable last inserted with no parent; reset empties it only when it is a Form.
     */
    private Object root;

    private DesignerMIDlet midlet;

    private String homeDir;

    /**
     * Vertical offset of the viewport in pixels, moved in steps of 20 and clamped by scrollUp and
     * scrollDown.
     */
    private int scroll;

    public PhoneEmulatorImpl(final String homedir) {
        Configuration config = null;

        try {
	    // For example a home directory named home gives home/bin/concept_config.xml, built with
	    // the platform's separator.
	    String c = homedir + File.separator + "bin" + File.separator + "concept_config.xml";
	    File cf = new File(c);
            config = new Configuration(new FileInputStream(cf));
            config.setExecHomeDir(homedir);
            config.setConfigurationFile(c);
            ConceptSimulator.setConfiguration(config);
        } catch (Exception e) {
            // Any failure to open or parse the file ends construction here, before the simulator
            // is started.
            throw new RuntimeException("ConceptEmulator Failure! Could not load faceplate");
        }
        
        ConceptSimulator.getInstance().startupNonVisibleSimulator();
        deviceDisplay = ConceptSimulator.getInstance().getDeviceDisplay();
        
        // Done before the MIDlet is created, so MIDletState already holds the token when
        // createMIDlet runs.
        initializeInternalSecurity();

	try{
	    // If creation fails the trace is printed and midlet stays null.
	    midlet = (DesignerMIDlet)MIDletState.createMIDlet(getPackagePrefix() + ".com.nokia.phone.tools.designer.uidesigner.emulator.DesignerMIDlet");
	} catch(Exception e){
	    e.printStackTrace();
	}

	// Scheduling runs on its own thread while the constructor goes on and then calls
	// waitForActivation on the same scheduler.
	Thread t = new Thread() {
		public void run() {
		    try {
			if (!Scheduler.getScheduler().scheduleMIDlet(midlet)) {
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    };
	t.start();

	layoutAssistant = new LayoutAssistant();
	Scheduler.getScheduler().waitForActivation();
    }

    public void reset(){
	// Only a Form root is emptied and replaced on screen by the MIDlet's empty form; any other
	// root is left as it is.
	if(root instanceof Form){
	    ((Form)root).deleteAll();
	    midlet.reset();
	}
    }
    
    public Class mapTypeToClass(final String t) {
	// Only names under javax.microedition get the prefix, so javax.microedition.lcdui.Form loads
	// n7710.javax.microedition.lcdui.Form; other names load as given, and a null or unknown name
	// yields null.
	String p = "n7710.";

	if(t == null) return null;
	if(t.startsWith("javax.microedition")){
	    String n = p + t;
	    try {
		return Class.forName(n);
	    } catch (Exception e) {
		return null;
	    }
	} else {
	    try {
		return Class.forName(t);
	    } catch (Exception e) {
		return null;
	    }
	}
    }

    public BeanInfo getBeanInfo(final String t) {
	String p = "n7710.";
	// For example javax.microedition.lcdui.Gauge looks up
	// n7710.javax.microedition.lcdui.GaugeBeanInfo; a missing class or failed instantiation
	// returns null.
	String n = p + t + "BeanInfo";
	try {
	    return (BeanInfo)Class.forName(n).newInstance();
	} catch (Exception e) {
	    return null;
	}
    }

    public PropertyDescriptor[] getPropertyDescriptors(String t) {
      Vector pd = new Vector();
      String p = "n7710.";
      String b = null;
      String c = null;
      Class cl;

      // Adds the prefix only when it is missing, so prefixed and plain names resolve to the same
      // class.
      c = t.startsWith(p) ? t : p + t;
      try {
	cl = Class.forName(c);
      } catch(ClassNotFoundException e){
	return null;
      }

      // Walks from the class up through every superclass, subclass first, adding the descriptors
      // of each level that has a BeanInfo class; a level without one is skipped by the catch,
      // which still moves up, and descriptors are not merged, so a property given at two levels
      // appears twice.
      while(cl != null){
        try {
	    b = cl.getName() + "BeanInfo";
	    Class bc = Class.forName(b);
	    if(bc != null){
		BeanInfo bi = (BeanInfo)bc.newInstance();
		PropertyDescriptor[] pdi = bi.getPropertyDescriptors();
		if(pdi != null) for(int i = 0; i < pdi.length; i++) pd.add(pdi[i]);
	    }
	    cl = cl.getSuperclass();
          } catch(Exception e){
	      cl = cl.getSuperclass();
          }
      }

      PropertyDescriptor[] ret = new PropertyDescriptor[pd.size()];
      pd.copyInto(ret);

      return ret;
    }

    public Object getLiveInstance(final String t, final Object[] args) {
	String p = "n7710.";
	String n = p + t;
	Object inst = null;
	try {
	    if (args != null) {
		// Parameter types come from the arguments' runtime classes, so a null argument throws
		// inside the try and the method returns null.
		Class[] cargs = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
		    // a boxed number or boolean stands for the primitive that the constructors take
		    cargs[i] = MethodType.methodType(args[i].getClass()).unwrap().returnType();
		}
		Constructor c = Class.forName(n).getConstructor(cargs);
		inst = c.newInstance(args);
	    } else {
		// With no arguments, known lcdui types get fixed defaults, such as a TextField labelled
		// TextField holding up to 50 characters; other types use the no-argument constructor.
		if(n.equals("n7710.javax.microedition.lcdui.Form")) inst = new Form("");
		if(n.equals("n7710.javax.microedition.lcdui.ChoiceGroup")) inst = new ChoiceGroup("ChoiceGroup", 2);
		else
		if(n.equals("n7710.javax.microedition.lcdui.DateField")) inst = new DateField("DateField", DateField.DATE);
		else
		if(n.equals("n7710.javax.microedition.lcdui.Gauge")) inst = new Gauge("Gauge", false, 100, Gauge.CONTINUOUS_IDLE);
		else
		if(n.equals("n7710.javax.microedition.lcdui.ImageItem")) inst = new ImageItem("ImageItem", null, 0, "", 0);
		else
		if(n.equals("n7710.javax.microedition.lcdui.Spacer")) inst = new Spacer(0, 0);
		else
		if(n.equals("n7710.javax.microedition.lcdui.StringItem")) inst = new StringItem("StringItem", "", 0);
		else
		if(n.equals("n7710.javax.microedition.lcdui.TextField")) inst = new TextField("TextField", "", 50, TextField.ANY);
		else
		if(n.equals("n7710.javax.microedition.lcdui.Ticker")) inst = new Ticker("");
		else
		if(n.equals("n7710.javax.microedition.lcdui.Command")) inst = new Command("command", null, Command.SCREEN, 1);
		else
		inst = Class.forName(n).newInstance();
	    }
        } catch (Exception e) {
	}
	// Any failure in lookup or construction is swallowed, leaving null.
	return inst;
    }

    public JComponent getEmulatorComponent() {
        return deviceDisplay;
    }

    public Dimension getDisplaySize() {
        return deviceDisplay.getSize();
    }

    public void setLocation(int x, int y) {
        deviceDisplay.setLocation(x, y);
    }

    public Point getLocation() {
        return deviceDisplay.getLocation();
    }

    public void insert(Object par, Object obj, Object con){
        // A parentless Displayable becomes root and is shown at once; everything else, including a
        // parentless non-Displayable, goes to the LayoutAssistant.
        if (par == null && obj instanceof Displayable) {
	    root = obj;
	    midlet.getDisplay().setCurrent((Displayable)root);
	} else { 
	    layoutAssistant.insert(par, obj, con);
	}
    }

    public void remove(Object obj, Object con){
        layoutAssistant.remove(obj, con);
    }

    public void refresh() {
      // Lays out whatever is current on the MIDlet's display, which need not be root.
      layoutAssistant.refresh(midlet.getDisplay().getCurrent());
    }

    public Rectangle getViewportBounds(){
	// Width is fixed at 482; with scroll 40 the rectangle starts at y 95 and is 250 tall.
	return new Rectangle(0, TITLE_HEIGHT + scroll, 482, CONTENT_HEIGHT);

    }

    public Rectangle getViewBounds(){
      return layoutAssistant.getViewBounds(root);
    }

    public Object getElementAt(int x, int y){
        Object element = layoutAssistant.getElementAt(midlet.getDisplay().getCurrent(), x, y);
        // A point over no element selects the root.
        if (element == null)
            element = root;
        return element;
    }

    public Rectangle getElementBounds(Object obj){
	Rectangle b = layoutAssistant.getElementBounds(obj);
	// Elements the assistant cannot place get the whole display area.
	if(b == null){
	    Dimension d = getDisplaySize();
	    b = new Rectangle(0, 0, d.width, d.height);
	}
	return b;
    }

    public static void initializeInternalSecurity() {
        // Uses the internal domain's permissions; the same token goes to four simulator classes.
        internalSecurityToken = new SecurityToken(null,
            Permissions.forDomain(null, "internal"));
        MIDPMain.initSecurityToken(internalSecurityToken);
        MIDletState.initSecurityToken(internalSecurityToken);
        DisplayManagerBin.initSecurityToken(internalSecurityToken);
        ModalAlert.initSecurityToken(internalSecurityToken);
    }

    public String getPackagePrefix(){
	return "n7710";
    }

    public void scrollDown() {
	scroll += 20;
	// Example: a display height of 400 gives a maximum scroll of 400 - 250 - 55 = 95, so a step
	// from 80 to 100 is clamped to 95.
	if (scroll + CONTENT_HEIGHT + TITLE_HEIGHT > getDisplaySize().height) {
	    scroll = getDisplaySize().height - CONTENT_HEIGHT - TITLE_HEIGHT - COMMAND_BAR_HEIGHT;
	}
    }

    public void scrollUp() {
	scroll -= 20;
	if (scroll < 0) {
	    scroll = 0;
	}
    }

    public void startup(){
    }

    public void shutdown(){
	try{
	    Display d = midlet.getDisplay();
	    // Layout is cleared and the display emptied before the simulator exits; any exception in
	    // these steps is ignored.
	    layoutAssistant.removeAll(root);
	    d.setCurrent(null);
	    MIDPMain.exitInternal();
	} catch(Exception e){
	}
    }
}
