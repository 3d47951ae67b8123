/*
 * Holds a note and a duration that TonePlayer.readTone has checked; addTone makes each duration
 * unit 4 MIDI ticks and adds no events for silence.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

/**
 * One tone of a tone sequence: a MIDI note (or -1 for silence) and its length in the sequence's
 * duration units.
 */
class ToneEvent {

    private int note;
    private int duration;

    public ToneEvent(int note, int duration) {
        this.note = note;
        this.duration = duration;
    }

    public int getNote() {
        return note;
    }

    public int getDuration() {
        return duration;
    }
}
