/*
 * Holds a ticker's text and pushes it to the shared TickerManager. setupText keeps the original
 * string and a copy with newlines turned into spaces for display, then restarts the display while
 * activity is above zero. The constructor and setString change text only under Display.LCDUILock,
 * and owners lists the displayables that use the ticker.
 */
package n7710.javax.microedition.lcdui;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import com.nokia.phone.sdk.concept.ui.widgets.TickerManager;

public class Ticker
{
    private String text;
    private String wrappedText;
    private int displayWidth;
    private int scrollExtent;
    static final int STATE_IDLE = 0;
    static final int STATE_SCROLLING = 2;
    private Vector owners;
    int activity;

    private final void setupText(String s)
    {
        // Null text is rejected before any field changes.
        if(s == null)
        {
            throw new NullPointerException();
        } else
        {
        StringBuffer stringbuffer = new StringBuffer(s);
        int i = 0;
        boolean flag = false;
        while((i = s.indexOf('\n', i)) != -1) 
        {
            stringbuffer.setCharAt(i, ' ');
            i++;
            flag = true;
        }
        text = s;
        // getString still returns the original; only the shown copy is flattened, so "a\nb" is
        // shown as "a b", and text without newlines shares one string.
        wrappedText = !flag ? text : stringbuffer.toString();
        if(activity > 0)
        {
            // Clearing and restarting sends the new copy to TickerManager while the ticker is
            // active.
            cancel();
            start();
        }
       }
    }

    public Ticker(String s)
    {
        owners = new Vector();
        activity = 0;
        synchronized(Display.LCDUILock)
        {
            setupText(s);
        }
        return;
    }

    public void setString(String s)
    {
        synchronized(Display.LCDUILock)
        {
            setupText(s);
        }
        return;
    }

    public String getString()
    {
        return text;
    }

    void reset()
    {
        // Reads the current display width from Device.
        displayWidth = Device.getDisplayWidth();
    }

    void addOwner(Displayable displayable)
    {
        owners.addElement(displayable);
    }

    void removeOwner(Displayable displayable)
    {
        // Only the last entry is removed, so a displayable added twice stays listed once.
        if(owners.contains(displayable))
            owners.removeElementAt(owners.lastIndexOf(displayable));
    }

    void start()
    {
        TickerManager.setTickerText(this, wrappedText);
    }

    void cancel()
    {
        TickerManager.clearTicker(this);
    }
}
