/*
 * Parses an ISO base media (3GPP) file held in a MediaInputStream and collects its movie timing,
 * its tracks and its sync sample numbers. Each constructor calls readStream, which checks the
 * leading ftyp box and then walks the boxes in file order. The moov box is stepped into rather
 * than skipped, so its mvhd and trak children are met by the same loop. Each trak is handed to a
 * new ISOTrackInfo that reads on from the shared stream position. An exception while parsing is
 * printed and the object keeps whatever was filled in so far.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import n7710.com.nokia.phone.sdk.concept.util.mmedia.MediaInputStream;

/** 
 * A media stream source
 */
public  class ISOMedia implements BoxTypes
{
    /**
     * One ISOTrackInfo per trak box, in the order the boxes appear in the file.
     */
    private Vector trackInfos = new Vector();
    private int creation_time;
    private int modification_time;
    private int timescale;
    private int duration;
    private MediaInputStream stream;
    /**
     * Stays null unless an stss or stsh box is read.
     */
    private int[] synchPoints;

    /**
     * Create stream from resource
     */
    public ISOMedia( String res)
    {
        try
        {
            byte[] data = ResourceLoader.loadResource(res, this);
            stream  = new MediaInputStream(data);
            readStream(stream);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the sample numbers as stored in the box, or null when neither sync box was met.
     */
    public int[] getSyncPoints()
    {
        return synchPoints;
    }

    /**
     * Create stream from stream
     */
    public ISOMedia(MediaInputStream s)
    {
        try
        {
            this.stream = s;
            readStream(stream);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Create stream from byte array
     */
    public ISOMedia(byte[] buffer)
    {
        try
        {
            stream  =  new MediaInputStream( buffer );
            readStream(stream);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: " + e.toString());
            e.printStackTrace();
        }
    }
 
    public Vector getTrackInfos() 
    {
        return trackInfos;
    }


    /**
     * @return The duration of the stream in time scale units
     */
    public int getDuration()
    {
        return duration;
    }


    /**
     * @return The time scale of the stream
     */
    public int getTimescale()
    {
        return timescale;
    }

   /*
    * PROTECTED
    */


    protected void readStream(MediaInputStream s) throws IOException
    {
        // Rewinds to offset 0, so the ftyp box must be first in the data.
        s.seek( 0 );
        DataInputStream in = new DataInputStream(s);
        if (!readFileTypeBox(in))
        {
            throw new Error("Invalid media file: File Type Box not found");
        }

        // Each pass starts at a box header: size, then type, both big-endian ints.
        for( ;in.available() > 0;)
        {
            long boxStart = s.tell();
            int boxLength = in.readInt();
            int boxType = in.readInt();
            // Steps back to the header so every case below counts its skips from the start of the
            // box.
            s.seek( boxStart );
            // A size of zero ends the walk; any boxes after it are not read.
            if( 0 == boxLength )
            {
                break;
            }
            switch( boxType )
            {

            case MOOV:
                // Steps only past the 8-byte header, so the next pass reads moov's first child.
                in.skipBytes(8);
                break;


            case MVHD:
                // Skips the 8-byte header plus 4 bytes of version and flags. The four ints that
                // follow bring the total read to 28 bytes, which the final skip subtracts from the
                // box size.
                in.skipBytes(12);
                creation_time = in.readInt();
                modification_time = in.readInt();
                timescale = in.readInt();
                duration = in.readInt();
                in.skipBytes( boxLength - 28);
                break;

            case TRAK:
                // A trak met before mvhd gets timescale and duration of 0, because the fields
                // still hold their defaults.
                ISOTrackInfo trackInfo = new ISOTrackInfo(timescale, duration);
                try
                {
                    // Track reading returns once it has read the stco box, leaving the stream
                    // there for the next pass. Its exceptions are dropped, and the partly read
                    // track is still kept.
                    trackInfo.read(s);
                }
                catch (Exception e)
                {
                }
                trackInfo.buildStartTimeAndDurationTable();
                trackInfos.addElement(trackInfo);
                break;

            // An stss or stsh box that follows stco in a track is met here, because track reading
            // has already returned at stco.
            case STSS:
                readSynchBox(in);
                break;

            case STSH:
                readShadowSyncBox(in);
                break;

            case MDAT:
                in.skipBytes(boxLength);
                break;

            default:
                in.skipBytes(boxLength);
                break;
            }
        }
    }



    /**
     * Consumes the whole box when its size field is a real length: 8 header bytes, major brand,
     * minor version, then the compatible brands.
     */
    private boolean readFileTypeBox(DataInputStream in) throws IOException
    {
        int size = in.readInt();
        int type = in.readInt();
        if(type != FTYP)
        {
            return false;
        }
        long length  = size;

        if(size == 1)
        {
            length = in.readLong();
        }
        int majorBrand = in.readInt();

        int minorVersion = in.readInt();

        // For example, a size of 24 leaves (24 - 16) / 4 = 2 brand entries.
        int compatibleBrands = (size - 16) / 4;

        for(int i = 0; i < compatibleBrands; i++)
        {
            int compatibleBrand = in.readInt();
        }
        return true;
    }
    
    /**
     * Copies sample bytes only for tracks whose handler type is video, using the stream shared
     * with the tracks.
     */
    private void readChunks(DataInputStream in) throws IOException
    {
        for (int i = 0; i < trackInfos.size(); i++)
        {
            ISOTrackInfo trackInfo = (ISOTrackInfo)trackInfos.elementAt(i);
            
            if (trackInfo.getType() == ISOTrackInfo.VIDEO_TRACK)
            {
                trackInfo.readChunks(stream, in);
            }
        }
    }

    /**
     * Skips the header and the version/flags word, then reads one 4-byte sample number per entry.
     */
    private void readSynchBox( DataInputStream in ) throws IOException
    {
        in.skipBytes( 12 );
        int numberOfSamples = readEntryCount( in, 4 );

        synchPoints = new int[ numberOfSamples ];

        for (int i = 0; i < numberOfSamples; i++)
        {
            synchPoints[ i ] = in.readInt();
        }
    }


    /**
     * Each entry is two ints, and only the second one is kept as a sync point.
     */
    private void readShadowSyncBox( DataInputStream in )  throws IOException
    {
        in.skipBytes( 12 );
        // the sync points are only taken from here when no sync sample box was read
        boolean readSynchs = synchPoints == null;
        int count = readEntryCount( in, 8 );

        if( readSynchs )
        {
            synchPoints = new int[ count ];
        }
        for ( int i = 0; i < count; i++)
        {
            in.readInt();
            if( readSynchs )
            {
                synchPoints[ i ] = in.readInt();
            }
        }
    }

    /**
     * Rejects a negative count, or one needing more bytes than available() reports. For example,
     * with 40 bytes left and 8-byte entries, any count above 5 throws.
     */
    private static int readEntryCount( DataInputStream in, int entrySize ) throws IOException
    {
        int count = in.readInt();
        if( count < 0 || count > in.available() / entrySize )
        {
            throw new IOException( "Invalid entry count: " + count );
        }
        return count;
    }
}
