/*
 * Holds one track's metadata read from a trak box: its handler type, sample description, sample
 * sizes, sample-to-chunk runs, chunk offsets and time-to-sample runs. read walks the nested boxes,
 * stepping into the containers by skipping their headers, and stops after the chunk offsets. After
 * read, buildStartTimeAndDurationTable expands the time runs into per-sample tables, and
 * index2TimeAndDurations depends on those tables. getSampleOffsets combines chunk offsets, chunk
 * runs and sample sizes into file positions, which readChunks then uses to copy every sample into
 * one array. Time conversions scale by the timescale and by durationFactor, which
 * readTimeToSampleBox sets from the stts total and the movie duration.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

import java.io.DataInputStream;
import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.MediaInputStream;

/**
 * Utility class to present the track information
 * of a GPP Stream.
 */
public class ISOTrackInfo implements BoxTypes {
    /**
     * These handler codes are four characters packed big-endian into an int, matched against the
     * value read from the hdlr box.
     */
    public static final int VIDEO_TRACK = 'v' << 24 | 'i' << 16 | 'd' << 8 | 'e';
    public static final int AUDIO_TRACK = 's' << 24 | 'o' << 16 | 'u' << 8 | 'n';

    /**
     * Stays -1 until an hdlr box is read, and then neither track type matches.
     */
    private int handler_type = -1;

    // Sample description info
    private int width = -1;
    private int height = -1;
    private int horizresolution = -1;
    private int vertresolution = -1;
    /**
     * The audio defaults below are kept when no audio sample description is read.
     */
    private int depth = 24;
    private int channelcount = 2;
    private int samplesize = 16;
    private int samplerate = 8000;
    private byte[] chunk_data;
    private int[] chunk_offsets;
    private int[] chunk_first;
    private int[] chunk_samples;
    private int sample_count;
    private int[] sample_sizes;
    private int maxSampleSize;
    private int totalSampleSizes = 0;


    /**
     * Sample count of each stts entry; the entry at the same index in cumulativeDurationOfSamples
     * holds that entry's per-sample duration.
     */
    private int[] timeToSampleIndices;
    private double[] cumulativeDurationOfSamples;
    private double[] startTimeOfSampleArray;
    private double[] durationOfSampleArray;
    /**
     * Read only when the time-to-sample table has no entries.
     */
    private double durationOfSamples = -1 ;
    private String encoding;
    private int timescale;
    private int duration;
    private double durationFactor;
    byte[] samples;




    /**
     * Creates track info object.
     */
    public ISOTrackInfo(int timescale, int duration) {
        this.timescale = timescale;
        this.duration  = duration;
    }


    /**
     * Converts nanoseconds to media units and walks the stts runs. For example, with timescale
     * 1000, factor 1, and runs (10 samples x 100) and (20 x 50), a request for 1.5 s is 1500
     * units. The first run spans 1000 units, so the count becomes 10. In the second run, (1500 -
     * 1000) / 50 adds 10, giving 20, and priorSync makes it 21. A time past all runs returns the
     * total count. This needs a prior stts read, since timeToSampleIndices is used without a null
     * check.
     */
    public int getSampleIndexForTime( long requestedTimeNanos, boolean priorSync) {
        double requestedTimeScaledFraction = ((double) requestedTimeNanos / 1000000000.0) * timescale * durationFactor;
        int count = 0;
        if (timeToSampleIndices.length == 0)
        {
            count += (int)(requestedTimeScaledFraction / durationOfSamples);
        }

        else {
            double elapsed = 0;
            for (int i = 0; i < cumulativeDurationOfSamples.length; i++) {
                double span = timeToSampleIndices[i] * cumulativeDurationOfSamples[i];
                if (elapsed + span > requestedTimeScaledFraction) {
                    count += (int)((requestedTimeScaledFraction - elapsed) / cumulativeDurationOfSamples[i]);
                    if (priorSync && count < sample_count - 1) {
                        count++;
                    }
                    break;
                }
                count += timeToSampleIndices[i];
                elapsed += span;
            }
        }
        return ( count );
    }

    public byte[] getSamples()
    {
        return ( samples );
    }

    public int[] getSampleSizes()
    {
        return ( sample_sizes );
    }

    public int getSampleCount()
    {
        return ( sample_count );
    }

    public int getPixelDepth()
    {
        return ( this.depth );
    }

    public int getWidth()
    {
        return ( width );
    }

