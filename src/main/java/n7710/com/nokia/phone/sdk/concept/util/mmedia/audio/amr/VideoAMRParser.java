package n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.amr;

/**
 * The AMR parser a 3GPP sound track holds. The track hands its AMR samples to JMF as they are,
 * so the parser has no work of its own yet.
 */
public class VideoAMRParser {
}
