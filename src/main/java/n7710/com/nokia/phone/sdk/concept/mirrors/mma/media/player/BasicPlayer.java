/*
 * Runs the JSR-135 state machine for each emulator player: each public life-cycle method first
 * runs the step below it, then calls its do* hook and sets the new state only after the hook
 * returns. Level, mute, loop count and stop time are kept here and passed on to hooks; a
 * StopTimeThread is started to watch a stop time, and doLoop handles each end of media. Events go
 * through DeviceGateway to a slot looked up once from the extension properties, and are dropped
 * when no slot is found.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.event.MMAEventHandler;
import n7710.com.nokia.phone.sdk.concept.mirrors.ConfigurationMirror;
import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.Player;

/**
 * Base of the emulator-side players. It keeps the player state (UNREALIZED 100, REALIZED 200,
 * PREFETCHED 300, STARTED 400, CLOSED 0), the source bytes, the level, loop count and stop time,
 * runs the life cycle that MMAManager calls by player id and leaves the media work to the do*
 * hooks of each player. Events go to the MIDlet side's MMAEventHandler.
 */
public abstract class BasicPlayer {

    /** The players' state, one of the JSR-135 player states. */
    protected int state = Player.UNREALIZED;

    /** The media bytes, null for a player made without data. */
    protected byte[] source;

    protected String contentType;

    /** The volume level, 0 to 100. */
    protected int level = 100;

    protected boolean muted = false;

    /** Plays left, counted down at each end of media; -1 plays until stopped. */
    protected int loopCount = 1;

    /** True while a loop count other than one is set. */
    protected boolean loopAfterEOM = false;

    /** The media time in microseconds at which a started player stops; Long.MAX_VALUE for none. */
    protected long stopTime = Long.MAX_VALUE;

    /** True between startRecord and stopRecord, while what the player plays is kept in recorded. */
    protected boolean recording = false;

    /** The audio kept while recording, since the last reset. */
    protected ByteArrayOutputStream recorded = new ByteArrayOutputStream();

    /** The controls a player offers, control name to control id. */
    protected Hashtable supportedControls = new Hashtable(5);

    /**
     * Set by MMAManager right after the player is built, and sent with every event.
     */
    private int playerId = -1;

    /** Slot of MMAEventHandler on the MIDlet side; -2 until looked up, -1 when there is none. */
    private static int eventSlot = -2;

    /**
     * State changes only after a hook returns normally, so a hook that throws leaves the state as
     * it was.
     */
    protected abstract int doSetLevel(int level);

    protected abstract boolean doStart();

    protected abstract void doDeallocate();

    protected abstract void doStop() throws MediaException;

    protected abstract void doClose();

    protected abstract long doGetDuration();

    protected abstract void doSetMute(boolean mute);

    protected abstract long doSetMediaTime(long now) throws MediaException;

    protected abstract void doRealize() throws MediaException;

    protected abstract void doPrefetch() throws MediaException;

    protected abstract long doGetMediaTime();

    /** Returns the id of the control of the given name, -1 when the player has none. */
    protected int doGetControl(String type) {
        Integer id = (Integer) supportedControls.get(type);
        // An unknown name gives -1 rather than null.
        return id == null ? -1 : id.intValue();
    }

