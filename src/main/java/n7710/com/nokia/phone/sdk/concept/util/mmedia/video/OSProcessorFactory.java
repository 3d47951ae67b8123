/*
 * Registers the 3GPP demultiplexer with JMF once, when the class loads, then builds processors
 * step by step: create, configure, route the video tracks to a new OSVideoRenderer, realize. A
 * private StateWaiter blocks the caller between steps and turns a controller error into an
 * IllegalStateException. The caller's listener is attached only after realizing, and the processor
 * comes back wrapped with its renderer in an OSVideoProcessor.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Format;
import javax.media.Manager;
import javax.media.PlugInManager;
import javax.media.Processor;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.media.protocol.DataSource;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp.ThreeGPDeMux;

/**
 * Builds JMF processors for video players: configured, with the video track drawn by an
 * OSVideoRenderer into an OSVideoTarget, and realized before they are handed out. The 3GPP
 * demultiplexer is made known to JMF here.
 */
public class OSProcessorFactory {

    /**
     * JMF state numbers grow along the lifecycle, so waitFor can compare a state with less than.
     */
    private static final int CONFIGURED = Processor.Configured;

    static {
        String demux = ThreeGPDeMux.class.getName();
        // The plug-in list is checked first so loading the class again in the same JVM adds no
        // duplicate entry.
        if (!PlugInManager.getPlugInList(null, null, PlugInManager.DEMULTIPLEXER).contains(demux)) {
            PlugInManager.addPlugIn(demux, new ThreeGPDeMux().getSupportedInputContentDescriptors(),
                    null, PlugInManager.DEMULTIPLEXER);
        }
    }

    private OSProcessorFactory() {
    }

    /**
     * Creates the processor for the source and waits until it is realized. The listener gets the
     * processor's events. Without audio, every track but the video track is switched off.
     *
     * @throws IllegalStateException when JMF cannot build or realize the processor
     */
    public static OSVideoProcessor createRealizedProcessor(DataSource source, ControllerListener listener,
            OSVideoTarget target, boolean audio) {
        Processor processor;
        try {
            // Any failure of JMF to build a processor, checked or not, becomes an
            // IllegalStateException.
            processor = Manager.createProcessor(source);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create a video processor: " + e);
        }
        StateWaiter waiter = new StateWaiter();
        // The waiter is added before configure so no state or error event is missed.
        processor.addControllerListener(waiter);

        processor.configure();
        waiter.waitFor(processor, CONFIGURED);

        // A null output content descriptor makes the processor render its tracks instead of
        // producing an output data source, which lets renderers be set on the tracks.
        processor.setContentDescriptor(null);
        // One renderer is shared by every video track.
        OSVideoRenderer renderer = new OSVideoRenderer(target);
        TrackControl[] tracks = processor.getTrackControls();
        for (int i = 0; i < tracks.length; i++) {
            Format format = tracks[i].getFormat();
            if (format instanceof VideoFormat) {
                try {
                    tracks[i].setRenderer(renderer);
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot render the video: " + e);
                }
            } else if (!audio) {
                // Without audio, audio and every other non-video track are disabled so they are
                // neither decoded nor played.
                tracks[i].setEnabled(false);
            }
        }

        processor.realize();
        waiter.waitFor(processor, Processor.Realized);
        // The waiter leaves and the caller's listener arrives only now, so that listener sees none
        // of the set-up events.
        processor.removeControllerListener(waiter);
        if (listener != null) {
            processor.addControllerListener(listener);
        }
        return new OSVideoProcessor(processor, renderer);
    }

    /** Waits for a processor to reach a state, or fails on its error event. */
    private static class StateWaiter implements ControllerListener {

        /**
         * Kept once set, so any later waitFor on the same waiter fails at once.
         */
        private ControllerErrorEvent error;

        public synchronized void controllerUpdate(ControllerEvent event) {
            if (event instanceof ControllerErrorEvent) {
                error = (ControllerErrorEvent) event;
            }
            // Wakes waitFor for every event, not only errors, so it can check the state again.
            notifyAll();
        }

        synchronized void waitFor(Processor processor, int state) {
            // The wait also times out every 100 ms, so a state change whose event arrived before
            // wait was entered is still noticed on the next check.
            while (processor.getState() < state && error == null) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException("Interrupted while the processor was set up");
                }
            }
            if (error != null) {
                // The error wins even when the state was reached in the same wait.
                throw new IllegalStateException("Video processor failed: " + error.getMessage());
            }
        }
    }
}
