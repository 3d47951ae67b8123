package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

import java.awt.Dimension;
import java.io.IOException;

import javax.media.Buffer;
import javax.media.Duration;
import javax.media.Format;
import javax.media.Time;
import javax.media.Track;
import javax.media.TrackListener;
import javax.media.format.VideoFormat;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.MediaInputStream;

/**
 * This class is a Track implementation for 3GPP video files.
 * It uses the sample size and offset tables of a movie track
 * to locate each individual sample of the media in the file.
 */

public class VideoTrack implements Track
{
  private ISOTrackInfo trackInfo = null;
  private Format format;
  private long sequenceNumber = 0;
  private int chunkNumber = 0;
  private int sampleIndex = 0;
  private boolean enabled;
  protected TrackListener listener;

  private int[] sampleSizeArray;
  private int[] sampleOffsetTable;

  private MediaInputStream stream;
  private ThreeGPDeMux parser;

  private Object seekSync = new Object();

  public VideoTrack(ThreeGPDeMux parser, MediaInputStream stream,
    ISOTrackInfo trackInfo)
  {
    this.parser = parser;
    this.stream = stream;
    this.trackInfo = trackInfo;
    sampleSizeArray = this.trackInfo.getSampleSizes();
    sampleOffsetTable = this.trackInfo.getSampleOffsets();
    createFormat();
    enabled = true;
  }

  public void reset(int sampleIndex)
  {
    this.sampleIndex = sampleIndex;
  }

  public ISOTrackInfo getTrackInfo()
  {
    return trackInfo;
  }

  private void createFormat()
  {
    // Get the time scale and the duration in order to
    // calculate the duration in seconds
    float movieTime = (float)((float)trackInfo.getDuration() /
      (float)trackInfo.getTimeScale());
    float frameCount = (float)trackInfo.getSampleCount();
    float framesPerSecond = (float)(frameCount / movieTime);

    format = new VideoFormat(VideoFormat.H263, new Dimension(trackInfo.getWidth(),
      trackInfo.getHeight()), trackInfo.getMaxSampleSize(), Format.byteArray,
      framesPerSecond);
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

  public Time mapFrameToTime(int f)
  {
    System.out.println("VideoTrack: mapFrameToTime");
    return TIME_UNKNOWN;
  }

  public int mapTimeToFrame(Time t)
  {
    System.out.println("VideoTrack: mapTimeToFrame");
    return Integer.MAX_VALUE;
  }

  /**
   * Reads in data from an ISO media file into a buffer.
   *
   * @param buffer the buffer to fill with the next sample
   */

  public void readFrame(Buffer buffer)
  {
    int numBytes = 0;
    byte[] outArray = null;

    if(sampleIndex < 0 || sampleIndex >= trackInfo.getSampleCount() ||
      sampleSizeArray == null || sampleIndex >= sampleSizeArray.length ||
      sampleOffsetTable == null || sampleIndex >= sampleOffsetTable.length)
    {
      // Video is probably EOM
      buffer.setDuration(0L);
      buffer.setLength(0);
      buffer.setEOM(true);
      return;
    }
    numBytes = sampleSizeArray[sampleIndex];
    int blockStart = sampleOffsetTable[sampleIndex];
    if(numBytes < 0 || blockStart < 0)
    {
      // The sample tables do not describe a readable sample
      buffer.setDuration(0L);
      buffer.setLength(0);
      buffer.setEOM(true);
      return;
    }
    Object data = buffer.getData();

    if(data != null && (data instanceof byte[]) &&
      ((byte[])data).length >= numBytes)
    {
      outArray = (byte[])data;
    }
    else
    {
      outArray = new byte[numBytes];
      buffer.setData(outArray);
    }
    try
    {
      int bytesRead = 0;
      synchronized(seekSync)
      {
        long pos = stream.seek(blockStart);
        if(pos == -2L)
        {
          buffer.setDiscard(true);
          return;
        }
        bytesRead = readBytesFromStream(outArray, 0, numBytes);
        if(bytesRead == -2)
        {
          buffer.setDiscard(true);
          return;
        }
      }
      buffer.setFormat(format);
      buffer.setLength(bytesRead);
      buffer.setFlags(buffer.getFlags() | 0x10);
      buffer.setSequenceNumber(++sequenceNumber);
      // timeArray[0] is the timestamp and timeArray[1] the duration,
      // both converted to nanoseconds
      double timeArray[] = trackInfo.index2TimeAndDurations(sampleIndex);
      long timeStamp = (long)(timeArray[0] * 1000000000L);
      buffer.setTimeStamp(timeStamp);
      long duration = (long)(timeArray[1] * 1000000000L);
      buffer.setDuration(duration);
    }
    catch(IOException e)
    {
      e.printStackTrace();
      buffer.setLength(0);
      buffer.setEOM(true);
    }
    // Advance to the next sample
    synchronized(this)
    {
      sampleIndex++;
    }
  }

  // Read bytes from the underlying stream.
  private int readBytesFromStream(byte[] outArray, int offset, int bytesTo)
    throws IOException
  {
    return stream.read(outArray, offset, bytesTo);
  }

  public void setEnabled(boolean t)
  {
    enabled = t;
  }

  public void setTrackListener(TrackListener l)
  {
    listener = l;
  }

  public Time getDuration()
  {
    System.out.println("VideoTrack: getDuration");
    return Duration.DURATION_UNKNOWN;
  }
}