    public void setPlayerId(int id) {
        this.playerId = id;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setSource(byte[] data) {
        this.source = data;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public String getContentType() {
        return contentType;
    }

    public int getState() {
        return state;
    }

    public void realize() throws MediaException {
        checkNotClosed();
        // Realizing again does nothing; only an UNREALIZED player runs doRealize.
        if (state == Player.UNREALIZED) {
            doRealize();
            state = Player.REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        // From UNREALIZED both steps run; from PREFETCHED or STARTED nothing happens.
        realize();
        if (state == Player.REALIZED) {
            doPrefetch();
            state = Player.PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (state == Player.PREFETCHED) {
            // STARTED before the media runs, so an end of media that comes at once finds it
            state = Player.STARTED;
            // Read before doStart so the started event carries the position the media began at.
            long time = getMediaTime();
            // False means the media did not start: the state drops back and no event is sent.
            if (!doStart()) {
                state = Player.PREFETCHED;
                return;
            }
            sendEvent(playerId, "started", new Long(time));
            if (stopTime != Long.MAX_VALUE) {
                // A stop time set before start is watched from here; setStopTime starts a watcher
                // only for a running player.
                new StopTimeThread(this).start();
            }
        }
    }

    public void stop() throws MediaException {
        checkNotClosed();
        if (state == Player.STARTED) {
            // If doStop throws, the state stays STARTED and no event is sent.
            doStop();
            state = Player.PREFETCHED;
            sendEvent(playerId, "stopped", new Long(getMediaTime()));
        }
    }

    public void deallocate() throws MediaException {
        checkNotClosed();
        // Stops a started player first, so deallocate always runs from PREFETCHED; from REALIZED
        // or UNREALIZED it does nothing.
        stop();
        if (state == Player.PREFETCHED) {
            doDeallocate();
            state = Player.REALIZED;
        }
    }

    public void close() {
        if (state == Player.CLOSED) {
            return;
        }
        try {
            // A failed stop is reported as an error event but does not keep the player from
            // closing.
            stop();
        } catch (MediaException e) {
            sendEvent(playerId, "error", e.getMessage());
        }
        doClose();
        state = Player.CLOSED;
        sendEvent(playerId, "closed", null);
    }

    public long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        // Negative times become 0; the return is what the hook actually set.
        return doSetMediaTime(now < 0 ? 0 : now);
    }

    public long getMediaTime() {
        return doGetMediaTime();
    }

    public long getDuration() {
        return doGetDuration();
    }

    public void setLoopCount(int count) {
        loopCount = count;
        // loopAfterEOM is true for every count but 1, including -1.
        loopAfterEOM = count != 1;
    }

    public int setLevel(int newLevel) {
        // Clamps into 0 to 100, so 150 becomes 100 and -5 becomes 0; an unchanged level sends no
        // event.
        if (newLevel < 0) newLevel = 0;
        if (newLevel > 100) newLevel = 100;
        if (newLevel != level) {
            level = newLevel;
            // The hook is skipped while muted; only the stored level changes.
            if (!muted) {
                doSetLevel(level);
            }
            sendEvent(playerId, "volumeChanged", new Integer(level));
        }
        return level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        if (mute != muted) {
            muted = mute;
            doSetMute(mute);
            // A mute change also sends volumeChanged, carrying the unchanged level.
            sendEvent(playerId, "volumeChanged", new Integer(level));
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setStopTime(long time) {
        // Judged from the old stop time, so a watcher starts only when a STARTED player goes from
        // no stop time to one.
        boolean watching = stopTime != Long.MAX_VALUE;
        stopTime = time;
        if (state == Player.STARTED && !watching && time != Long.MAX_VALUE) {
            new StopTimeThread(this).start();
        }
    }

    public long getStopTime() {
        return stopTime;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        recording = true;
        sendEvent(playerId, "recordStarted", new Long(getMediaTime()));
    }

    public void stopRecord() {
        recording = false;
        sendEvent(playerId, "recordStopped", new Long(getMediaTime()));
    }

    /** Drops what was recorded; a recording in progress goes on. */
    public void resetRecord() {
        recorded.reset();
    }

    /** The recording as a file of the player's kind; a player that keeps no audio gives none. */
    public byte[] getRecordedData() throws IOException {
        // The base always returns an empty array, which stopRecord writes as an empty file.
        return new byte[0];
    }

    /**
     * Called at the end of media: plays again while plays are left, else rests in PREFETCHED with
     * the loop count back at one.
     */
    protected void doLoop() {
        // E.g. loopCount 3: the first end leaves 2 and restarts, the second 1 and restarts, the
        // third 0 and stops; -1 goes to -2, -3 and on, so it keeps looping.
        loopCount--;
        if (loopCount != 0) {
            // STARTED is set before doStart, as in start, so an end of media that comes at once
            // finds the player started.
            state = Player.STARTED;
            long time = getMediaTime();
            if (doStart()) {
                sendEvent(playerId, "started", new Long(time));
            } else {
                state = Player.PREFETCHED;
            }
        } else {
            loopCount = 1;
            loopAfterEOM = false;
            // No event is sent when the loops run out.
            state = Player.PREFETCHED;
        }
    }

    /**
     * Posts a player event to the MIDlet side: the player id, the JSR-135 event name and the event
     * data as text.
     */
    protected void sendEvent(int id, String event, Object data) {
        int slot = getEventSlot();
        if (slot < 0) {
            return;
        }
        // The data goes as text; null data, as for closed, becomes the string "null".
        DeviceGateway.getInstance().sendEvent(slot, 0, id, event, String.valueOf(data));
    }

    private void checkNotClosed() {
        if (state == Player.CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    /**
     * The MIDlet side registers each event handler in the slot N of the "extra_apiN" extension
     * property that names it; MMA events go to the slot that names MMAEventHandler.
     */
    private static synchronized int getEventSlot() {
        if (eventSlot == -2) {
            // Set to -1 before the lookup, so a failed lookup is not tried again.
            eventSlot = -1;
            try {
                String[] props = ConfigurationMirror.getAllExtensionProperties();
                // Properties come as name, value pairs; i + 1 < length skips a trailing name with
                // no value.
                for (int i = 0; i + 1 < props.length; i += 2) {
                    if (props[i].startsWith("extra_api")
                            && props[i + 1].equals(MMAEventHandler.class.getName())) {
                        // The digits after the 9 characters of "extra_api" are the slot, e.g.
                        // extra_api3 gives 3; a later match overwrites an earlier one.
                        eventSlot = Integer.parseInt(props[i].substring(9));
                    }
                }
            } catch (Throwable t) {
                // no emulator configuration: the events stay on this side
            }
        }
        return eventSlot;
    }
}
