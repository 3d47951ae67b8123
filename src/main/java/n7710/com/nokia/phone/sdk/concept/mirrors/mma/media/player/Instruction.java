/*
 * Holds one ringtone instruction as an id and a value. ToneParser builds it with the two-argument
 * constructor, and each SongPattern carries an array of them in playing order. The id can be
 * changed after construction but the value cannot, so the no-argument constructor leaves value at
 * 0.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

/**
 * One instruction of a ringtone pattern. The id is the instruction id of the ringtone format:
 * 1 note, 2 scale, 3 style, 4 tempo, 5 volume; the value is its setting (the style, the tempo in
 * beats per minute, ...).
 */
class Instruction {

    public static final int NOTE = 1;
    public static final int SCALE = 2;
    public static final int STYLE = 3;
    public static final int TEMPO = 4;
    public static final int VOLUME = 5;

    private int id;
    private int value;

    public Instruction() {
    }

    public Instruction(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }
}
