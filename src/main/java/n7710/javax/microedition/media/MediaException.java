package n7710.javax.microedition.media;

/**
* General MMA exception.
*/
public class MediaException extends Exception {
	/**
	 * Creates the exception with no detail message.
	 */
	public MediaException() {
	}
	
	/**
	* Specify a detailed message about this exception.
	* @param message A String containing detailed exception message.
	*/
	public MediaException(String message) {
		super(message);
	}
}
