/*
 * Declares the control surface of a media player: calls that move it through the state constants,
 * queries for time and duration, and listener registration. The state values rise from UNREALIZED
 * to STARTED in the order a player goes up, with CLOSED as 0 below them all, so getState's result
 * can be compared against them.
 */
package n7710.javax.microedition.media;

/**
* A Player controls the rendering of media data. It passes through the
* states UNREALIZED, REALIZED, PREFETCHED and STARTED, and ends in CLOSED.
*/
public interface Player extends Controllable {

	/** The state of a Player that has been created but not realized. */
	public static final int UNREALIZED = 100;

	/** The state of a Player that has found its media resources. */
	public static final int REALIZED = 200;

	/** The state of a Player that is ready to start at once. */
	public static final int PREFETCHED = 300;

	/** The state of a Player that is playing. */
	public static final int STARTED = 400;

	/** The state of a Player that has been closed. */
	public static final int CLOSED = 0;

	/** Returned by getDuration and getMediaTime when the time cannot be told. */
	public static final long TIME_UNKNOWN = -1;

	/**
	 * realize, prefetch and start are the steps up that order; stop brings a started player down
	 * again.
	 */
	public void realize() throws MediaException;

	public void prefetch() throws MediaException;

	public void start() throws MediaException;

	public void stop() throws MediaException;

	public void deallocate();

	public void close();

	public void setTimeBase(TimeBase master) throws MediaException;

	public TimeBase getTimeBase();

	/**
	 * Media times are in microseconds; setMediaTime returns the time actually set, which may
	 * differ from the one asked for.
	 */
	public long setMediaTime(long now) throws MediaException;

	public long getMediaTime();

	public int getState();

	public long getDuration();

	public String getContentType();

	public void setLoopCount(int count);

	public void addPlayerListener(PlayerListener playerListener);

	public void removePlayerListener(PlayerListener playerListener);
}
