/*
 * Plays MIDI media by parsing the source bytes into a Sequence at realize, loading it onto the
 * MidiManager sequencer at prefetch, and driving that sequencer from the start, stop and
 * media-time methods. The sequencer and synthesizer are shared, so each method that plays or
 * positions first checks or restores this player's own sequence. stoppedPosition carries the
 * position across another player's use, and the transposer and meta listener ignore every other
 * sequence. Volume goes to the synthesizer channels as controller 7, while rate, tempo and pitch
 * map milli-units onto the sequencer and the transposer's key shift.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.io.ByteArrayInputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.Player;

/**
 * Plays a standard MIDI file on the sequencer and synthesizer that MidiManager shares. The end of
 * track meta event ends the media. From prefetch to deallocate or close the player has its own
 * transmitter of the sequencer, whose notes it moves by the pitch.
 */
public class MidiPlayer extends BasicPlayer implements MetaEventListener {

    /** The meta event type that ends a track. */
    private static final int END_OF_TRACK = 47;

    /** The widest transposition in milli-semitones: the span of the MIDI keys. */
    public static final int MAX_PITCH = 127000;

    /**
     * Shared through MidiManager, so the sequence and position it holds may have been set by
     * another player; the code compares getSequence() with sequence before acting.
     */
    protected Sequencer sequencer;

    protected Synthesizer synth;

    protected Receiver receiver;

    /**
     * Null until doPrefetch fills it, so doSetLevel and setPitch skip their channel loops before
     * then.
     */
    protected MidiChannel[] channels;

    protected Sequence sequence;

    private Transmitter transmitter;

    /** This player's position in its sequence, kept for when another player has used the sequencer. */
    private long stoppedPosition = 0;

    /** The semitones added to the keys of the notes played, the drums of channel 10 aside. */
    private int pitch = 0;

    /** Hands on what the sequencer plays of this player's sequence, the notes moved by the pitch. */
    private Receiver transposer = new Receiver() {
        public void send(MidiMessage message, long time) {
            // The sequencer sends to every open transmitter, so this drops all messages while
            // another player's sequence is loaded.
            if (sequencer.getSequence() != sequence) {
                return;
            }
            if (pitch != 0 && message instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) message;
                int command = m.getCommand();
                if ((command == ShortMessage.NOTE_ON || command == ShortMessage.NOTE_OFF) && m.getChannel() != 9) {
                    try {
                        // The key is clamped to 0..127: with pitch 5, key 125 becomes 127; with
                        // pitch -5, key 3 becomes 0. If the message cannot be built, the original
                        // is sent.
                        message = new ShortMessage(command, m.getChannel(),
                                Math.max(0, Math.min(127, m.getData1() + pitch)), m.getData2());
                    } catch (InvalidMidiDataException e) {
                    }
                }
            }
            receiver.send(message, time);
        }

