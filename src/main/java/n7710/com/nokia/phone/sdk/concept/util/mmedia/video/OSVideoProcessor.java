/*
 * Exposes only the playback calls a player needs on a processor OSProcessorFactory has already
 * realized, passing each straight through and adding access to its OSVideoRenderer for display
 * placement and frames.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video;

import javax.media.GainControl;
import javax.media.Processor;
import javax.media.Time;
import javax.media.control.FramePositioningControl;

/**
 * A realized JMF processor that plays a video through an OSVideoRenderer. The states are JMF's
 * (Realized 300, Prefetched 500, Started 600).
 */
public class OSVideoProcessor {

    private Processor processor;

    private OSVideoRenderer renderer;

    /**
     * Package-private, so in the shown code processors are wrapped only by OSProcessorFactory.
     */
    OSVideoProcessor(Processor processor, OSVideoRenderer renderer) {
        this.processor = processor;
        this.renderer = renderer;
    }

    /**
     * Compare against the JMF numbers: 300 realized, 500 prefetched, 600 started.
     */
    public int getState() {
        return processor.getState();
    }

    public void prefetch() {
        processor.prefetch();
    }

    public void start() {
        processor.start();
    }

    public void stop() {
        processor.stop();
    }

    public void deallocate() {
        processor.deallocate();
    }

    public void close() {
        processor.close();
    }

    public void setMediaTime(Time time) {
        processor.setMediaTime(time);
    }

    public Time getMediaTime() {
        return processor.getMediaTime();
    }

    public Time getDuration() {
        return processor.getDuration();
    }

    public GainControl getGainControl() {
        return processor.getGainControl();
    }

    public OSVideoRenderer getRenderer() {
        return renderer;
    }

    public FramePositioningControl getFramePositioningControl() {
        // JMF returns null for a control the processor does not offer, and casting null gives
        // null, so callers must check.
        return (FramePositioningControl) processor.getControl(FramePositioningControl.class.getName());
    }
}
