package n7710.javax.microedition.media;

/**
* A source of time.
*/
public interface TimeBase {
	
	/**
	* Returns the current time of this time base.
	*/
	public long getTime();
}