        public void close() {
        }
    };

    public MidiPlayer() throws Exception {
        MidiManager manager = MidiManager.getInstance();
        synth = manager.getSynthesizer();
        sequencer = manager.getSequencer();
        receiver = synth.getReceiver();
    }

    protected void doRealize() throws MediaException {
        // Without source bytes, sequence stays null, and doStart returns false for as long as it
        // does.
        if (source == null) {
            return;
        }
        try {
            sequence = MidiSystem.getSequence(new ByteArrayInputStream(source));
        } catch (Exception e) {
            throw new MediaException("Cannot read MIDI data: " + e.getMessage());
        }
    }

    protected void doPrefetch() throws MediaException {
        try {
            // Opened only if no other player has opened it; none of this class's methods close it.
            if (!sequencer.isOpen()) {
                sequencer.open();
            }
            connect();
            // The soundbank is loaded only by the call that opens the synthesizer, not by every
            // prefetch.
            if (!synth.isOpen()) {
                synth.open();
                Soundbank soundbank = MidiManager.getInstance().getSoundbank();
                if (soundbank != null) {
                    synth.loadAllInstruments(soundbank);
                }
            }
            channels = synth.getChannels();
            if (sequence != null) {
                // Loading and rewinding here makes playback begin at 0, and stoppedPosition
                // agrees, so doStart restores 0 if another player takes the sequencer meanwhile.
                sequencer.setSequence(sequence);
                sequencer.setMicrosecondPosition(0);
                stoppedPosition = 0;
            }
        } catch (MidiUnavailableException e) {
            throw new MediaException("Cannot initialize MIDI sequencer");
        } catch (Exception e) {
            throw new MediaException(e.getMessage());
        }
        // Applied once channels exist, so the prefetched player sounds at its level, or at 0 when
        // muted.
        doSetLevel(muted ? 0 : level);
    }

    protected boolean doStart() {
        if (sequence == null) {
            return false;
        }
        try {
            // Another player has loaded its sequence since this one played, so this one is put
            // back at the position saved by doStop or doSetMediaTime.
            if (sequencer.getSequence() != sequence) {
                long position = stoppedPosition;
                sequencer.setSequence(sequence);
                sequencer.setMicrosecondPosition(position);
            }
        } catch (Exception e) {
            // A failure to reload becomes an error event, and the start is refused rather than
            // thrown.
            sendEvent(getPlayerId(), "error", e.getMessage());
            return false;
        }
        sequencer.start();
        return true;
    }

    protected void doStop() throws MediaException {
        sequencer.stop();
        stoppedPosition = sequencer.getMicrosecondPosition();
    }

    protected void doDeallocate() {
        sequencer.stop();
        disconnect();
    }

    protected void doClose() {
        sequencer.stop();
        disconnect();
    }

    /** Wires a transmitter of the open sequencer to this player and listens for its end of track. */
    protected void connect() throws MidiUnavailableException {
        // connect runs on each prefetch and disconnect on deallocate or close, so the transmitter
        // and listener exist only in between.
        transmitter = sequencer.getTransmitter();
        transmitter.setReceiver(transposer);
        sequencer.addMetaEventListener(this);
    }

    /** Takes this player's listener and transmitter off the shared sequencer. */
    protected void disconnect() {
        sequencer.removeMetaEventListener(this);
        if (transmitter != null) {
            transmitter.close();
            transmitter = null;
        }
    }

    protected long doGetDuration() {
        if (sequence == null) {
            return -1;
        }
        return sequence.getMicrosecondLength();
    }

    protected long doGetMediaTime() {
        if (sequence == null) {
            return 0;
        }
        return sequencer.getMicrosecondPosition();
    }

    protected long doSetMediaTime(long now) throws MediaException {
        if (sequence == null) {
            return 0;
        }
        long duration = sequence.getMicrosecondLength();
        // Times past the end are clamped to the length: with a 3000000 µs sequence, 5000000 sets
        // 3000000. The position the sequencer then reports is saved and returned.
        sequencer.setMicrosecondPosition(now > duration ? duration : now);
        stoppedPosition = sequencer.getMicrosecondPosition();
        return stoppedPosition;
    }

    /** Sets the channel volume (controller 7) of every channel, 100 being 127. */
    protected int doSetLevel(int level) {
        if (channels != null) {
            // Integer scaling: level 50 gives 50 * 127 / 100 = 63, and level 100 gives 127.
            int volume = level * 127 / 100;
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] != null) {
                    channels[i].controlChange(7, volume);
                }
            }
        }
        return level;
    }

    protected void doSetMute(boolean mute) {
        doSetLevel(mute ? 0 : level);
    }

    /** The rate is the sequencer's tempo factor, 100000 being the written speed. */
    public int setRate(int millirate) {
        // 100000 gives factor 1.0 and 50000 gives 0.5; the result is read back from the sequencer
        // and rounded.
        sequencer.setTempoFactor(millirate / 100000f);
        return getRate();
    }

    public int getRate() {
        return Math.round(sequencer.getTempoFactor() * 100000f);
    }

    /** The tempo in milli-beats per minute. */
    public int setTempo(int millitempo) {
        sequencer.setTempoInBPM(millitempo / 1000f);
        return getTempo();
    }

    public int getTempo() {
        return Math.round(sequencer.getTempoInBPM() * 1000f);
    }

    /**
     * Transposes the notes by the pitch in milli-semitones, rounded to semitones; the notes that
     * sound are ended so that none is left on.
     */
    public int setPitch(int millisemitones) {
        // Clamped to ±127000 and rounded by Math.round: 1499 gives 1, 1500 gives 2, -1500 gives
        // -1, 200000 gives 127. setPitch(1499) therefore returns 1000.
        int semitones = Math.round(Math.max(-MAX_PITCH, Math.min(MAX_PITCH, millisemitones)) / 1000f);
        // A note started at the old shift would get its note off at the new key and stay on, so
        // all notes are ended when the shift changes.
        if (semitones != pitch && channels != null) {
            for (int i = 0; i < channels.length; i++) {
                channels[i].allNotesOff();
            }
        }
        pitch = semitones;
        return getPitch();
    }

    public int getPitch() {
        return pitch * 1000;
    }

    public void meta(MetaMessage message) {
        // Only the end of this player's own sequence while STARTED counts; other meta types, other
        // players' ends and ends after a stop are ignored.
        if (message.getType() != END_OF_TRACK || state != Player.STARTED || sequencer.getSequence() != sequence) {
            return;
        }
        // The state drops to PREFETCHED before the event, then position and stoppedPosition go to
        // 0, so doLoop runs with the player PREFETCHED and at position 0.
        state = Player.PREFETCHED;
        sendEvent(getPlayerId(), "endOfMedia", new Long(doGetDuration()));
        sequencer.setMicrosecondPosition(0);
        stoppedPosition = 0;
        doLoop();
    }
}
