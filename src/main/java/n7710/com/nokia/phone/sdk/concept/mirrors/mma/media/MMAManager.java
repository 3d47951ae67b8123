/*
 * Keeps every emulator-side player in a table by int id and routes each call to that player.
 * createPlayer builds a BasicPlayer subclass by class name and returns the next id; every other
 * method finds its player through player, which throws for an unknown id, and the control methods
 * also check the player's class through midi, video or the TonePlayer test. A second table holds
 * recording file locations by id, which stopRecord writes to. releasePlayers closes every player
 * and empties both tables.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.sound.midi.Synthesizer;

import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.BasicPlayer;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.MidiManager;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.MidiPlayer;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.SingleToneThread;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.TonePlayer;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.VideoPlayer;
import n7710.javax.microedition.media.MediaException;

/**
 * Emulator-side entry of the multimedia API. The MIDlet side's Manager, SimulatorPlayer and
 * controls call these static methods through the mirror gateway, which finds them by name; every
 * call after createPlayer names its player by the id createPlayer returned.
 */
public class MMAManager {

    /**
     * Players by Integer id; an entry stays until releasePlayers, even after its player is closed.
     */
    private static Hashtable players = new Hashtable(5);

    /** The file each recording player writes its recording to, by player id. */
    private static Hashtable recordings = new Hashtable(5);

    /**
     * Ids only grow and releasePlayers does not reset them, so an id is never handed out twice.
     */
    private static int nextId = 1;

    /**
     * Creates a player of the given class for the media bytes (none when noData is set) and
     * returns its id.
     */
    public static synchronized int createPlayer(String playerClass, byte[] data, String contentType,
            boolean noData) throws Exception {
        // The class needs a public no-argument constructor and must extend BasicPlayer, or
        // reflection or the cast throws to the caller.
        BasicPlayer player = (BasicPlayer) Class.forName(playerClass).newInstance();
        // The increment runs under the class lock, so concurrent creates get distinct ids.
        int id = nextId++;
        player.setPlayerId(id);
        player.setContentType(contentType);
        // With noData the player's source stays null.
        if (!noData) {
            player.setSource(data);
        }
        players.put(new Integer(id), player);
        return id;
    }

    /** Plays one note on the synthesizer for duration milliseconds; volume is 0 to 100. */
    public static void playTone(int note, int duration, int volume) throws Exception {
        Synthesizer synth = MidiManager.getInstance().getSynthesizer();
        // The synthesizer is opened on first use and left open for later tones.
        if (!synth.isOpen()) {
            synth.open();
        }
        // Scales volume 0 to 100 into MIDI velocity 0 to 127 with integer division, e.g. 50 gives
        // 6350 / 100 = 63; the note plays on a new thread, so this returns at once.
        new SingleToneThread(synth.getReceiver(), note, duration, volume * 127 / 100).start();
    }

