/*
 * Wraps a locator string that is set by the constructor and returned unchanged by getLocator.
 */
package sdk.javax.microedition.media.protocol;

public class Locator
{
	private String locator;
	
	public String getLocator()
	{
		return this.locator;
	}
	
	public Locator(String locator)
	{
		this.locator = locator;
	}
}
