/*
 * Keeps one process-wide set of Java Sound MIDI objects: a synthesizer, a sequencer not tied to
 * the default synthesizer, and a soundbank read from a file named in the simulator configuration.
 * getInstance builds the set lazily while sessionFlag is 0. release closes what is open and clears
 * the shared instance, so the next getInstance call builds a fresh manager. Nothing here opens the
 * devices; callers open them through the getters.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/**
 * Holds the shared MIDI synthesizer, sequencer and soundbank.
 */
public class MidiManager {

    private Synthesizer synthesizer;

    private Soundbank soundbank;

    private Sequencer sequencer;

    /**
     * Shared manager; getInstance sets it and release clears it.
     */
    private static MidiManager instance;

    /**
     * When nonzero, getInstance neither creates nor installs an instance and returns the current
     * field, which may be null, and release bumps PrototypeState.counter.
     */
    public static int sessionFlag = 0;

    public MidiManager() {
        try {

            // Any failure here is printed and swallowed, so a getter may return null. The
            // soundbank is read last, so a soundbank failure still leaves the synthesizer and
            // sequencer set.
            synthesizer = MidiSystem.getSynthesizer();
            // Passing false asks Java Sound for a sequencer not connected to the default
            // synthesizer, which leaves routing to callers.
            sequencer = MidiSystem.getSequencer(false);
            soundbank = MidiSystem.getSoundbank(openSoundbankStream());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static MidiManager getInstance() {
        MidiManager result = instance;
        if (sessionFlag == 0) {
            if (result == null) {
                instance = new MidiManager();
            }
            result = instance;
        }
        return result;
    }

    public Synthesizer getSynthesizer() {
        return synthesizer;
    }

    public Soundbank getSoundbank() {
        return soundbank;
    }

    public Sequencer getSequencer() {
        return sequencer;
    }

    /**
     * Reads a file path from an attribute four child elements deep in the configuration tree,
     * loads the whole file into memory through ResourceLoader and serves it as a stream for
     * MidiSystem.getSoundbank.
     */
    private static InputStream openSoundbankStream() {
        String soundBankFile = ConceptSimulator.getInstance().getConfiguration()
                .getConfigRoot().getChild(
                decryptString("")).getChild(
                decryptString("")).getChild(
                decryptString("")).getChild(
                decryptString("")).getAttributeValue(
                decryptString(""));

        byte[] data = ResourceLoader.loadResource(soundBankFile,
                ConceptSimulator.getInstance(), true);
        return new ByteArrayInputStream(data);
    }

    public void release() {
        boolean tempVar = sequencer.isOpen();
        if (sessionFlag == 0) {
            if (tempVar)
                sequencer.close();
            tempVar = synthesizer.isOpen();
        }
        if (tempVar)
            synthesizer.close();
        // Every field and the shared instance are nulled, so this manager cannot be reused and
        // getInstance must build a new one.
        sequencer = null;
        synthesizer = null;
        soundbank = null;
        instance = null;
        System.gc();
        if (sessionFlag != 0)
            PrototypeState.counter++;
    }

    /** Decodes a string by XOR with a repeating five-value key. */
    private static String decryptString(String str) {
        int incr = 0;
        char[] array = str.toCharArray();

        // The flag makes the loop alternate between a bounds check and one XOR step, so each index
        // is checked before it is changed and the loop ends after the last character.
        for (boolean notLast = true;;) {
            if (notLast) {
                if (incr >= array.length)
                    break;

                notLast = false;
                continue;
            }

            array[incr] = (char) (array[incr] ^ (incr % 5 == 0 ? 70
                    : incr % 5 == 1 ? 43 : incr % 5 == 2 ? 113 : incr % 5 == 3 ? 46
                            : 71));
            incr++;

            if (array.length != 0) {
                notLast = true;
            } else {
                array = str.toCharArray();
                incr = array.length;
            }
        }

        return new String(array);
    }
}
