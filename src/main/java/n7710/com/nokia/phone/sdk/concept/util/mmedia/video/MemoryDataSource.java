/*
 * Presents a byte array as a JMF pull source with one stream; the lifecycle methods do nothing
 * because the data is already in memory.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video;

import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.MediaInputStream;

/**
 * A JMF pull data source over media bytes held in memory. Its one stream is a MediaInputStream,
 * which the demultiplexers seek in.
 */
public class MemoryDataSource extends PullDataSource {

    private ContentDescriptor contentDescriptor;

    /**
     * The array passed in is kept as it is, so later changes to it are seen by streams made
     * afterwards.
     */
    private byte[] data;

    public MemoryDataSource(ContentDescriptor contentDescriptor, byte[] data) {
        this.contentDescriptor = contentDescriptor;
        this.data = data;
    }

    public PullSourceStream[] getStreams() {
        // Each call returns a new stream object over the same array.
        return new PullSourceStream[] { new MediaInputStream(contentDescriptor, data) };
    }

    public String getContentType() {
        return contentDescriptor.getContentType();
    }

    /**
     * Nothing to open or close: the bytes are already in memory.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    public void start() {
    }

    public void stop() {
    }

    public Object getControl(String type) {
        return null;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Time getDuration() {
        // No duration is given here; the demultiplexer reading the stream has to work it out.
        return Duration.DURATION_UNKNOWN;
    }
}
