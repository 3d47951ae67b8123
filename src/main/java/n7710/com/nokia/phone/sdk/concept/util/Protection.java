package n7710.com.nokia.phone.sdk.concept.util;

/**
 * Protection is a simple marker interface, which
 * is extended by the system services.
 * @see n7710.com.nokia.phone.sdk.concept.util.Service
 */
public interface Protection
{

} // Protection