    public int getHeight()
    {
        return ( height );
    }

    public int getMaxSampleSize()
    {
        return ( this.maxSampleSize );
    }

    public String getEncoding()
    {
        return ( this.encoding );
    }

    public int[] getTimeToSampleIndices()
    {
        return ( this.timeToSampleIndices );
    }

    public int getTimeScale()
    {
        return timescale;
    }

    public int getDuration()
    {
        return duration;
    }
    public int getAudioChannelCount()
    {
        return ( this.channelcount );
    }
    public int getAudioSampleRate()
    {
        return ( this.samplerate );
    }

    /**
     * Relies on the caller leaving the stream at the trak header, whose 8 bytes are skipped first.
     */
    protected void read(MediaInputStream s) throws IOException
    {
        DataInputStream in = new DataInputStream( s );

        in.skipBytes( 8 );

        for (;;)
        {
            if (in.available() <= 0)
            {
                break;
            }
            // Peeks the next header and resets, so each case starts at the box's first byte.
            in.mark(8);
            int boxLength = in.readInt();
            int boxType = in.readInt();
            in.reset();
            // A zero size, or a box larger than the bytes left, ends the track walk.
            if( 0 == boxLength || in.available() < boxLength)
            {
                break;
            }

            switch( boxType )
            {

            case HDLR:
                // Skips the 8-byte header, version/flags and 4 pre-defined bytes, reads the 4-byte
                // handler type, then skips the rest: 20 bytes in all.
                in.skipBytes(16);
                handler_type = in.readInt();
                in.skipBytes(boxLength - 20);
                continue;


            case MDIA:
                in.skipBytes(8);
                continue;


            case MINF:
                in.skipBytes( 8 );
                continue;


            case STBL:
                in.skipBytes( 8 );
                continue;


            case STSD:
                readSampleDescriptionBox( in );
                continue;

            case STSZ:
                readSampleBoxSizes( in );                
                continue;


            case STTS:
                // Records where the box starts so the stream can be moved to its end however much
                // the reader consumed.
                long pos = s.tell();

                readTimeToSampleBox( in );
                s.seek(pos+boxLength);
                continue;


            case STSC:
                readSampleToChunk( in );
                continue;


            case STCO:
                // the chunk offsets end the track reading
                readChunkOffsets( in );
                return;

            case STSS:
                in.skipBytes(boxLength);
                continue;

            default:
                in.skipBytes(boxLength);
                continue;
            }
        }
    }


    /**
     * Skips the header and version/flags, reads the entry count, then skips the first entry's size
     * field. The handler type must already be known, otherwise neither branch runs and the
     * defaults stay.
     */
    protected void readSampleDescriptionBox( DataInputStream in ) throws IOException
    {
        in.skipBytes( 12 );
        int entryCount = in.readInt();
        in.skipBytes( 4 );
        /* read data format */

        byte[] encoding_stream = new byte[ 4 ];
        // The 4-byte format code becomes the encoding string, decoded with the platform default
        // charset.
        in.read(encoding_stream);
        this.encoding = new String(encoding_stream);

        /* read Sample description */
        if(this.handler_type == VIDEO_TRACK)
        {
            in.skipBytes( 8 ); // reserved
            in.skipBytes( 2 ); // version
            in.skipBytes( 2 ); // revision level
            in.skipBytes( 12 ); // vendor field

            this.width = in.readUnsignedShort();
            this.height = in.readUnsignedShort();

            this.horizresolution = in.readInt();

            this.vertresolution = in.readInt();

            in.skipBytes(4);  //   reserved

            in.skipBytes( 2 );  //   frame count

            // These 32 bytes are the compressor name field, read only to move past it.
            byte[] data = new byte[ 32 ];
            in.read( data );

            this.depth = in.readUnsignedShort();

            short predefined = (short)in.readUnsignedShort();
        }

        else if(this.handler_type == AUDIO_TRACK)
        {
            in.skipBytes(8); // reserved
            in.skipBytes(8); // vendor

            this.channelcount = in.readUnsignedShort();
            this.samplesize = in.readUnsignedShort();
            in.skipBytes(2); // compression id
            in.skipBytes(2); // packet size
            // The rate is a 16.16 fixed-point value, and the shift keeps the integer part; 8000
            // stored as 8000 << 16 yields 8000.
            this.samplerate = in.readInt() >> 16;
        }
    }

