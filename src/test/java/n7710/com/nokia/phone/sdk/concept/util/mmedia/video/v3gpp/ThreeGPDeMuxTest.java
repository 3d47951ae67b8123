/*
 * Builds a small 3GP file in memory from nested boxes and feeds it to ThreeGPDeMux through a
 * MemoryDataSource. The tests check the single H.263 track, its size and duration, then the bytes,
 * timestamps and durations of every frame and where a seek lands. make3gp writes ftyp, mdat and
 * moov in that order, so the chunk offsets in stco depend on the ftyp box being exactly 20 bytes.
 * A last test loads OSProcessorFactory and expects the demux in JMF's demultiplexer list for the
 * video.3gpp content type.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.media.Buffer;
import javax.media.PlugInManager;
import javax.media.Time;
import javax.media.Track;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.Positionable;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.MemoryDataSource;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.video.OSProcessorFactory;

public class ThreeGPDeMuxTest {

    /** Frame i holds SIZES[i] bytes of value i + 1; chunk one holds frames 0-2, chunk two 3-4. */
    static final int[] SIZES = { 7, 3, 5, 4, 6 };

    /**
     * A 3GP file with one H.263 video track: 5 frames of 0.3 s (track timescale 90000) in two
     * chunks, movie timescale 1000 and duration 1500.
     */
    public static byte[] make3gp() throws IOException {
        return make3gp(new byte[0]);
    }

    /** The same file with the given boxes in the movie box ahead of the track. */
    static byte[] make3gp(byte[] moovBoxes) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // ftyp body: major brand, minor version 0 and one compatible brand, 12 bytes plus the
        // 8-byte header.
        file.write(box("ftyp", cat(str("3gp4"), i32(0), str("3gp4"))));
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (int i = 0; i < SIZES.length; i++) {
            for (int j = 0; j < SIZES[i]; j++) {
                // Every byte of frame i is i + 1, so a buffer's first byte tells which frame it
                // came from.
                mdat.write(i + 1);
            }
        }
        // The 20-byte ftyp box plus the 8-byte mdat header put the first sample byte at file
        // offset 28.
        int dataStart = 20 + 8;
        file.write(box("mdat", mdat.toByteArray()));

        // Version and flags, creation and modification times, timescale 1000 and duration 1500;
        // the 80 zero bytes fill the remaining version-0 fields, for a 100-byte body.
        byte[] mvhd = box("mvhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(1500), new byte[80]));
        // Handler type "vide" marks a video track, followed by 12 reserved bytes and a
        // null-terminated name.
        byte[] hdlr = box("hdlr", cat(i32(0), i32(0), str("vide"), new byte[12], str("v\0")));
        // Sample entry of 86 bytes: reserved fields, width 128, height 96, 72 dpi in 16.16 fixed
        // point, frame count 1, a 32-byte compressor name, depth 24 and -1.
        byte[] entry = cat(i32(86), str("s263"), new byte[8], new byte[16], u16(128), u16(96),
                i32(0x480000), i32(0x480000), i32(0), u16(1), new byte[32], u16(24), u16(0xffff));
        byte[] stsd = box("stsd", cat(i32(0), i32(1), entry));
        // One run of 5 samples of 27000 ticks each, which the assertions read as 0.3 s per frame.
        byte[] stts = box("stts", cat(i32(0), i32(1), i32(5), i32(27000)));
        // From chunk 1 each chunk holds 3 samples and from chunk 2 each holds 2, so frames 0-2
        // fall in chunk one and frames 3-4 in chunk two.
        byte[] stsc = box("stsc", cat(i32(0), i32(2), i32(1), i32(3), i32(1), i32(2), i32(2), i32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (int i = 0; i < SIZES.length; i++) {
            sizes.write(i32(SIZES[i]));
        }
        // Sample size 0 means the 5 sizes are listed one by one.
        byte[] stsz = box("stsz", cat(i32(0), i32(0), i32(SIZES.length), sizes.toByteArray()));
        // 28 + 7 + 3 + 5 = 43, the offset of frame 3.
        int chunk2 = dataStart + SIZES[0] + SIZES[1] + SIZES[2];
        byte[] stco = box("stco", cat(i32(0), i32(2), i32(dataStart), i32(chunk2)));
        byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
        byte[] trak = box("trak", box("mdia", cat(hdlr, box("minf", stbl))));
        // Extra boxes go straight into moov between mvhd and trak; moov comes after mdat, so they
        // never move the chunk offsets.
        file.write(box("moov", cat(mvhd, moovBoxes, trak)));
        return file.toByteArray();
    }

    private static ThreeGPDeMux openDemux(byte[] moovBoxes) throws Exception {
        ThreeGPDeMux demux = new ThreeGPDeMux();
        demux.setSource(new MemoryDataSource(new ContentDescriptor("video.3gpp"), make3gp(moovBoxes)));
        return demux;
    }

    @Test
    public void demuxesTheVideoTrackIntoItsFramesAndDuration() throws Exception {
        ThreeGPDeMux demux = openDemux(new byte[0]);
        Track[] tracks = demux.getTracks();
        assertEquals(1, tracks.length);
        assertTrue(tracks[0] instanceof VideoTrack);
        VideoFormat format = (VideoFormat) tracks[0].getFormat();
        assertEquals(VideoFormat.H263, format.getEncoding());
        assertEquals(128, format.getSize().width);
        assertEquals(96, format.getSize().height);
        // 1500 / 1000 in the movie timescale
        assertEquals(1.5, demux.getDuration().getSeconds(), 1e-9);

        int frames = 0;
        while (true) {
            Buffer buffer = new Buffer();
            tracks[0].readFrame(buffer);
            if (buffer.isEOM()) {
                break;
            }
            byte[] data = (byte[]) buffer.getData();
            assertEquals("frame " + frames, SIZES[frames], buffer.getLength());
            for (int j = 0; j < buffer.getLength(); j++) {
                assertEquals("frame " + frames + " byte " + j, frames + 1, data[j]);
            }
            // Timestamps are in nanoseconds: frame 2 starts at 600000000 with 1000 ns of slack.
            assertEquals(frames * 300000000L, buffer.getTimeStamp(), 1000);
            assertEquals(300000000L, buffer.getDuration(), 1000);
            frames++;
        }
        assertEquals(5, frames);

        // 0.65 s lies in the third frame, which starts at 0.6 s
        assertEquals(0.6, demux.setPosition(new Time(0.65), Positionable.RoundDown).getSeconds(), 1e-6);
        Buffer buffer = new Buffer();
        tracks[0].readFrame(buffer);
        // The next read after the seek returns frame 2, which is 5 bytes long and filled with 3.
        assertEquals(SIZES[2], buffer.getLength());
        assertEquals(3, ((byte[]) buffer.getData())[0]);
    }

    @Test
    public void aSeekInMediaWithSyncPointsGoesToTheFirstSyncFrameAfterTheTime() throws Exception {
        // frames 1 and 3 (0.3 s and 0.9 s) are the sync frames, so 0.65 s goes on to frame 3
        ThreeGPDeMux demux = openDemux(box("stss", cat(i32(0), i32(2), i32(1), i32(3))));
        Track[] tracks = demux.getTracks();
        demux.setPosition(new Time(0.65), Positionable.RoundDown);
        Buffer buffer = new Buffer();
        tracks[0].readFrame(buffer);
        // Byte value 4 identifies frame index 3.
        assertEquals(4, ((byte[]) buffer.getData())[0]);
    }

    @Test
    public void theVideoProcessorFactoryRegistersTheDemuxWithJmf() throws Exception {
        // Loading the class runs its static initialisation before the plug-in list is queried.
        Class.forName(OSProcessorFactory.class.getName());
        assertTrue(PlugInManager.getPlugInList(new ContentDescriptor("video.3gpp"), null,
                PlugInManager.DEMULTIPLEXER).contains(ThreeGPDeMux.class.getName()));
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        // The 32-bit size counts the 8-byte header as well as the body.
        return cat(i32(body.length + 8), str(type), body);
    }

    private static byte[] str(String s) {
        // Each char is cut to its low byte, so only ASCII works; "v\0" becomes two bytes.
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    private static byte[] i32(int v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // DataOutputStream writes the int big-endian, as box fields need.
        new DataOutputStream(out).writeInt(v);
        return out.toByteArray();
    }

    private static byte[] u16(int v) {
        // Keeps the low 16 bits, high byte first; 0xffff gives ff ff.
        return new byte[] { (byte) (v >> 8), (byte) v };
    }

    private static byte[] cat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            out.write(parts[i]);
        }
        return out.toByteArray();
    }
}
