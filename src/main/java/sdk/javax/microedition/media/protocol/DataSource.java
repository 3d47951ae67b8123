/*
 * Abstract media source that keeps the locator string given to its constructor. Subclasses supply
 * the content type, the connect, prepare, start and disconnect steps, and the array of MediaStream
 * objects that getStreams exposes.
 */
package sdk.javax.microedition.media.protocol;

import java.io.IOException;

import n7710.javax.microedition.media.Controllable;

public abstract class DataSource implements Controllable
{
	private String locator;
	public static boolean enabled;
	
	public DataSource(String locator)
	{
		this.locator = locator;
	}
	
	public String getLocator()
	{
		return this.locator;
	}
	
	public abstract String getContentType();
	
	public abstract void connect() throws IOException;
	
	public abstract void disconnect();
	
	public abstract void prepare() throws IOException;
	
	public abstract void start() throws IOException;
	
	public abstract MediaStream[] getStreams();
}
