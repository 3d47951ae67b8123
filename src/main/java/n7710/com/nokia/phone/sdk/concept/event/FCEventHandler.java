/*
 * Accepts every handler callback and does nothing, so events sent to its slot are dropped.
 */
package n7710.com.nokia.phone.sdk.concept.event;

public class FCEventHandler implements EventHandler {

	public void handleEvent(Event e) {
	}

	public void start() {

	}

	public void stop() {

	}

	public void releaseResources() {

	}

}
