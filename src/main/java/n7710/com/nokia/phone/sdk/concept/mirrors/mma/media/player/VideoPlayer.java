/*
 * Plays video held in memory by driving a javax.media processor, created lazily from the bytes and
 * content type given to setSource and setContentType. Realize and prefetch create the processor
 * and block, polling, until it reaches each state; start, stop, deallocate and close forward to
 * it. Player times are microseconds and javax.media Time values are nanoseconds, so every time
 * crossing between them is multiplied or divided by 1000. Display calls go to the processor's
 * renderer, which draws into a VideoTargetAdapter image, and processor events come back through
 * controllerUpdate as player events. Most display and frame methods dereference the processor, so
 * they need a realized player.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.awt.Image;
import java.awt.Rectangle;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.StopAtTimeEvent;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.MemoryDataSource;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.OSProcessorFactory;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.OSVideoProcessor;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.OSVideoRenderer;
import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.control.FramePositioningControl;
import n7710.javax.microedition.media.control.VideoControl;
import n7710.javax.microedition.media.Player;

public class VideoPlayer extends BasicPlayer implements VideoControl,
        FramePositioningControl, ControllerListener {

    private OSVideoProcessor currentPRS;

    private OSVideoRenderer currentRenderer;

    private byte[] initialData;

    private String initialContentType;

    /**
     * Set by doStop and cleared by doStart; while set, an end-of-media event is neither reported
     * nor looped.
     */
    private boolean directStop;

    private VideoTargetAdapter targetAdapter;

    /**
     * Set when the media ends; the next doStart rewinds to zero and clears it.
     */
    private boolean eom = false;
    
    /**
     * Taken from the processor in doRealize; while null, level and mute changes are not applied.
     */
    private GainControl gainControl;
    
    /**
     * Decibels per level unit: levels map linearly up from -43 dB, so level 100 gives 13 dB.
     */
    private static float LEVEL_STEP = 0.56f;
    
    static final Time timeZero = new Time(0);

    public VideoPlayer() {
        // Registers VideoControl in the supportedControls map inherited from BasicPlayer.
        supportedControls.put("VideoControl", new Integer(64));
    }

    /**
     * Creates the processor only on the first call, so later source or type changes do not affect
     * an existing one; every path returns true.
     */
    private boolean initProcessor() {
        if (currentPRS == null) {
            // The adapter's cached image is keyed by this player's id, so each player draws into
            // its own image.
            targetAdapter = new VideoTargetAdapter(getPlayerId());

            // Rewrites the stored MIME type into javax.media package-name form; the null check
            // above means this runs only once.
            initialContentType = ContentDescriptor
                    .mimeTypeToPackageName(initialContentType);
            currentPRS = OSProcessorFactory.createRealizedProcessor(
                    new MemoryDataSource(new ContentDescriptor(
                            initialContentType), initialData), this,
                    targetAdapter, true);

            // wait until the processor reports the realized state
            while (currentPRS.getState() != 300) {
                try {
                    // Interruptions are ignored, so the loop keeps polling every 100 ms until the
                    // realized state and has no timeout.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }

        return true;
    }

    public void controllerUpdate(ControllerEvent cevent) {
        if (cevent instanceof StopAtTimeEvent) {
            // Converts nanoseconds to microseconds for the event, e.g. 2,500,000,000 ns becomes
            // 2,500,000.
            int time = (int) (((StopAtTimeEvent) cevent).getMediaTime()
                    .getNanoseconds() / 1000); // divide by 1000 because
                                               // javax.media uses ns
            state = Player.PREFETCHED;
            sendEvent(getPlayerId(), "stoppedAtTime",
                    new Long(time));
        } else if (cevent instanceof EndOfMediaEvent) {
            // Recorded even for a direct stop, so the next start rewinds.
            eom = true;
            if (directStop)
                return;
            // After a natural end the player drops to PREFETCHED before the event is sent and
            // doLoop decides whether to play again.
            state = Player.PREFETCHED;
            int time = (int) (((EndOfMediaEvent) cevent).getMediaTime()
                    .getNanoseconds() / 1000);
            sendEvent(getPlayerId(), "endOfMedia", new Long(
                    time));
            doLoop();
        }
    }

    /** The last frame decoded, at the video's source size. */
    public Image getPlayerBuffer() {
        return currentPRS.getRenderer().getFrame();
    }

    public void setSource(byte[] data) {
        super.setSource(data);
        // Kept for the lazy processor creation in initProcessor.
        initialData = data;
    }

    public void setContentType(String type) {
        super.setContentType(type);
        // Kept for initProcessor, which converts it when it first builds the processor.
        initialContentType = type;
    }

    protected int doSetLevel(int level) {
        if (gainControl != null) {
            // E.g. level 50 gives -43 + 28 = -15 dB.
            float db = -43.0f + level * LEVEL_STEP;
            gainControl.setDB(db);
            return level;
        }
        // Without a gain control the level is returned unchanged but nothing is applied.
        return level;
    }

    protected boolean doStart() {
        // After end of media, rewinds to the start; a failed rewind is ignored and playback starts
        // from wherever the processor is.
        if (eom) {
            eom = false;
            try {
                doSetMediaTime(0);
            } catch (Exception e) {
            }
        }
        // Cleared so that the coming end of media is reported and looped.
        directStop = false;
        currentPRS.start();
        return true;
    }

    protected void doDeallocate() {
        // Stops and rewinds but keeps the processor, so a later start needs no new realize.
        if (currentPRS != null) {
            currentPRS.stop();
            currentPRS.setMediaTime(timeZero);
        }
    }

    protected void doStop() throws MediaException {
        // Set before stopping so that any EndOfMediaEvent arriving while stopped is neither
        // reported nor looped.
        directStop = true;
        currentPRS.stop();
    }

    protected int doGetControl(String type) {
        return -1;
    }

    protected void doClose() {
        // Tears the processor down in stop, deallocate, close order and nulls it, so initProcessor
        // would build a new one.
        if (currentPRS != null) {
            currentPRS.stop();
            currentPRS.deallocate();
            currentPRS.close();
            currentPRS = null;
        }

        if (currentRenderer != null) {
            currentRenderer.close();
            currentRenderer = null;
        }

        System.gc();
    }

    protected long doGetDuration() {
        return currentPRS.getDuration().getNanoseconds() / 1000;
    }

    protected void doSetMute(boolean mute) {
        if (gainControl != null) {
            gainControl.setMute(mute);
        }
    }

    protected long doSetMediaTime(long now) throws MediaException {
        // E.g. 1,500 µs becomes Time(1,500,000 ns); the position is read back from the processor,
        // so the result may differ from the request.
        currentPRS.setMediaTime(new Time(now * 1000));
        return currentPRS.getMediaTime().getNanoseconds() / 1000;
    }

    protected void doRealize() throws MediaException {
        initProcessor();
        // May be null if the processor offers no gain control.
        gainControl = currentPRS.getGainControl();
    }

    protected void doPrefetch() throws MediaException {
        if (!initProcessor()) {
            return;
        }
        // prefetch returns before the processor is ready, hence the poll below, which holds this
        // object's lock; an exception or interrupt ends the wait and is only printed.
        currentPRS.prefetch();

        try {
            synchronized (this) {
                // wait until the processor reports the prefetched state
                while (currentPRS.getState() != 500) {
                    Thread.sleep(250);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected long doGetMediaTime() {
        // Returns 0 before the processor exists.
        if (currentPRS == null)
            return 0;
        return currentPRS.getMediaTime().getNanoseconds() / 1000;
    }

    // --- VideoControl implementation ---

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void initDisplayMode(int arg0, int arg1, int arg2, int arg3, int arg4) {
        // The five ints are ignored; this only makes sure the processor exists once both source
        // data and content type are known.
        if (initialData == null || initialContentType == null) {
            return;
        }

        if (!initProcessor()) {
            return;
        }
    }

    public void setDisplayLocation(int x, int y) {
        // Needs the processor from realize; the position is applied by its renderer.
        currentPRS.getRenderer().setDisplayLocation(x, y);
    }

    public int getDisplayX() {
        return currentPRS.getRenderer().getBounds().x;
    }

    public int getDisplayY() {
        return currentPRS.getRenderer().getBounds().y;
    }

    public void setVisible(boolean arg0) {
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        currentPRS.getRenderer().setDisplaySize(width, height);
        // Listeners are told the display changed; the payload is always "0".
        sendEvent(getPlayerId(), "sizeChanged", "0");
    }

    public void setDisplayFullScreen(boolean arg0) {
        System.out
                .println("VideoPlayer.setDisplayFullScreen(boolean) should not be called");
        System.out
                .println("--- Use setDisplayFullScreen(bool, int, int, int, int) instead");
    }

    public void setDisplayFullScreen(boolean full, int x, int y, int w, int h)
            throws MediaException {
        currentPRS.getRenderer().setDisplayFullScreen(full, true,
                new Rectangle(x, y, w, h));

        sendEvent(getPlayerId(), "sizeChanged", "0");
    }

    public int getSourceWidth() {
        return currentPRS.getRenderer().getSourceWidth();
    }

    public int getSourceHeight() {
        return currentPRS.getRenderer().getSourceHeight();
    }

    public int getDisplayWidth() {
        return currentPRS.getRenderer().getBounds().width;
    }

    public int getDisplayHeight() {
        return currentPRS.getRenderer().getBounds().height;
    }

    public byte[] getSnapshot(String arg0) throws MediaException {
        throw new java.lang.UnsupportedOperationException("Method getSnapshot() not yet implemented.");
    }

    public int seek(int arg0) {
        // Returns -1 when the processor offers no frame positioning control; skip and both
        // mappings do the same.
        javax.media.control.FramePositioningControl control = currentPRS
                .getFramePositioningControl();
        int result = -1;
        if (control != null) {
            result = control.seek(arg0);
        }
        return result;
    }

    public int skip(int arg0) {
        javax.media.control.FramePositioningControl control = currentPRS
                .getFramePositioningControl();
        int result = -1;
        if (control != null) {
            result = control.skip(arg0);
        }
        return result;
    }

    public long mapFrameToTime(int arg0) {
        javax.media.control.FramePositioningControl control = currentPRS
                .getFramePositioningControl();
        long result = -1;
        if (control != null) {
            // Converts the returned nanoseconds to microseconds.
            result = control.mapFrameToTime(arg0).getNanoseconds() / 1000;
        }
        return result;
    }

    public int mapTimeToFrame(long arg0) {
        javax.media.control.FramePositioningControl control = currentPRS
                .getFramePositioningControl();
        long result = -1;
        if (control != null) {
            // Microseconds go in as nanoseconds; the frame number is narrowed to int on return.
            result = control.mapTimeToFrame(new Time(arg0 * 1000));
        }
        return (int) result;
    }

}
