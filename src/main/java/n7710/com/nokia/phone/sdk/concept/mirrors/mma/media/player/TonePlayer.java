/*
 * Plays a tone sequence by converting it to MIDI and handing the result to MidiPlayer's sequencer
 * code. createMIDISequence checks the header, reads the optional tempo and resolution, and
 * collects numbered blocks with parseEvents. It then parses the main events, and addEvents expands
 * blocks and repeats into note on/off pairs on one track. setSequence and doRealize both convert
 * through it, so a bad sequence fails as IllegalArgumentException, or as MediaException at
 * realize. The end-of-media flags set in meta let doGetMediaTime report the full duration after
 * the end, and resolvedVolumes lets doSetLevel send only changed volumes.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.util.Hashtable;
import java.util.Vector;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.control.ToneControl;
import n7710.javax.microedition.media.Player;

/**
 * Plays a JSR-135 tone sequence (audio/x-tone-seq): the sequence is parsed into SequenceEvents,
 * its blocks kept by number, and the whole turned into a one-track MIDI sequence on channel 0.
 */
public class TonePlayer extends MidiPlayer implements ToneControl {

    /** True once the media has ended, until the next start. */
    protected boolean midiEom = false;

    /** The length of the MIDI sequence in microseconds, 0 without a sequence. */
    protected long midiDuration = 0;

    /**
     * Whether the last doStart succeeded; cleared when the media ends.
     */
    protected boolean midiStarted = false;

    /** True when the last start came after the end of media. */
    protected boolean midiOnOnPastEom = false;

    /** The media time reported while the media has ended. */
    protected long midiMediaTime = 0;

    /** The channel volume last sent to each MIDI channel, -1 for none. */
    protected int[] resolvedVolumes = new int[16];

    /**
     * Byte cursor over the tone sequence, shared by createMIDISequence and parseEvents, so one
     * parse must finish before the next begins.
     */
    private int parsePos;

    public TonePlayer() throws Exception {
        super();
    }

    /**
     * Sets the tone sequence. It cannot be set once the player is PREFETCHED or STARTED; a
     * malformed sequence throws IllegalArgumentException.
     */
    public void setSequence(byte[] sequence) {
        if (state >= Player.PREFETCHED) {
            throw new IllegalStateException("Cannot set sequence on PREFETCHED or STARTED state");
        }
        // Parsed before source is replaced, so a malformed sequence throws and the old source
        // stays in place.
        Sequence midi = createMIDISequence(sequence);
        source = sequence;
        // When already REALIZED, the new MIDI sequence and its duration take effect now; otherwise
        // the bytes are only kept in source for doRealize to convert.
        if (state == Player.REALIZED) {
            this.sequence = midi;
            midiDuration = midi.getMicrosecondLength();
        }
    }

    public void doRealize() throws MediaException {
        // All end-of-media flags and the volume cache are reset, so nothing carries over from an
        // earlier realize.
        midiEom = false;
        midiDuration = 0;
        midiStarted = false;
        midiOnOnPastEom = false;
        midiMediaTime = 0;
        for (int i = 0; i < resolvedVolumes.length; i++) {
            // -1 matches no sent volume, so the first doSetLevel afterwards sends to every
            // channel.
            resolvedVolumes[i] = -1;
        }
        if (source != null) {
            try {
                sequence = createMIDISequence(source);
            } catch (IllegalArgumentException e) {
                // Parse errors become MediaException, the exception realize is declared to throw.
                throw new MediaException(e.getMessage());
            }
            midiDuration = sequence.getMicrosecondLength();
        }
    }

    protected boolean doStart() {
        // Records whether this start follows an end of media, then clears the end flag so media
        // time comes from the sequencer again.
        midiOnOnPastEom = midiEom;
        midiEom = false;
        midiStarted = super.doStart();
        return midiStarted;
    }

    protected long doGetDuration() {
        return midiDuration;
    }

    protected long doGetMediaTime() {
        // After the end, MidiPlayer.meta has rewound the sequencer to 0, so the duration is
        // reported instead: a 2000000 µs sequence reads 2000000 until the next start or seek.
        return midiEom ? midiMediaTime : super.doGetMediaTime();
    }

    protected long doSetMediaTime(long now) throws MediaException {
        // A seek leaves the ended state, so the new position is reported from the sequencer.
        midiEom = false;
        return super.doSetMediaTime(now);
    }

