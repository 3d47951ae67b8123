package n7710.com.nokia.phone.sdk.concept.util;

/**
 * Class SessionId is a identification for the session.
 */
public class SessionId
{
	// -- Private attributes -----------------------------------------------

	/** Instance of this class for singleton approach. */
	private static SessionId instance = null;

	// -- Private attributes -----------------------------------------------

	/** Identification string of the execution. */
	private String id = null;

	// -- Construction -----------------------------------------------------

	/**
	 * Constructor for creation the Session ID by using the 
	 * time in milliseconds. 
	 */
	private SessionId()
	{
		id = "" + System.currentTimeMillis();
	} // SessionID


	// -- Public functions ------------------------------------------------

	public static SessionId getInstance()
	{
		if (!Log.disabled && instance == null)
		{
			instance = new SessionId();
		} // if

		return instance;
	} // getInstance

	/**
	 * Returns the Session ID as String.
	 * @return Session ID as a String value.
	 */
	public String getId()
	{
		return id;
	} // getId

	
} // SessionId Class
