/*
 * Pairs one pattern's instruction array with its 4-bit loop value, 0 to 15, as ToneParser.parse
 * reads them; the first pattern's array begins with a tempo instruction.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

/**
 * A pattern of a ringtone: its instructions and how many times it is repeated after the first
 * play.
 */
class SongPattern {

    private Instruction[] instructions;
    private int loopValue;

    public SongPattern(Instruction[] instructions, int loopValue) {
        this.instructions = instructions;
        this.loopValue = loopValue;
    }

    public Instruction[] getInstructions() {
        return instructions;
    }

    public int getLoopValue() {
        return loopValue;
    }
}
