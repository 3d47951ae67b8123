/*
 * Decodes a bit-packed ringtone into a RingTone of SongPatterns, reading every field through
 * readBits, which advances the bit cursor bitPos over data. parse resets the cursor and the
 * running tempo, scale and volume. readInstruction updates these settings as it meets tempo, scale
 * and volume instructions, so each note is pitched and timed by the settings read before it.
 * Running out of data or meeting a wrong command throws IllegalArgumentException, and an instance
 * holds one parse's state at a time.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.util.Vector;

/**
 * Parses a binary ringtone of the smart messaging ringing tone format: a command length, the
 * ringing tone programming command (7 bits, then filler to the byte), the sound command (7 bits),
 * the song type (3 bits), for a basic song the title (4 bit length, 8 bit characters, or 16 bit
 * characters after the unicode command), then the number of patterns (8 bits) and each pattern:
 * header id (3 bits), pattern id (2 bits), loop value (4 bits), instruction count (8 bits) and its
 * instructions. All fields are read most significant bit first.
 */
class ToneParser {

    private static final int CMD_RINGING_TONE_PROGRAMMING = 0x25;
    private static final int CMD_UNICODE = 0x22;
    private static final int CMD_SOUND = 0x1d;
    private static final int SONG_BASIC = 1;

    /** The beats per minute of the 32 tempo codes. */
    private static final int[] TEMPI = {
        25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112, 125, 140,
        160, 180, 200, 225, 250, 285, 320, 355, 400, 450, 500, 565, 635, 715, 800, 900
    };

    /** The length factors of the duration specifiers: none, dotted, double dotted, 2/3. */
    private static final float[] SPECIFIERS = { 1.0f, 1.5f, 1.75f, 2.0f / 3.0f };

    /** The tempo until a tempo instruction sets one. */
    private static final int DEFAULT_TEMPO = 63;

    private byte[] data;
    private int bitPos;

    private int tempo;
    private int scale;
    private int volume;

    public RingTone parse(byte[] ringtone) {
        // Every field is reset here, so one instance can parse several ringtones in turn.
        data = ringtone;
        bitPos = 0;
        tempo = DEFAULT_TEMPO;
        scale = 1;
        volume = 15;

        readBits(8); // command length
        int command = readBits(7);
        boolean unicode = false;
        // Programming and unicode commands may come in any number and order; each is followed by
        // filler to the byte boundary. Once a unicode command has been seen, the title is read as
        // 16 bit characters.
        while (command == CMD_RINGING_TONE_PROGRAMMING || command == CMD_UNICODE) {
            unicode |= command == CMD_UNICODE;
            skipToByte();
            command = readBits(7);
        }
        if (command != CMD_SOUND) {
            throw new IllegalArgumentException("Not a ringtone sound command: " + command);
        }
        int songType = readBits(3);
        if (songType == SONG_BASIC) {
            int titleLength = readBits(4);
            // The title is skipped by moving the cursor: 5 characters take 40 bits, or 80 after a
            // unicode command. A move past the end is caught by the next readBits.
            bitPos += (unicode ? 16 : 8) * titleLength; // the title is not kept
        }

        int patternCount = readBits(8);
        SongPattern[] patterns = new SongPattern[patternCount];
        for (int p = 0; p < patternCount; p++) {
            readBits(3); // pattern header id
            readBits(2); // pattern id
            int loopValue = readBits(4);
            int instructionCount = readBits(8);
            // One slot more than the count, for the tempo instruction that the first pattern gets.
            Vector instructions = new Vector(instructionCount + 1);
            // No instruction has been read yet, so this tempo is always DEFAULT_TEMPO.
            if (p == 0) {
                // the notes are timed at the tempo in effect, so it leads the song
                instructions.addElement(new Instruction(Instruction.TEMPO, tempo));
            }
            for (int i = 0; i < instructionCount; i++) {
                Instruction instruction = readInstruction();
                // An unknown id ends this pattern early; its 3 bits are already consumed, and the
                // next pattern header is read from there.
                if (instruction == null) {
                    break;
                }
                instructions.addElement(instruction);
            }
            Instruction[] array = new Instruction[instructions.size()];
            instructions.copyInto(array);
            patterns[p] = new SongPattern(array, loopValue);
        }
        return new RingTone(patterns);
    }

    private Instruction readInstruction() {
        int id = readBits(3);
        switch (id) {
        case Instruction.NOTE: {
            int noteValue = readBits(4);
            int duration = readBits(3);
            int specifier = readBits(2);
            NoteInstruction note = new NoteInstruction();
            note.setId(Instruction.NOTE);
            note.setDuration(duration);
            note.setDurationSpecifier(specifier);
            // With scale 1 and note value 1: 59 + 12 + 1 = 72, and 440 * 2^(3/12) rounds to 523.
            // Note value 0 gives note 0 and frequency 0.
            int midiNote = noteValue == 0 ? 0 : 59 + 12 * scale + noteValue;
            note.setMidiNote(midiNote);
            note.setFrequency(noteValue == 0 ? 0
                    : (int) Math.round(440.0 * Math.pow(2.0, (midiNote - 69) / 12.0)));
            // Volume 0..15 is scaled to 0..127: 15 gives 127, and 7 gives 59.
            note.setMidiVolume(volume * 127 / 15);
            note.setMidiTempo(tempo);
            // a whole note lasts four beats
            float millis = 240000.0f / tempo / (1 << duration);
            note.setMidiDuration(millis * SPECIFIERS[specifier]);
            return note;
        }
        case Instruction.SCALE:
            // The scale holds for every later note, across patterns, until the next scale
            // instruction.
            scale = readBits(2);
            return new Instruction(id, scale);
        case Instruction.STYLE:
            return new Instruction(id, readBits(2));
        case Instruction.TEMPO:
            tempo = TEMPI[readBits(5)];
            return new Instruction(id, tempo);
        case Instruction.VOLUME:
            volume = readBits(4);
            return new Instruction(id, volume);
        default:
            return null;
        }
    }

    private int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int index = bitPos >> 3;
            if (index >= data.length) {
                throw new IllegalArgumentException("Ringtone data ends early");
            }
            // Bit position 0 is the top bit of the byte: 3 bits of 0xA0 from position 0 give
            // binary 101, which is 5. The & 1 drops the byte's sign extension.
            int bit = (data[index] >> (7 - (bitPos & 7))) & 1;
            value = (value << 1) | bit;
            bitPos++;
        }
        return value;
    }

    private void skipToByte() {
        // Rounds up to a multiple of 8: 9 and 15 become 16, and 16 stays 16.
        bitPos = (bitPos + 7) & ~7;
    }
}
