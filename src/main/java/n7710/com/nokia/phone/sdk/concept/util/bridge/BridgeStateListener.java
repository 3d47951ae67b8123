/*
 * Reacts to the bridge's device-going-down notification by shutting down the simulator singleton;
 * connection state changes are ignored.
 */
package n7710.com.nokia.phone.sdk.concept.util.bridge;

import com.nokia.phone.tool.ncf.bridge.IStateListener;

import com.nokia.phone.sdk.concept.ConceptSimulator;

class BridgeStateListener
	implements IStateListener
{
	BridgeStateListener()
	{
	}

    public void connectionStateChanged(String state) {
    }

    public void deviceGoingDown()
	{
		ConceptSimulator.getInstance().shutdown();
	}
}
