/*
 * Feeds tone sequences, ringtone bit streams and SP-MIDI files to TonePlayer, NokiaTonePlayer and
 * SPMidiPlayer, then inspects the MIDI sequence each one builds. Each check reads the player's
 * sequence field after realize or prefetch, reduces it to its note-on events, and compares keys,
 * ticks and velocities. Bits builds the ringtone input bit by bit. The SP-MIDI case points the
 * configuration at a temporary home whose mma_config.xml sets the polyphony.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import org.junit.Test;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;
import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.control.ToneControl;

/** Tone sequences, ringtones and SP-MIDI turned into MIDI by the emulator's players. */
public class MidiPlayersTest {

    /** "note tick velocity" of each note-on of the sequence, in order. */
    private static List<String> noteOns(Sequence sequence) {
        List<String> notes = new ArrayList<String>();
        // Only the first track is inspected.
        Track track = sequence.getTracks()[0];
        for (int i = 0; i < track.size(); i++) {
            MidiEvent e = track.get(i);
            if (e.getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) e.getMessage();
                if (m.getCommand() == ShortMessage.NOTE_ON) {
                    // For example, a note-on of key 60 at tick 0 with velocity 127 becomes "60 0
                    // 127".
                    notes.add(m.getData1() + " " + e.getTick() + " " + m.getData2());
                }
            }
        }
        return notes;
    }

    @Test
    public void aToneSequenceBecomesMidi() throws Exception {
        // The block holds C4 and a silence of 16 sixty-fourths each, 32 in all. Playing it, then
        // key 62 twice at 8 each, adds 16, which gives the 48 behind the duration below.
        byte[] seq = {
            ToneControl.VERSION, 1, ToneControl.TEMPO, 30, ToneControl.RESOLUTION, 64,
            ToneControl.BLOCK_START, 0, ToneControl.C4, 16, ToneControl.SILENCE, 16, ToneControl.BLOCK_END, 0,
            ToneControl.PLAY_BLOCK, 0, ToneControl.SET_VOLUME, 50, ToneControl.REPEAT, 2, 62, 8 };
        TonePlayer player = new TonePlayer();
        player.setSource(seq);
        player.realize();
        // 48 sixty-fourth notes at 120 beats per minute
        assertEquals(1500000, player.getDuration());
        List<String> notes = noteOns(player.sequence);
        // Each sixty-fourth is 4 ticks, so the block ends at tick 128, where the repeated 62
        // starts, and 62 starts again at 160. Volume 50 scales velocity 127 down to 63.
        assertEquals("[60 0 127, 62 128 63, 62 160 63]", notes.toString());
        player.close();
    }

    @Test
    public void aMalformedToneSequenceIsRefused() throws Exception {
        TonePlayer player = new TonePlayer();
        try {
            // Playing block 3, which was never defined, is refused at once by setSequence.
            player.setSequence(new byte[] { ToneControl.VERSION, 1, ToneControl.PLAY_BLOCK, 3 });
            fail("undefined block accepted");
        } catch (IllegalArgumentException expected) {
        }
        // Version 2 is accepted by setSource and refused only when realize parses it.
        player.setSource(new byte[] { ToneControl.VERSION, 2, ToneControl.C4, 8 });
        try {
            player.realize();
            fail("version 2 accepted");
        } catch (MediaException expected) {
        }
    }

    /** Writes values of the given bit widths, most significant bit first. */
    private static class Bits {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int acc, n;

        /**
         * Each bit shifts into acc, and after the eighth bit the byte is written and acc resets.
         * For example, put(2, 8) writes 0x02, and put(0x25, 7).put(0, 1) writes 0x4A.
         */
        Bits put(int value, int width) {
            for (int i = width - 1; i >= 0; i--) {
                acc = (acc << 1) | ((value >> i) & 1);
                if (++n == 8) {
                    out.write(acc);
                    acc = 0;
                    n = 0;
                }
            }
            return this;
        }

        byte[] bytes() {
            // Pads with zero bits up to the next whole byte so the last partial byte is written.
            while (n != 0) {
                put(0, 1);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aRingtoneBecomesMidi() throws Exception {
        assertRingtoneNotes(false);
        // after the unicode command the title's characters take 16 bits
        assertRingtoneNotes(true);
    }

    private static void assertRingtoneNotes(boolean unicode) throws Exception {
        int charBits = unicode ? 16 : 8;
        Bits b = new Bits();
        b.put(2, 8).put(0x25, 7).put(0, 1);
        if (unicode) {
            b.put(0x22, 7).put(0, 1);
        }
        // Then a 7-bit command, a 3-bit field, the title length 2 in 4 bits, and the two
        // characters of "Hi".
        b.put(0x1d, 7).put(1, 3).put(2, 4).put('H', charBits).put('i', charBits);
        // one pattern, played twice, of 6 instructions
        b.put(1, 8).put(0, 3).put(0, 2).put(1, 4).put(6, 8);
        b.put(4, 3).put(12, 5);                 // tempo 100 beats per minute
        b.put(3, 3).put(1, 2);                  // continuous style
        b.put(2, 3).put(1, 2);                  // scale 2
        // With scale 2 the A becomes key 81 and the C becomes key 72, which is what the assertion
        // below expects.
        b.put(1, 3).put(10, 4).put(2, 3).put(0, 2); // A, quarter
        b.put(1, 3).put(0, 4).put(3, 3).put(0, 2);  // pause, eighth
        b.put(1, 3).put(1, 4).put(3, 3).put(0, 2);  // C, eighth
        NokiaTonePlayer player = new NokiaTonePlayer();
        player.setSource(b.bytes());
        player.realize();
        // 600 + 300 + 300 ms at 100 beats per minute, twice
        assertEquals(2400000, player.getDuration());
        // A quarter note at 100 beats per minute lasts 600 ms, and 960 ticks per 1200 ms pass
        // gives 0.8 ticks per ms. So A starts at tick 0, the pause at 480, C at 720, and the
        // second pass at 960.
        assertEquals("[81 0 127, 72 720 127, 81 960 127, 72 1680 127]", noteOns(player.sequence).toString());
        player.close();
    }

    @Test
    public void spMidiSilencesTheChannelsAboveThePolyphony() throws Exception {
        // the polyphony comes from <exec home>/bin/mma_config.xml (the emulator's window is made: needs a display)
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdir();
        Files.write(new File(home, "bin/mma_config.xml").toPath(), "<mma><polyphony value=\"4\"/></mma>".getBytes());
        // A minimal configuration whose exec home is the temporary directory is installed for the
        // player to find.
        Configuration configuration = new Configuration("<config/>".getBytes());
        configuration.setExecHomeDir(home.getPath());
        SimulatorBase.setConfiguration(configuration);

        Sequence sequence = new Sequence(Sequence.PPQ, 96);
        Track track = sequence.createTrack();
        // SP-MIDI polyphony message: channel 0 needs 2 voices, channel 1 needs 8
        byte[] mip = { (byte) 0xf0, 0x7f, 0x7f, 0x0b, 0x01, 0, 2, 1, 8, (byte) 0xf7 };
        SysexMessage sysex = new SysexMessage();
        sysex.setMessage(mip, mip.length);
        track.add(new MidiEvent(sysex, 0));
        // Each channel gets one note from tick 10 to tick 96.
        for (int ch = 0; ch < 2; ch++) {
            ShortMessage on = new ShortMessage();
            on.setMessage(ShortMessage.NOTE_ON, ch, 60 + ch, 100);
            track.add(new MidiEvent(on, 10));
            ShortMessage off = new ShortMessage();
            off.setMessage(ShortMessage.NOTE_OFF, ch, 60 + ch, 0);
            track.add(new MidiEvent(off, 96));
        }
        // more notes of the silenced channel at the same tick
        for (int key = 63; key <= 67; key += 2) {
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, key, 100), 10));
        }
        ByteArrayOutputStream midi = new ByteArrayOutputStream();
        MidiSystem.write(sequence, 0, midi);

        SPMidiPlayer player = new SPMidiPlayer();
        player.setSource(midi.toByteArray());
        // prefetch applies the polyphony: channel 0's 2 voices fit within 4, but channel 1's 8 do
        // not. Every note-on of channel 1 therefore comes out with velocity 0, while channel 0's
        // keeps 100.
        player.prefetch();
        List<String> notes = noteOns(player.sequence);
        // Sorted so the comparison does not depend on the order of the events at tick 10.
        Collections.sort(notes);
        assertEquals("[60 10 100, 61 10 0, 63 10 0, 65 10 0, 67 10 0]", notes.toString());
        player.close();
    }
}
