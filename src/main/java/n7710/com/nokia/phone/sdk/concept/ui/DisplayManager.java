/*
 * Declares the contract for the object that moves MIDlets on and off the display. It covers
 * activation and deactivation, display preemption, suspending, resuming or killing MIDlets,
 * shutdown, security-token setup and creating a DisplayAccess for a MIDlet.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.com.sun.midp.lcdui.MIDletEventListener;
import com.sun.midp.security.SecurityToken;
import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;
import n7710.javax.microedition.lcdui.Image;
import sdk.javax.microedition.midlet.MIDlet;

public interface DisplayManager extends UIEventListener {
    public void addSystemEventListener(n7710.com.sun.midp.lcdui.c eventListener);
    public void activate(MIDletEventListener activeMidletListener, MIDlet midlet);
    public void deactivate(MIDlet midlet);
    /**
     * May block and throw InterruptedException; the returned Object is the handle that must later
     * be passed to donePreempting.
     */
    public Object preemptDisplay(SecurityToken token, MIDletEventListener current, Displayable next, boolean nest) throws InterruptedException;
    public void donePreempting(Object preemptHandle);
    public void releaseSystemEventListener(n7710.com.sun.midp.lcdui.c eventListener);
    public void suspendAll();
    public void resumeAll();
    public void shutdown();
    public void suspendCurrent();
    public void resumePrevious();
    public void killCurrent();
    public void screenChange(Display doclear, Displayable nextisnull);
    public void initSecurityToken(SecurityToken token);
    public Image getTrustedMIDletIcon();
    public DisplayAccess createDisplay(SecurityToken token,  MIDlet parent);
}
