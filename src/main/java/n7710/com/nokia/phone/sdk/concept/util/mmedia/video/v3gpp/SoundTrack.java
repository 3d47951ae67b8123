/*
 * A javax.media Track that delivers an AMR audio track's bytes from a 3GPP file. It takes its
 * chunk offsets from ISOTrackInfo and, on each readFrame call, reads up to maxChunksToRead chunks
 * from the shared MediaInputStream into fixed 320-byte slots. chunkNumber is the read cursor:
 * fillBuffer advances it and reset sets it. Timestamps come from the chunk number, taking
 * samplesPerChunk frames of 20 ms each. Time mapping and duration are reported as unknown.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

import java.io.IOException;

import javax.media.Buffer;
import javax.media.Duration;
import javax.media.Format;
import javax.media.Time;
import javax.media.Track;
import javax.media.TrackListener;
import javax.media.format.AudioFormat;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.MediaInputStream;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.audio.amr.VideoAMRParser;

public class SoundTrack implements  Track
{

    private  ISOTrackInfo trackInfo = null;

    private  Format format;
    private  long sequenceNumber=0;
    /**
     * Index of the next chunk to read, checked against both the sample count and the number of
     * chunk offsets.
     */
    private int chunkNumber = 0;
    private  boolean enabled;
    private int[] sampleSizeArray;
    /**
     * Holds the track's chunk offsets, indexed by chunkNumber.
     */
    private int[] sampleOffsetTable;
    private ThreeGPDeMux parser;
    private MediaInputStream stream;
    protected TrackListener listener;
    private Object seekSync = new Object();
    private VideoAMRParser amrParser;
    byte[] bufferedFrames;
    int bufferIndex = 0;
    private int samplesPlayed=0;
    private int samplesPerChunk = 10;
    private int byteOffsetFromSampleOffset;
    /**
     * -1 means no pending offset; any other value is used for one readFrame call and then cleared.
     */
    private int sampleOffsetInChunk = -1;
    private int useSampleOffsetInChunk = 0;
    private int samplesPerBlock = 1;
    private int sampleRate;
    private int channels;
    private int frameSizeInBytes;
    private byte[] oldData;
    private int maxChunksToRead = 4;

    /**
     * channels and frameSizeInBytes are fixed here and not taken from the track info; sampleRate
     * only decides whether timestamps are set.
     */
    public SoundTrack(ThreeGPDeMux p, MediaInputStream s, ISOTrackInfo info)
    {
        this.parser = p;
        this.stream = s;
        this.trackInfo = info;
        sampleSizeArray = trackInfo.getSampleSizes();
        sampleOffsetTable = trackInfo.getChunkOffsets();
        sampleRate = this.trackInfo.getAudioSampleRate();
        channels = 1;
        frameSizeInBytes = 32;
        createFormat();
        enabled = true;
        amrParser = new VideoAMRParser();
    }
    
    public void reset(int i)
    {
        chunkNumber = i;
    }

    public ISOTrackInfo getTrackInfo()
    {
        return trackInfo;
    }

    /**
     * Uses the track's sample rate, 16-bit samples and one channel, and passes 1 for both the
     * endian and the signed arguments.
     */
    private void createFormat()
    {
        format = new AudioFormat(
                "audio/amr",
                trackInfo.getAudioSampleRate(),
                16, 
                1,
                1,
                1);
    }

    public Format getFormat()
    {
        return format;
    }

    public Time getStartTime()
    {
        return new Time(0);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Time mapFrameToTime(int frame)
    {
        System.out.println("SoundTrack: mapFrameToTime");
        return Track.TIME_UNKNOWN;
    }

    public int mapTimeToFrame(Time time)
    {
        System.out.println("SoundTrack: mapTimeToFrame");
        return Integer.MAX_VALUE;
    }

    /**
     * Sets end-of-media with zero length once the cursor passes either the sample count or the
     * chunk offset table.
     */
    public void readFrame(Buffer buffer)
    {
        if ( chunkNumber >= trackInfo.getSampleCount()
                || chunkNumber >= sampleOffsetTable.length)
        {
            buffer.setLength(0);
            buffer.setEOM(true);
            return;
        }

        synchronized( this )
        {
            if( sampleOffsetInChunk == -1 )
            {
                useSampleOffsetInChunk = 0;
            }
            else
            {
                useSampleOffsetInChunk = sampleOffsetInChunk;
                sampleOffsetInChunk=-1;
            }
        }

        int samples = samplesPerChunk;
        // For example, chunk 3 with 10 frames per chunk and no pending offset gives timestamp 30,
        // which becomes 30 x 20,000,000 ns = 600 ms.
        long sampleOffset = samplesPerChunk * chunkNumber;
        int byteOffsetInChunk = useSampleOffsetInChunk * frameSizeInBytes;

        int byteCount = samples - useSampleOffsetInChunk; // byte count

        long timestamp = sampleOffset + useSampleOffsetInChunk;

        int extra_chunks = maxChunksToRead;
        // Clamps the chunk batch to what is left. With 10 chunks and the cursor at 8, two chunks
        // are read and sizeNeeded is 10 x 32 x 1 x 2 = 640, which is two 320-byte slots.
        if( (chunkNumber + extra_chunks) > trackInfo.getSampleCount())
        {
            extra_chunks = trackInfo.getSampleCount() - chunkNumber;
        }
        if( (chunkNumber + extra_chunks) > sampleOffsetTable.length)
        {
            extra_chunks = sampleOffsetTable.length - chunkNumber;
        }
        int sizeNeeded = samplesPerChunk*32*channels*extra_chunks ;

        byte[] data;

        Object datao = buffer.getData();
        if (datao != null && datao instanceof byte[] && ((byte[])datao).length >= sizeNeeded) {
            if (sizeNeeded < ((byte[])datao).length) {
                data = new byte[sizeNeeded];

                // we only want a slice of the buffer
                System.arraycopy(datao, ((byte[])datao).length - sizeNeeded,
                    data, 0, sizeNeeded);

                buffer.setData(data);
            } else {
                data = oldData;
            }
        } else {
            data = new byte[sizeNeeded];
            buffer.setData(data);
        }

        try
        {

            // Holds seekSync so the sequence number, timestamp and cursor advance stay together
            // for one batch.
            synchronized(seekSync)
            {
                buffer.setSequenceNumber(++sequenceNumber);
                if (sampleRate > 0)
                {
                    // each AMR frame lasts 20 ms
                    buffer.setTimeStamp(timestamp * 20000000L);
                    buffer.setDuration(-1);
                }

                fillBuffer(buffer, data, extra_chunks);
                oldData = data;
            }
        }
        catch( IOException ioe )
        {
            // A read failure is reported as end-of-media with zero length and duration.
            ioe.printStackTrace();
            buffer.setDuration(0);
            buffer.setLength(0);
            buffer.setEOM(true);
        }
    }


    /**
     * Each chunk's bytes start at slot i x 320, whatever the previous read returned. The buffer
     * length is the sum of the bytes actually read.
     */
    private void fillBuffer(Buffer buffer, byte[] data, int extra_chunks)throws IOException
    {
        int offs = 0;
        for (int i = 0; i < extra_chunks; i++)
        {
            int location = sampleOffsetTable[chunkNumber];
            stream.seek(location);

            // each chunk takes a 320 byte slot in the data
            offs += readBytesFromStream(data, i * 320, 320);

            chunkNumber++;
        }
        buffer.setData(data);
        buffer.setLength(offs);
    }

    private int readBytesFromStream(byte[] data, int offs, int size)throws IOException
    {
        return stream.read(data, offs, size);
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setTrackListener(TrackListener tl)
    {
        this.listener = tl;
    }

    public Time getDuration()
    {
        System.out.println("SoundTrack: getDuration");
        return Duration.DURATION_UNKNOWN;
    }
}
