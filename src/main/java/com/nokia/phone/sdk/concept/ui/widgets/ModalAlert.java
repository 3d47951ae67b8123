package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.event.CoreEventHandler;
import n7710.com.nokia.phone.sdk.concept.main.MIDPMain;
import n7710.com.nokia.phone.sdk.concept.ui.CommandAccess;
import n7710.com.nokia.phone.sdk.concept.ui.CommandAccessRegistry;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import n7710.com.sun.midp.lcdui.MIDletEventListener;
import com.sun.midp.security.SecurityToken;
import n7710.javax.microedition.lcdui.Alert;
import n7710.javax.microedition.lcdui.AlertType;
import n7710.javax.microedition.lcdui.Command;
import n7710.javax.microedition.lcdui.CommandListener;
import n7710.javax.microedition.lcdui.Image;
import sdk.javax.microedition.midlet.MIDlet;

/**
 * Shows an alert modally.
 */
public class ModalAlert implements MIDletEventListener
{
    private Alert alert;
    private CommandAccess commandAccess;
    private DisplayManager displayManager;
    private Object preemptHandle;
    private boolean dispatchPending;
    private static SecurityToken securityToken;
    public static void initSecurityToken(SecurityToken st)
    {
        // The token can only be set once.
        if (ModalAlert.securityToken != null)
        {
            return;
        }
        ModalAlert.securityToken = st;
    }
    
    /**
     * Constructs an alert with a given title only
     * @param title Alert title
     */
    public ModalAlert(String title)
    {
        this(title, null, null, null);
    }

    /**
     * Constructs an alert with given title, text, image, and type
     * @param title Alert title
     * @param text Alert text
     * @param image Alert image
     * @param type Alert type
     */
    public ModalAlert(String title, String text, Image image, AlertType type)
    {
        alert = new Alert(title, text, image, type);
        commandAccess = CommandAccessRegistry.lookup(Command.class);
        alert.setTimeout(-2);
    }

    /**
     * Adds a command to the alert
     * @param command Command to add
     */
    public void addCommand(Command command)
    {
        alert.addCommand(command);
    }
    
    /**
     * Removes a command from the alert
     * @param command Command to remove
     */
    public void removeCommand(Command command)
    {
        alert.removeCommand(command);
    }
    /**
     * Sets a command listener on the alert.
     * @param commandListener Listener to set
     */
    public void setCommandListener(CommandListener commandListener)
    {
        alert.setCommandListener(commandListener);
    }

    /**
     * Show the alert. Will not return until the alert is dismissed.
     */
    public void show()
    {
        displayManager = DisplayManagerBin.getDisplayManager();
        CoreEventHandler cehGlobal = (CoreEventHandler)MIDPMain.getEventDispatcher().getEventHandler(0);
        dispatchPending = true;
        try
        {            
            preemptHandle = displayManager.preemptDisplay(securityToken, this, alert, true);
        }
        catch(Exception e)
        {}
        if(!cehGlobal.isDispatchThread())
        {
            synchronized(this)
            {
                try
                {
                    while (dispatchPending)
                        wait();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            cehGlobal.pumpEvents(new ModalAlertCondition(this));
        }
        
        displayManager.donePreempting(preemptHandle);
    }
    
    public void dismiss()
    {
        synchronized(this)
        {
            dispatchPending = false;
            notify();
        }
    }

    public void a(MIDlet midlet)
    {
    }

    public void b(MIDlet midlet)
    {
    }

    public void c(MIDlet midlet)
    {
    }
    
    static boolean isDispatchPending(ModalAlert ma)
    {
        return ma.dispatchPending;
    }

}
