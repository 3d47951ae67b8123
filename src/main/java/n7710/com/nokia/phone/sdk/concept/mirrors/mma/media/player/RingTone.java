package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

/**
 * A parsed ringtone: its title and its song patterns in playing order.
 */
class RingTone {

    private String title;
    private SongPattern[] patterns;

    public RingTone(String title, SongPattern[] patterns) {
        this.title = title;
        this.patterns = patterns;
    }

    public String getTitle() {
        return title;
    }

    public SongPattern[] getSongPattern() {
        return patterns;
    }
}
