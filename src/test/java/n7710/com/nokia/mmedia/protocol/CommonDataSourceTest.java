package n7710.com.nokia.mmedia.protocol;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Test;

/** A stream handed to the player as Manager.createPlayer(InputStream, type) hands it on. */
public class CommonDataSourceTest {

    /** A stream that breaks after its first bytes gives no content, not the bytes read so far as the whole. */
    @Test
    public void streamThatFailsPartwayGivesNoContent() {
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        CommonDataSource source = new CommonDataSource();
        source.setInputStream(new SequenceInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3}), broken));
        try {
            source.toByteArray();
            fail("the truncated content was taken as complete");
        } catch (IOException expected) {
        }
    }
}
