/*
 * Drives WAV and MIDI players through MMAManager's static calls, each keyed by the int id that
 * createPlayer returns. WAV players are created as EventWavPlayer so the events they post collect
 * in one static list. Tests wait on that list, or poll getState, for up to ten seconds, and every
 * player is released after each test. Audio is made in memory: a short square-wave WAV and a
 * one-note MIDI file whose length in ticks sets its duration.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.MidiPlayer;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.SPMidiPlayer;
import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.WavPlayer;
import n7710.javax.microedition.media.MediaException;

/** WAV and MIDI players driven through MMAManager the way the MIDlet side's calls arrive. */
public class MMAManagerTest {

    /** A WavPlayer that also keeps the events it posts. */
    public static class EventWavPlayer extends WavPlayer {
        /**
         * Static because MMAManager makes the player from its class name, so the test has no
         * reference to the instance. create clears the list before each new WAV player.
         */
        static final List<String> events = new ArrayList<String>();

        protected void sendEvent(int id, String event, Object data) {
            // Adding and notifying under the list's lock wakes awaitEvent at once. super.sendEvent
            // still delivers the event as usual.
            synchronized (events) {
                events.add(event);
                events.notifyAll();
            }
            super.sendEvent(id, event, data);
        }
    }

    private static byte[] wav(int millis) throws Exception {
        // 8 kHz, 16-bit, mono, signed little-endian gives 16000 bytes a second, so 300 ms takes
        // 4800 bytes.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        byte[] pcm = new byte[8000 * 2 * millis / 1000];
        for (int i = 0; i < pcm.length; i += 2) {
            // Only the high byte of each sample is set. It swaps between +20 and -20 every 32
            // bytes (16 samples), giving a square wave.
            pcm[i + 1] = (byte) (i % 64 < 32 ? 20 : -20);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** A MIDI file of one note lasting ticks, 192 to the second. */
    private static byte[] midi(int ticks) throws Exception {
        // 96 ticks to the quarter note at the default 120 beats a minute gives 192 ticks a second.
        // So 384 ticks last two seconds and 48 a quarter of a second.
        Sequence sequence = new Sequence(Sequence.PPQ, 96);
        sequence.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        sequence.getTracks()[0].add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), ticks));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MidiSystem.write(sequence, 0, out);
        return out.toByteArray();
    }

    /**
     * Strips the WAV header so recorded and source audio compare sample byte for sample byte.
     */
    private static byte[] pcm(byte[] wav) throws Exception {
        return AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav)).readAllBytes();
    }

    /**
     * Polls every 50 ms until the deadline, then asserts, so a timeout fails with the state the
     * player actually has.
     */
    private static void awaitState(int id, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (MMAManager.getState(id) != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(state, MMAManager.getState(id));
    }

    private static int create(byte[] data) throws Exception {
        synchronized (EventWavPlayer.events) {
            EventWavPlayer.events.clear();
        }
        // Passing the subclass's name makes MMAManager build an EventWavPlayer instead of a plain
        // WavPlayer.
        return MMAManager.createPlayer(EventWavPlayer.class.getName(), data, "audio/x-wav", false);
    }

    private static void awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (EventWavPlayer.events) {
            while (!EventWavPlayer.events.contains(event) && System.currentTimeMillis() < end) {
                // Each wait ends after 100 ms, so the deadline is checked again even if no notify
                // comes.
                EventWavPlayer.events.wait(100);
            }
            assertTrue(event + " in " + EventWavPlayer.events, EventWavPlayer.events.contains(event));
        }
    }

    @After
    public void release() {
        // Releasing every player after each test keeps players and audio resources from carrying
        // into the next test.
        MMAManager.releasePlayers();
    }

    @Test
    public void playsAWavToTheEndOfMedia() throws Exception {
        int id = create(wav(300));
        MMAManager.prefetch(id);
        assertEquals(300, MMAManager.getState(id));
        // Durations are in microseconds: 300 ms of audio gives 300000.
        assertEquals(300000, MMAManager.getDuration(id));
        // the level runs up to the gain control's maximum
        assertEquals(50, MMAManager.setLevel(id, 50));
        assertEquals(100, MMAManager.setLevel(id, 100));
        MMAManager.start(id);
        awaitEvent("endOfMedia");
        // The pause lets any late events arrive before they are counted.
        Thread.sleep(300);
        assertEquals(300, MMAManager.getState(id));
        // Four events are expected: the two volume changes first, then started and endOfMedia.
        assertEquals(4, EventWavPlayer.events.size());
        assertEquals("[volumeChanged, volumeChanged]", EventWavPlayer.events.subList(0, 2).toString());
        assertTrue(EventWavPlayer.events.contains("started"));
    }

    @Test
    public void stopsAMidiAtTheStopTime() throws Exception {
        int id = MMAManager.createPlayer(MidiPlayer.class.getName(), midi(384), "audio/midi", false);
        // A stop time of 0.2 s on a two-second file. The player must stop at or after it, and well
        // before the end of the media.
        MMAManager.setStopTime(id, 200000);
        MMAManager.start(id);
        awaitState(id, 300);
        long time = MMAManager.getMediaTime(id);
        assertTrue("stopped at " + time, time >= 200000 && time < 2000000);
    }

    @Test
    public void anSpMidiPlayerAfterAMidiPlayerReachesTheEndOfMedia() throws Exception {
        int id = MMAManager.createPlayer(MidiPlayer.class.getName(), midi(48), "audio/midi", false);
        MMAManager.start(id);
        awaitState(id, 300);
        // The first player is closed before the SP-MIDI player is made, and that second player
        // must also reach the end.
        MMAManager.close(id);
        id = MMAManager.createPlayer(SPMidiPlayer.class.getName(), midi(48), "audio/sp-midi", false);
        MMAManager.start(id);
        awaitState(id, 300);
    }

    @Test
    public void aMidiPlayerStartsAtItsOwnTimeAfterAnotherTookTheSequencer() throws Exception {
        int id = MMAManager.createPlayer(MidiPlayer.class.getName(), midi(384), "audio/midi", false);
        MMAManager.prefetch(id);
        // The media time is set to 1 s on a two-second file, then a second player is prefetched.
        // The first must still start from its own 1 s, allowing up to half a second of play before
        // the stop.
        MMAManager.setMediaTime(id, 1000000);
        MMAManager.prefetch(MMAManager.createPlayer(MidiPlayer.class.getName(), midi(384), "audio/midi", false));
        MMAManager.start(id);
        MMAManager.stop(id);
        long time = MMAManager.getMediaTime(id);
        assertTrue("started at " + time, time >= 1000000 && time < 1500000);
    }

    @Test
    public void setsTheMediaTimeOfAPrefetchedWav() throws Exception {
        int id = create(wav(1000));
        MMAManager.prefetch(id);
        // setMediaTime returns the time it actually set; on a prefetched 1 s WAV, 0.5 s is kept
        // exactly.
        assertEquals(500000, MMAManager.setMediaTime(id, 500000));
        // again once it has played a while and stopped
        MMAManager.start(id);
        // About 300 ms of play, then a stop. The new time must hold both in the return value and
        // in getMediaTime.
        Thread.sleep(300);
        MMAManager.stop(id);
        assertEquals(200000, MMAManager.setMediaTime(id, 200000));
        assertEquals(200000, MMAManager.getMediaTime(id));
    }

    @Test
    public void refusesToStartDataThatGivesNoLine() throws Exception {
        // Four bytes that aren't a WAV make start throw. stop must still be accepted, and the
        // state stays at 100.
        int id = create(new byte[] { 1, 2, 3, 4 });
        try {
            MMAManager.start(id);
            fail("started");
        } catch (MediaException expected) {
        }
        MMAManager.stop(id);
        assertEquals(100, MMAManager.getState(id));
    }

    @Test
    public void recordsTheWavItPlays() throws Exception {
        byte[] wav = wav(300);
        int id = create(wav);
        // Recording starts before playback. The recorded data must be a WAV whose sample bytes
        // equal the source's.
        MMAManager.startRecord(id);
        MMAManager.start(id);
        awaitEvent("endOfMedia");
        MMAManager.stopRecord(id);
        assertTrue(EventWavPlayer.events.containsAll(Arrays.asList("recordStarted", "recordStopped")));
        byte[] recorded = MMAManager.getRecordedData(id);
        assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(new ByteArrayInputStream(recorded)).getType());
        assertArrayEquals(pcm(wav), pcm(recorded));
    }
}
