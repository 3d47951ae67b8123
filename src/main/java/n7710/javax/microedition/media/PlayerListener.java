/*
 * Lists the event strings a player hands to playerUpdate together with itself and optional data; a
 * listener tells events apart by comparing the string with these constants.
 */
package n7710.javax.microedition.media;

/**
* Receives the events that a Player posts. The event names are those of JSR-135.
*/
public interface PlayerListener {

	/**
	 * Events arrive as strings, so a listener should match them with equals; a player may also
	 * post names not listed here.
	 */
	public static final String STARTED = "started";

	public static final String STOPPED = "stopped";

	public static final String STOPPED_AT_TIME = "stoppedAtTime";

	public static final String END_OF_MEDIA = "endOfMedia";

	public static final String DURATION_UPDATED = "durationUpdated";

	public static final String DEVICE_UNAVAILABLE = "deviceUnavailable";

	public static final String DEVICE_AVAILABLE = "deviceAvailable";

	public static final String VOLUME_CHANGED = "volumeChanged";

	public static final String SIZE_CHANGED = "sizeChanged";

	public static final String ERROR = "error";

	public static final String CLOSED = "closed";

	/**
	 * The record events report recording that was started, stopped or failed through a
	 * RecordControl.
	 */
	public static final String RECORD_STARTED = "recordStarted";

	public static final String RECORD_STOPPED = "recordStopped";

	public static final String RECORD_ERROR = "recordError";

	/**
	 * The buffering pair brackets a time in which the player waits for data.
	 */
	public static final String BUFFERING_STARTED = "bufferingStarted";

	public static final String BUFFERING_STOPPED = "bufferingStopped";

	/**
	* Called when an event is posted by the player.
	*
	* @param player the player that posted the event
	* @param event the event name
	* @param eventData the data of the event, may be null
	*/
	public void playerUpdate(Player player, String event, Object eventData);
}
