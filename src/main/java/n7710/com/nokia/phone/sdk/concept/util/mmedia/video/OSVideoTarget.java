package n7710.com.nokia.phone.sdk.concept.util.mmedia.video;

import java.awt.Graphics;

/**
 * Where an OSVideoRenderer draws the decoded video frames.
 */
public interface OSVideoTarget {

    /** The surface the next frame is drawn on. */
    Graphics getVideoDestinationSurface();

    /** Called after each frame has been drawn. */
    void videoFrameDone();
}