    protected int doSetLevel(int level) {
        if (channels != null) {
            int volume = level * 127 / 100;
            // Only the first 16 channels are tracked; any channels beyond resolvedVolumes' length
            // are left unchanged.
            for (int i = 0; i < channels.length && i < resolvedVolumes.length; i++) {
                // Only a channel whose last sent volume differs gets controller 7; level 50 gives
                // 63.
                if (resolvedVolumes[i] != volume) {
                    channels[i].controlChange(7, volume);
                    resolvedVolumes[i] = volume;
                }
            }
        }
        return level;
    }

    public void meta(MetaMessage message) {
        // 47 is the end of track type MidiPlayer checks. The flags are set before super.meta,
        // which moves the state to PREFETCHED and would make this test fail afterwards.
        if (message.getType() == 47 && state == Player.STARTED && sequencer.getSequence() == sequence) {
            midiEom = true;
            midiStarted = false;
            midiMediaTime = midiDuration;
        }
        super.meta(message);
    }

    /**
     * Turns a tone sequence into MIDI: VERSION 1, an optional TEMPO (beats per minute / 4) and
     * RESOLUTION (duration units per whole note), block definitions, then the events. With
     * RESOLUTION r ticks per quarter note one duration unit is 4 ticks.
     */
    Sequence createMIDISequence(byte[] seq) {
        // The first two bytes must be VERSION then 1; a null or shorter array is rejected the same
        // way.
        if (seq == null || seq.length < 2 || seq[0] != VERSION || seq[1] != 1) {
            throw new IllegalArgumentException("Tone sequence must start with VERSION 1");
        }
        parsePos = 2;
        int tempo = 120;
        int resolution = 64;
        if (parsePos + 1 < seq.length && seq[parsePos] == TEMPO) {
            int modifier = seq[parsePos + 1];
            // Modifiers below 5, negative bytes included, are rejected; modifier 30 gives 30 * 4 =
            // 120 beats per minute.
            if (modifier < 5) {
                throw new IllegalArgumentException("Bad tempo: " + modifier);
            }
            tempo = modifier * 4;
            parsePos += 2;
        }
        if (parsePos + 1 < seq.length && seq[parsePos] == RESOLUTION) {
            resolution = seq[parsePos + 1];
            // Being a signed byte, the resolution must be 1 to 127; the default is 64.
            if (resolution < 1) {
                throw new IllegalArgumentException("Bad resolution: " + resolution);
            }
            parsePos += 2;
        }
        Hashtable blocks = new Hashtable();
        // Each block runs to a BLOCK_END carrying the same number. A block is stored only after
        // its own events are parsed, so it can play only blocks defined before it.
        while (parsePos + 1 < seq.length && seq[parsePos] == BLOCK_START) {
            int number = seq[parsePos + 1];
            parsePos += 2;
            Vector block = parseEvents(seq, blocks);
            if (parsePos + 1 >= seq.length || seq[parsePos] != BLOCK_END || seq[parsePos + 1] != number) {
                throw new IllegalArgumentException("Block " + number + " is not ended");
            }
            parsePos += 2;
            blocks.put(new Integer(number), block);
        }
        // The main events run to the end or stop at a stray block marker; the cursor must then be
        // exactly at the end, so such a marker or a lone trailing byte throws.
        Vector events = parseEvents(seq, blocks);
        if (parsePos != seq.length) {
            throw new IllegalArgumentException("Bad tone sequence event at " + parsePos);
        }

        try {
            // PPQ with resolution ticks per quarter note: resolution 64 makes 256 ticks per whole
            // note, so one unit of 1/64 whole note is 4 ticks, as addTone uses.
            Sequence midi = new Sequence(Sequence.PPQ, resolution);
            Track track = midi.createTrack();
            // Microseconds per quarter note: tempo 120 gives 500000, written as three big-endian
            // bytes in a set-tempo meta message at tick 0.
            int mpq = 60000000 / tempo;
            MetaMessage tempoMessage = new MetaMessage();
            tempoMessage.setMessage(0x51, new byte[] { (byte) (mpq >> 16), (byte) (mpq >> 8), (byte) mpq }, 3);
            track.add(new MidiEvent(tempoMessage, 0));
            // One-element arrays let recursive addEvents calls share the running tick and
            // velocity, so a volume change inside a block still holds after the block.
            long[] tick = { 0 };
            int[] velocity = { 127 };
            addEvents(track, events, blocks, tick, velocity);
            // the track ends after its last tone, silent or not
            track.get(track.size() - 1).setTick(tick[0]);
            return midi;
        } catch (javax.sound.midi.InvalidMidiDataException e) {
            // Invalid MIDI data surfaces as IllegalArgumentException, like every other parse
            // error.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private Vector parseEvents(byte[] seq, Hashtable blocks) {
        Vector events = new Vector();
        // Reads two-byte entries while a full pair remains; a lone last byte is left for the
        // caller's length check.
        while (parsePos + 1 < seq.length) {
            byte type = seq[parsePos];
            byte value = seq[parsePos + 1];
            SequenceEvent event;
            // Block markers end the list without being consumed, so the caller can check BLOCK_END
            // or begin a new block.
            if (type == BLOCK_END || type == BLOCK_START) {
                break;
            } else if (type == PLAY_BLOCK) {
                // The block number is checked now; addEvents looks it up again when it expands the
                // block.
                if (!blocks.containsKey(new Integer(value))) {
                    throw new IllegalArgumentException("Block " + value + " is not defined");
                }
                event = new SequenceEvent(SequenceEvent.BLOCK_EVENT);
                event.setBlockEvent(value);
            } else if (type == SET_VOLUME) {
                if (value < 0 || value > 100) {
                    throw new IllegalArgumentException("Bad volume: " + value);
                }
                event = new SequenceEvent(SequenceEvent.VOLUME_EVENT);
                event.setVolumeEvent(value);
            } else if (type == REPEAT) {
                // A repeat needs a count of at least 2 and a following tone pair, four bytes in
                // all; the cursor moves 2 here and 2 more below.
                if (value < 2 || parsePos + 3 >= seq.length) {
                    throw new IllegalArgumentException("Bad repeat: " + value);
                }
                event = new SequenceEvent(SequenceEvent.REPEAT_EVENT);
                event.setRepeatEvent(value);
                parsePos += 2;
                event.setToneEvent(readTone(seq[parsePos], seq[parsePos + 1]));
            } else {
                event = new SequenceEvent(SequenceEvent.TONE_EVENT);
                event.setToneEvent(readTone(type, value));
            }
            events.addElement(event);
            parsePos += 2;
        }
        return events;
    }

    private ToneEvent readTone(byte note, byte duration) {
        // The note must be SILENCE or above, and the duration at least 1 unit; negative byte
        // durations fail here.
        if (note < SILENCE || duration < 1) {
            throw new IllegalArgumentException("Bad tone: " + note + "," + duration);
        }
        return new ToneEvent(note, duration);
    }

    private void addEvents(Track track, Vector events, Hashtable blocks, long[] tick, int[] velocity)
            throws javax.sound.midi.InvalidMidiDataException {
        for (int i = 0; i < events.size(); i++) {
            SequenceEvent event = (SequenceEvent) events.elementAt(i);
            switch (event.getType()) {
            case SequenceEvent.BLOCK_EVENT:
                // The block's events are expanded inline at the current tick, along with any
                // blocks it plays.
                addEvents(track, (Vector) blocks.get(new Integer(event.getBlockEvent())), blocks, tick, velocity);
                break;
            case SequenceEvent.VOLUME_EVENT:
                // Volume 0..100 becomes velocity 0..127 (50 gives 63) and applies to every later
                // tone.
                velocity[0] = event.getVolumeEvent() * 127 / 100;
                break;
            case SequenceEvent.REPEAT_EVENT:
                // REPEAT 3 adds the tone three times, back to back.
                for (int r = 0; r < event.getRepeatEvent(); r++) {
                    addTone(track, event.getToneEvent(), tick, velocity[0]);
                }
                break;
            default:
                addTone(track, event.getToneEvent(), tick, velocity[0]);
                break;
            }
        }
    }

    private void addTone(Track track, ToneEvent tone, long[] tick, int velocity)
            throws javax.sound.midi.InvalidMidiDataException {
        // Duration 16 at resolution 64 is 64 ticks, one quarter note, or 0.5 s at 120 beats per
        // minute.
        long length = tone.getDuration() * 4L;
        // SILENCE adds no events and only moves the tick forward.
        if (tone.getNote() != SILENCE) {
            ShortMessage on = new ShortMessage();
            on.setMessage(ShortMessage.NOTE_ON, 0, tone.getNote(), velocity);
            ShortMessage off = new ShortMessage();
            off.setMessage(ShortMessage.NOTE_OFF, 0, tone.getNote(), 0);
            track.add(new MidiEvent(on, tick[0]));
            // The note off ends exactly where the next tone starts.
            track.add(new MidiEvent(off, tick[0] + length));
        }
        tick[0] += length;
    }
}
