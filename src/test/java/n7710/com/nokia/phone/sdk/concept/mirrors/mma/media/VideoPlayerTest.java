/*
 * Realizes a 3GP video built by ThreeGPDeMuxTest.make3gp through MMAManager and checks the state,
 * duration and frame size it reports.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player.VideoPlayer;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp.ThreeGPDeMuxTest;

/**
 * A 3GP video player realized through MMAManager on a JMF processor. JMF's video path needs a
 * display: run with HEADLESS=false under xvfb-run.
 */
public class VideoPlayerTest {

    @After
    public void release() {
        MMAManager.releasePlayers();
    }

    @Test
    public void realizesA3gpVideoAndTellsItsDurationInMicroseconds() throws Exception {
        byte[] video = ThreeGPDeMuxTest.make3gp();

        int id = MMAManager.createPlayer(VideoPlayer.class.getName(), video, "video/3gpp", false);
        MMAManager.realize(id);
        // 200 is the state realize leaves. The duration is in microseconds, so 1500000 is 1.5 s of
        // the built video, whose frames are 128 by 96.
        assertEquals(200, MMAManager.getState(id));
        assertEquals(1500000, MMAManager.getDuration(id));
        assertEquals(128, MMAManager.getSourceWidth(id));
        assertEquals(96, MMAManager.getSourceHeight(id));
    }
}
