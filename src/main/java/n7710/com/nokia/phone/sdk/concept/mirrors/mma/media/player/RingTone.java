/*
 * Wraps the pattern array that ToneParser.parse builds, one entry per pattern read, and returns
 * that same array.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

/**
 * A parsed ringtone: its song patterns in playing order.
 */
class RingTone {

    private SongPattern[] patterns;

    public RingTone(SongPattern[] patterns) {
        this.patterns = patterns;
    }

    public SongPattern[] getSongPattern() {
        return patterns;
    }
}
