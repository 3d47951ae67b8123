/*
 * Gives the video renderer a drawing surface backed by a mutable image in ImageCache, so decoded
 * frames land in an image that can be looked up by id. The id is the player id plus 200000, e.g.
 * player 3 uses image 200003.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.awt.Graphics;
import java.awt.Image;

import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.OSVideoTarget;

public class VideoTargetAdapter implements OSVideoTarget {

    static int VIDEO_IMAGE_ID_START = 200000; // offset added to the player id
                                              // to form the image cache id

    private Image adapterBuffer;

    private int targetImageID;

    public VideoTargetAdapter(int playerID) {

        targetImageID = playerID + VIDEO_IMAGE_ID_START;

        // The image is always 300 by 300, whatever the video's size.
        ImageCache.createMutableImage(targetImageID, 300, 300);

        // The buffer is the cached image itself, so drawing here updates what the cache holds.
        adapterBuffer = ImageCache.getImage(targetImageID).getImage();
    }

    public Image getBuffer() {
        return adapterBuffer;
    }

    public Graphics getVideoDestinationSurface() {
        // Asks the image for a Graphics on each call.
        return adapterBuffer.getGraphics();
    }

    public void videoFrameDone() {
    }

}
