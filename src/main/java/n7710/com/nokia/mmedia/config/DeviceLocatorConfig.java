/*
 * Describes a device locator: the locator string, its content MIME type, a device id and an
 * enabled flag. The constructor replaces null strings with empty ones, so write can always
 * serialize them. The read and write methods handle the four fields in the same order.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeviceLocatorConfig {

	public String locator;
	public String contentMIME;
	public String deviceId;
	public boolean enabled;
	
	public DeviceLocatorConfig () {
		this("", "", "", false);
	}
	
	public DeviceLocatorConfig (String locator,
								String mime,
								String deviceId,
								boolean enabled) {
		this.locator = (locator == null ? "" : locator);
		this.contentMIME = (mime == null ? "" : mime);
		this.deviceId = (deviceId == null ? "" : deviceId);
		this.enabled = enabled;
	}
	
    /**
     * The field order matches write below. Changing one side without the other would shift every
     * field read after it.
     */
    public void read (DataInputStream is) throws IOException {
    	this.locator = is.readUTF();
    	this.contentMIME = is.readUTF();
    	this.deviceId = is.readUTF();
    	this.enabled = is.readBoolean();
    }
    
    public void write (DataOutputStream os) throws IOException {
    	os.writeUTF(this.locator);
    	os.writeUTF(this.contentMIME);
    	os.writeUTF(this.deviceId);
    	os.writeBoolean(this.enabled);
    }
}
