/*
 * Marks the simulated device's HTTP connection as open or closed by setting the HTTP flag on the
 * simulator's shared device state.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.j2me.http;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class Protocol implements Protection
{
	public static void connect()
	{
		ConceptSimulator.getInstance().getDeviceState().setHTTPState(true);
	}
	
	public static void disconnect()
	{
		ConceptSimulator.getInstance().getDeviceState().setHTTPState(false);
	}
}