    /** Closes every player and forgets them. */
    public static synchronized void releasePlayers() {
        // Each close sends that player's closed event before the tables are emptied.
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            ((BasicPlayer) e.nextElement()).close();
        }
        players.clear();
        recordings.clear();
    }

    private static synchronized BasicPlayer player(int id) {
        // Every per-player call goes through here, so an unknown id fails with
        // IllegalStateException instead of a null player.
        BasicPlayer player = (BasicPlayer) players.get(new Integer(id));
        if (player == null) {
            throw new IllegalStateException("No player " + id);
        }
        return player;
    }

    // --- player life cycle ---

    public static void realize(int id) throws MediaException {
        // BasicPlayer runs the steps in between itself, so e.g. start on an unrealized player
        // realizes and prefetches it first.
        player(id).realize();
    }

    public static void prefetch(int id) throws MediaException {
        player(id).prefetch();
    }

    public static void start(int id) throws MediaException {
        player(id).start();
    }

    public static void stop(int id) throws MediaException {
        player(id).stop();
    }

    public static void deallocate(int id) throws MediaException {
        player(id).deallocate();
    }

    public static void close(int id) {
        // The closed player stays in the table, so later life-cycle calls on its id find it CLOSED
        // and throw IllegalStateException.
        player(id).close();
    }

    public static long setMediaTime(int id, long now) throws MediaException {
        return player(id).setMediaTime(now);
    }

    public static long getMediaTime(int id) {
        return player(id).getMediaTime();
    }

    public static int getState(int id) {
        return player(id).getState();
    }

    public static long getDuration(int id) {
        return player(id).getDuration();
    }

    public static String getContentType(int id) {
        return player(id).getContentType();
    }

    public static void setLoopCount(int id, int count) {
        player(id).setLoopCount(count);
    }

    // --- VolumeControl ---

    public static int setLevel(int id, int level) {
        return player(id).setLevel(level);
    }

    public static int getLevel(int id) {
        return player(id).getLevel();
    }

    public static void setMute(int id, boolean mute) {
        player(id).setMute(mute);
    }

    public static boolean isMuted(int id) {
        return player(id).isMuted();
    }

    // --- StopTimeControl ---

    public static void setStopTime(int id, long time) {
        player(id).setStopTime(time);
    }

    public static long getStopTime(int id) {
        return player(id).getStopTime();
    }

    // --- RateControl and TempoControl: MIDI players change speed, the others play at 100000 ---

    public static int setRate(int id, int millirate) {
        BasicPlayer p = player(id);
        // Other players ignore the requested rate and report 100000 milli-percent, normal speed.
        return p instanceof MidiPlayer ? ((MidiPlayer) p).setRate(millirate) : 100000;
    }

    public static int getRate(int id) {
        BasicPlayer p = player(id);
        return p instanceof MidiPlayer ? ((MidiPlayer) p).getRate() : 100000;
    }

    public static int getMaxRate(int id) {
        // MIDI players advertise 10% to 300% in the same milli-percent units.
        return player(id) instanceof MidiPlayer ? 300000 : 100000;
    }

    public static int getMinRate(int id) {
        return player(id) instanceof MidiPlayer ? 10000 : 100000;
    }

    public static int setTempo(int id, int millitempo) {
        BasicPlayer p = player(id);
        // Other players report 120000 milli-beats per minute, 120 beats per minute.
        return p instanceof MidiPlayer ? ((MidiPlayer) p).setTempo(millitempo) : 120000;
    }

    public static int getTempo(int id) {
        BasicPlayer p = player(id);
        return p instanceof MidiPlayer ? ((MidiPlayer) p).getTempo() : 120000;
    }

    // --- PitchControl: MIDI, tone and ringtone players transpose their notes ---

    public static int setPitch(int id, int millisemitones) {
        return midi(id).setPitch(millisemitones);
    }

    public static int getPitch(int id) {
        return midi(id).getPitch();
    }

    public static int getMaxPitch(int id) {
        // Called only for its check, so a non-MIDI id throws before the limit is returned.
        midi(id);
        return MidiPlayer.MAX_PITCH;
    }

    public static int getMinPitch(int id) {
        midi(id);
        // The pitch range is symmetric about zero.
        return -MidiPlayer.MAX_PITCH;
    }

    private static MidiPlayer midi(int id) {
        BasicPlayer p = player(id);
        if (!(p instanceof MidiPlayer)) {
            throw new IllegalStateException("Not a MIDI player: " + id);
        }
        return (MidiPlayer) p;
    }

    // --- ToneControl ---

    public static void setSequence(int id, byte[] sequence) {
        BasicPlayer p = player(id);
        // Only a TonePlayer takes a tone sequence; any other player throws.
        if (!(p instanceof TonePlayer)) {
            throw new IllegalStateException("Not a tone player: " + id);
        }
        ((TonePlayer) p).setSequence(sequence);
    }

    // --- FramePositioningControl ---

    public static int seek(int id, int frame) {
        return video(id).seek(frame);
    }

    public static int skip(int id, int frames) {
        return video(id).skip(frames);
    }

    public static long mapFrameToTime(int id, int frame) {
        return video(id).mapFrameToTime(frame);
    }

    public static int mapTimeToFrame(int id, long time) {
        return video(id).mapTimeToFrame(time);
    }

    // --- VideoControl ---

    public static void initDisplayMode(int id, int mode, int x, int y, int width, int height) {
        video(id).initDisplayMode(mode, x, y, width, height);
    }

    public static void setDisplaySize(int id, int width, int height) throws MediaException {
        video(id).setDisplaySize(width, height);
    }

    public static void setDisplayFullScreen(int id, boolean full, int x, int y, int width, int height)
            throws MediaException {
        video(id).setDisplayFullScreen(full, x, y, width, height);
    }

    public static int getSourceWidth(int id) {
        return video(id).getSourceWidth();
    }

    public static int getSourceHeight(int id) {
        return video(id).getSourceHeight();
    }

    public static int getDisplayWidth(int id) {
        return video(id).getDisplayWidth();
    }

    public static int getDisplayHeight(int id) {
        return video(id).getDisplayHeight();
    }

    /**
     * Encodes the current video frame. The type is "encoding=NAME" or the name alone, NAME being
     * an ImageIO format such as png or jpeg.
     */
    public static byte[] getSnapshot(int id, String type) throws Exception {
        Image frame = video(id).getPlayerBuffer();
        // substring(9) drops the 9 characters of "encoding=", so "encoding=png" gives "png".
        String format = type.startsWith("encoding=") ? type.substring(9) : type;
        // The frame is copied into an RGB image first, so ImageIO gets an opaque image whatever
        // type the player's buffer has.
        BufferedImage image = new BufferedImage(frame.getWidth(null), frame.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.drawImage(frame, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no writer for the format name, which becomes a
        // MediaException naming the requested type.
        if (!ImageIO.write(image, format, out)) {
            throw new MediaException("Unsupported snapshot encoding: " + type);
        }
        return out.toByteArray();
    }

    private static VideoPlayer video(int id) {
        BasicPlayer p = player(id);
        if (!(p instanceof VideoPlayer)) {
            throw new IllegalStateException("Not a video player: " + id);
        }
        return (VideoPlayer) p;
    }

    // --- RecordControl: a player records what it plays; the MIDlet side writes a stream at commit ---

    public static boolean isRecording(int id) {
        return player(id).isRecording();
    }

    /** A new stream starts a new recording. */
    public static void setRecordStream(int id, int streamId) {
        // Besides erasing the bytes, this drops any file location, so a later stopRecord writes no
        // file; streamId is not used here.
        player(id).resetRecord();
        recordings.remove(new Integer(id));
    }

    /** A new location starts a new recording, written to that file each time it stops. */
    public static void setRecordLocation(int id, String location) {
        player(id).resetRecord();
        // Replaces any earlier location for this player.
        recordings.put(new Integer(id), location);
    }

    public static void startRecord(int id) {
        player(id).startRecord();
    }

    public static void stopRecord(int id) throws IOException {
        BasicPlayer p = player(id);
        // Stops first so the bytes written are final; FileOutputStream replaces the file's content
        // on every stop.
        p.stopRecord();
        String location = (String) recordings.get(new Integer(id));
        if (location != null) {
            FileOutputStream out = new FileOutputStream(location);
            try {
                out.write(p.getRecordedData());
            } finally {
                // The file is closed even when the write fails, and the failure still reaches the
                // caller.
                out.close();
            }
        }
    }

    public static byte[] getRecordedData(int id) throws IOException {
        return player(id).getRecordedData();
    }

    public static String getRecordContentType(int id) {
        // A recording is reported with the player's own content type.
        return player(id).getContentType();
    }

    /** Erases what was recorded; a recording in progress goes on. */
    public static void resetRecord(int id) {
        player(id).resetRecord();
    }
}
