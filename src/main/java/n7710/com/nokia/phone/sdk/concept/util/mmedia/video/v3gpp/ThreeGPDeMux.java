package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

import java.io.IOException;
import java.util.Vector;

import javax.media.BadHeaderException;
import javax.media.Control;
import javax.media.Demultiplexer;
import javax.media.Duration;
import javax.media.IncompatibleSourceException;
import javax.media.ResourceUnavailableException;
import javax.media.Time;
import javax.media.Track;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

import n7710.com.nokia.phone.sdk.concept.util.mmedia.MediaInputStream;

/**
 * This class is a Demux implementation for 3GPP video files.
 * A video or sound track is created for each track found in
 * the media.
 */

public class ThreeGPDeMux implements Demultiplexer
{
  private static ContentDescriptor supportedFormat[] =
   { new ContentDescriptor("video.3gpp") };

  private long currentPosition = 0;

  protected DataSource source;
  protected MediaInputStream stream;
  protected Object controls[] = new Control[0];
  private Object sync = new Object();
  private Track tracks[] = null;
  private ISOMedia currentMedia;

  public void setSource(DataSource source)
   throws IOException, IncompatibleSourceException
  {
    this.source = source;
    PullDataSource pds = (PullDataSource)source;
    PullSourceStream streams[] = pds.getStreams();
    stream = ((MediaInputStream)streams[0]);
  }

  public Time getDuration()
  {
    // Get the time scale and the duration in order to
    // calculate the duration in seconds
    if(currentMedia == null) return Duration.DURATION_UNKNOWN;
    return new Time((double)currentMedia.getDuration() /
      currentMedia.getTimescale());
  }

  public Time getMediaTime()
  {
    System.out.println("getting media time");
    return null;
  }

  public ContentDescriptor[] getSupportedInputContentDescriptors()
  {
    return supportedFormat;
  }

  public Track[] getTracks() throws IOException, BadHeaderException
  {
    // create lists for tracks if necessary
    if(tracks == null)
    {
      // Create playable tracks for this demultiplexer
      currentMedia = new ISOMedia(stream);
      Vector trackData = currentMedia.getTrackInfos();
      tracks = new Track[trackData.size()];
      // Examine the trackinfo to determine the track type
      // and create the appropriate track
      for(int i = 0; i < trackData.size(); i++)
      {
        ISOTrackInfo trackInfo = (ISOTrackInfo)trackData.elementAt(i);
        MediaInputStream checkStream = new MediaInputStream(stream);

        // 1986618469 is the 'vide' handler type
        if(trackInfo.getType() == 1986618469)
        {
          tracks[i] = new VideoTrack(this, stream, trackInfo);
        }
        else
        {
          tracks[i] = new SoundTrack(this, stream, trackInfo);
        }
      }
    }
    return tracks;
  }

  public boolean isPositionable()
  {
    return false;
  }

  public boolean isRandomAccess()
  {
    return false;
  }

  public Time setPosition(Time where, int rounding)
  {
    if(where.getNanoseconds() == 0)
    {
      reset();
      return new Time(0);
    }
    int frameId = 0, vId = 0;
    VideoTrack vTrack = null;
    if(currentMedia.getSyncPoints() != null)
    {
      // The media has sync points
      int timeCount = (int)(where.getSeconds() * currentMedia.getTimescale());
      int syncPoints[] = currentMedia.getSyncPoints();
      for(int i = 0; i < this.tracks.length; i++)
      {
        if(tracks[i] instanceof VideoTrack)
        {
          vTrack = (VideoTrack)tracks[i];
          vId = i;
          break;
        }
      }
      // Take the first sync point after the requested time
      for(int i = 0; i < syncPoints.length; i++)
      {
        // Translate the sync frame's start in seconds to the scale of the incoming value
        double mapTime = vTrack.getTrackInfo().index2TimeAndDurations(
          syncPoints[i])[0];
        if((int)(mapTime * currentMedia.getTimescale()) > timeCount)
        {
          frameId = syncPoints[i];
          break;
        }
      }
    }
    else
    {
      // For each movie track, derive the frame number from
      // the required time
      for(int i = 0; i < tracks.length; i++)
      {
        if(tracks[i] instanceof VideoTrack)
        {
          vId = i;
          VideoTrack theTrack = (VideoTrack)tracks[i];
          frameId = theTrack.getTrackInfo().getSampleIndexForTime(
            where.getNanoseconds(), false);
        }
        else
        {
          if(tracks[i] instanceof SoundTrack)
          {
            SoundTrack theTrack = (SoundTrack)tracks[i];
            theTrack.getTrackInfo().getSampleIndexForTime(
              where.getNanoseconds(), false);
          }
        }
      }
    }
    /*
     Find the realtime of the exact frame position that will be
     returned to the caller. This may be different from the
     requested setting, due to the positioning in the media
     and the timestamping/scaling used by the media. The
     value is in seconds
    */
    double realTime = ((VideoTrack)tracks[vId]).getTrackInfo().index2TimeAndDurations(
      frameId)[0];

    // Move every track to the same frame position
    for(int i = 0; i < tracks.length; i++)
    {
      if(tracks[i] instanceof VideoTrack)
      {
        // Inform the video track a seek has occurred
        VideoTrack theTrack = (VideoTrack)tracks[i];
        theTrack.reset(frameId);
      }
      else
      {
        if(tracks[i] instanceof SoundTrack)
        {
          // Inform the sound track a seek has occurred
          SoundTrack theTrack = (SoundTrack)tracks[i];
          theTrack.reset(frameId);
        }
      }
    }
    Time realStart = new Time(realTime);
    return realStart;
  }

  public void start() throws IOException
  {
    if(source != null) source.start();
  }

  public void stop()
  {
    if(source != null)
    {
      try
      {
        source.stop();
      }
      catch(IOException e)
      {
      }
    }
  }

  public void close()
  {
    if(source != null)
    {
      try
      {
        source.stop();
        source.disconnect();
      }
      catch(IOException e)
      {
      }
      source = null;
    }
  }

  public String getName()
  {
    return "Parser for 3GPP file format";
  }

  public void open() throws ResourceUnavailableException
  {
  }

  public void reset()
  {
    // Inform the tracks that a reset has occurred
    for(int i = 0; i < tracks.length; i++)
    {
      if(tracks[i] instanceof VideoTrack)
      {
        VideoTrack theTrack = (VideoTrack)tracks[i];
        theTrack.reset(0);
      }
      else
      {
        if(tracks[i] instanceof SoundTrack)
        {
          SoundTrack theTrack = (SoundTrack)tracks[i];
          theTrack.reset(0);
        }
      }
    }
  }

  // Controls - not used
  public Object getControl(String name)
  {
    return null;
  }

  public Object[] getControls()
  {
    return (Object[])controls;
  }
}
