package n7710.com.nokia.phone.sdk.concept.event;

/** A condition that can be evaluated to decide whether or not
 *  to trigger an event.
 */

public interface Conditional {
	public boolean evaluate();
}