    /**
     * Skips the header and version/flags, then reads the default size and the sample count. For
     * example, with no default size and sizes 10, 40 and 25, the max is 40 and 75 is added to the
     * total. With a count of 0, maxSampleSize stays Integer.MIN_VALUE.
     */
    protected void readSampleBoxSizes( DataInputStream sizeReader ) throws IOException
    {
        sizeReader.skipBytes( 12 );

        int defaultSize = sizeReader.readInt();

        int count = sizeReader.readInt();
        // The count is checked against the bytes left only when a table of sizes follows.
        if( count < 0 || ( defaultSize == 0 && count > sizeReader.available() / 4 ) )
        {
            throw new IOException( "Invalid sample count: " + count );
        }
        sample_count = count;

        sample_sizes = new int[ sample_count ];

        this.maxSampleSize = Integer.MIN_VALUE;
        // With a default size every sample has it and no table of sizes follows.
        for( int i = 0; i < sample_count; i++ )
        {
            sample_sizes[ i ] = defaultSize == 0 ? sizeReader.readInt() : defaultSize;
            if(maxSampleSize < sample_sizes[ i ] )
            {
                maxSampleSize = sample_sizes[i];
            }
            totalSampleSizes += sample_sizes[i];
        }
    }


    /**
     * Each entry is 12 bytes: first chunk (1-based), samples per chunk, and a description index
     * that is read only to keep the stream aligned.
     */
    protected void readSampleToChunk( DataInputStream chunkSIze ) throws IOException
    {
        chunkSIze.skipBytes( 12 );

        int entryCount = readEntryCount( chunkSIze, 12 );
        //  sample to chunk mapping
        chunk_first = new int[ entryCount ];
        chunk_samples = new int[ entryCount ];
        for( int i = 0; i < entryCount; i++ )
        {
            int firstChunk = chunkSIze.readInt();
            int samplesPerChunk = chunkSIze.readInt();
            int sampleDescriptionIndex = chunkSIze.readInt();
            chunk_first[ i ] = firstChunk;
            chunk_samples[ i ] = samplesPerChunk;
        }

    }

    /**
     * Reads 32-bit chunk offsets, one per chunk, after the header and version/flags.
     */
    protected void readChunkOffsets( DataInputStream in  ) throws IOException
    {
        in.skipBytes( 12 );

        {

            int entryCount = readEntryCount( in, 4 );
            chunk_offsets = new int[ entryCount ];

            for( int i = 0; i < entryCount; i++ )
            {
                chunk_offsets[ i ] = in.readInt();
            }

        }

    }

    /**
     * totalDuration is the sum of count x delta over all runs. Dividing it by the duration passed
     * to the constructor gives durationFactor, which converts seconds into these units and back.
     */
    protected void readTimeToSampleBox( DataInputStream in ) throws IOException
    {
        in.skipBytes(12);
        int count = readEntryCount( in, 8 );
        timeToSampleIndices = new int[count];
        cumulativeDurationOfSamples = new double[count];

        int totalDuration = 0;

        for (int i = 0; i < count; i++) {
            int sampleCount = in.readInt();
            timeToSampleIndices[i] = sampleCount;
            int duration =  in.readInt();
            cumulativeDurationOfSamples[i] = duration;
            totalDuration += ( duration * sampleCount);
        }

        durationFactor = ((double)totalDuration/(double)this.duration);
    }

    private static int readEntryCount( DataInputStream in, int entrySize ) throws IOException
    {
        int count = in.readInt();
        if( count < 0 || count > in.available() / entrySize )
        {
            throw new IOException( "Invalid entry count: " + count );
        }
        return count;
    }


    /**
     * Must run after the sample sizes are read, since sample_count sizes the arrays. For example,
     * runs (2 x 100) and (1 x 50) give start times 0, 100 and 200 and durations 100, 100 and 50.
     * Runs beyond sample_count are cut off, and samples no run reaches keep 0.
     */
    public void buildStartTimeAndDurationTable()
    {
        int count = timeToSampleIndices == null ? 0 : timeToSampleIndices.length;

        if( count == 0 )
        {
            return;
        }
        //output Startime table data
        int i = 0, j = 0;


        startTimeOfSampleArray = new double[this.sample_count];
        durationOfSampleArray = new double[this.sample_count];
        double tmp = 0;
        for (; i < count; i++)
        {
            int num = timeToSampleIndices[i]; //read the number of blocks
            double dvd = cumulativeDurationOfSamples[i]; //read the block's duration


            for (int k = 0; k < num && j < this.sample_count; k++, j++)
            {
                //output block's startTime
                startTimeOfSampleArray[j] = tmp;
                //output block's duration
                durationOfSampleArray[j]=dvd;

                //count startTime for neighbors block
                tmp = tmp + dvd;
            }
        }
    }

