/*
 * Declares a readable, seekable media stream with three state codes. It also exposes its source
 * Locator, its content length, its current position and its buffer and transfer sizes.
 */
package sdk.javax.microedition.media.protocol;

import java.io.IOException;

import n7710.javax.microedition.media.Controllable;

public interface MediaStream extends Controllable
{
    int STATE_IDLE   = 0;
    int STATE_READING  = 1;
    int STATE_CLOSED = 2;
    Locator getSource();    
    long getContentLength();
    int read(byte[] buff, int off, int len) throws IOException;
    int getBufferSize();	
    long seek(long where) throws IOException;
    long getTell();
    int getTransferSize();
}
