package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.amr;

/**
 * The AMR parser a 3GPP sound track holds.
 */
public class VideoAMRParser {
}