    /**
     * Clamps the index into 0 .. sample_count - 1 and returns {start, duration} in seconds. With
     * the runs above, timescale 1000 and factor 1, index 2 gives {0.2, 0.05}. Any Throwable, such
     * as the tables not being built yet, is dropped and yields {0, 0}.
     */
    public double[] index2TimeAndDurations(int requestedIndex)
    {
        int sample_count = this.sample_count;
        double startTime = 0;
        double duration = 0;

        try
        {
            if (requestedIndex < 0)
            {
                requestedIndex = 0;
            }
            else if (requestedIndex >= sample_count)
            {
                requestedIndex = sample_count -1;
            }

            int count = timeToSampleIndices.length;

            if( count == 0 )
            {
                duration =  durationOfSamples;
                startTime  = duration * requestedIndex;
            }

            else
            {
                if( startTimeOfSampleArray.length >= requestedIndex )
                {
                    duration = toTimescaleSecs(durationOfSampleArray[requestedIndex]);
                    startTime  = toTimescaleSecs(startTimeOfSampleArray[requestedIndex]);
                }
                else
                {
                    float ratio = (float)count / (float)sample_count;
                    int i1 = (int)(((float)requestedIndex)* ratio);
                }
            }
       }
       catch( Throwable t )
       {

       }

       double[] info = new double[2];

       info[0] = startTime;
       info[1] = duration;

       return info;
    }

    /**
     * Inverse of the scaling in getSampleIndexForTime: 3000 units at timescale 1000 and factor 1.5
     * gives 2 s.
     */
    private double toTimescaleSecs(double duration) {
        return ((double)duration) / timescale / durationFactor;
    }

    public int getType()
    {
        return handler_type;
    }

    public int[] getChunkOffsets()
    {
        return chunk_offsets;
    }

    /**
     * The file offset of each sample: a chunk holds the samples the sample-to-chunk table gives
     * it (one when there is no table), one after the other from the chunk's offset. A sample the
     * tables place in no chunk gets -1.
     */
    public int[] getSampleOffsets()
    {
        // Null until both the stsz and stco boxes have been read.
        if( chunk_offsets == null || sample_sizes == null )
        {
            return null;
        }
        int[] offsets = new int[ sample_count ];
        int sample = 0;
        int entry = 0;
        for( int chunk = 0; chunk < chunk_offsets.length && sample < sample_count; chunk++ )
        {
            int perChunk = 1;
            if( chunk_first != null )
            {
                // Moves to the last run whose first chunk, which is 1-based, is at or before this
                // chunk. For example, with runs starting at chunks 1 and 3 of 2 and 1 samples,
                // offsets {100, 500, 900} and sizes {10, 20, 30, 40, 50}, the result is 100, 110,
                // 500, 530, 900.
                while( entry + 1 < chunk_first.length && chunk_first[ entry + 1 ] <= chunk + 1 )
                {
                    entry++;
                }
                perChunk = chunk_samples.length > 0 ? chunk_samples[ entry ] : 1;
            }
            int offset = chunk_offsets[ chunk ];
            for( int k = 0; k < perChunk && sample < sample_count; k++ )
            {
                offsets[ sample ] = offset;
                offset += sample_sizes[ sample ];
                sample++;
            }
        }
        for( ; sample < sample_count; sample++ )
        {
            offsets[ sample ] = -1;
        }
        return offsets;
    }

    /**
     * Seeks with s and reads through in, so both must wrap the same stream. Samples are packed
     * back to back into an array sized by totalSampleSizes, and copying stops at the first sample
     * with no chunk.
     */
    void readChunks(MediaInputStream s, DataInputStream in) throws IOException
    {
        samples = new byte[totalSampleSizes];
        int offs = 0;

        int[] offsets = getSampleOffsets();
        for (int i = 0; i < sample_count && offsets[i] >= 0; i++)
        {
            s.seek(offsets[i]);

            byte[] chunk = new byte[sample_sizes[i]];
            in.read(chunk);

            System.arraycopy(chunk, 0, samples, offs, chunk.length);
            offs += chunk.length;
        }
    }
}
