/*
 * Holds the locator, connection flag and content type shared by data sources, offers no controls,
 * and extracts the scheme prefix of a locator. Subclasses set connected and contentType directly.
 * While flowMode is zero, getContentType hides the type until the source is connected.
 */
package n7710.com.nokia.mmedia.protocol;

import n7710.javax.microedition.media.Control;
import sdk.javax.microedition.media.protocol.DataSource;

public abstract class BasicDataSource extends DataSource {
    String locator = null;
    boolean connected = false;
    String contentType = null;
    // Shared control-flow flag; zero in normal operation
    public static int flowMode;
    
    public BasicDataSource() {
        super(null);
    }

    public void setLocator(String s) {
        locator = s;
        return;
    }

    public String getLocator() {
        return locator;
    }

    public String getContentType() {
    	
        // With a nonzero flowMode the connected check is skipped, and whatever contentType holds
        // is returned.
        if (flowMode == 0) {
            if(!connected) return null;
        }
        return contentType;
    }

    public void setContentType(String ct) {
        contentType = ct;
    }

    
    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String controlType) {
        return null;
    }
    

    public static String getProtocol(String locator) {

        String protocol = ""; 
        int colonPosition = locator.indexOf(':');
        if(colonPosition != -1) {
            protocol = locator.substring(0, colonPosition);
        }
        return protocol;
    }
}
