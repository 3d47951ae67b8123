/*
 * Adds a content descriptor and a seek capability to MediaStream; getSeekType returns one of three
 * constants that rise from no seeking to random access.
 */
package sdk.javax.microedition.media.protocol;

/**
 * A media stream that tells its content descriptor and how far it can be sought.
 */
public interface SourceStream extends MediaStream
{
    int NOT_SEEKABLE = 0;
    int SEEKABLE_TO_START = 1;
    int RANDOM_ACCESSIBLE = 2;
    ContentDescriptor getContentDescriptor();
    int getSeekType();
}
