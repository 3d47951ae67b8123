/*
 * Single-stream media source that resolves a locator into bytes through a connection, a class
 * resource or a record-store record, and also acts as its own SourceStream. connect runs
 * openLocator once. openLocator guesses contentType from the file extension through the current
 * MMA config, then loads the whole payload into data with toByteArray. read, seek and skipBytes
 * move through stream and keep the position in bytesRead. Many checks run only while the static
 * BasicDataSource.flowMode is zero. read can raise that mode when PrototypeState.flowCounter is
 * nonzero, which changes the behaviour of every instance from then on.
 */
package n7710.com.nokia.mmedia.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import n7710.com.nokia.mmedia.MMAConfigAccess;
import n7710.com.nokia.mmedia.config.ContentTypeConfig;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.javax.microedition.connection.Connector;
import n7710.javax.microedition.connection.HttpConnection;
import sdk.javax.microedition.media.protocol.ContentDescriptor;
import sdk.javax.microedition.media.protocol.Locator;
import sdk.javax.microedition.media.protocol.SourceStream;
import javax.microedition.recordstore.RecordStoreImpl;

public class CommonDataSource extends BasicDataSource implements SourceStream {

    private static final boolean verbose = false;
    /**
     * Source of bytes for read, seek and toByteArray. setInputStream or openLocator replace it,
     * and a successful closeStream sets it to null.
     */
    private InputStream stream;
    /**
     * Whole payload captured by openLocator, returned unchanged by getData.
     */
    private byte[] data;
    /**
     * Resource size reported by the connection, or -1 when unknown; seek clamps to it only when it
     * is positive.
     */
    private long length = -1;

    private static final int BUFFER_SIZE = 2048;
    /**
     * Running position in stream, advanced by read and rewritten by seek; getTell reports it.
     */
    private long bytesRead;

    /**
     * Marks the source as connected and clears the locator. connect therefore never opens a
     * locator for it, and if a reset fails while flowMode is zero, resetStream rethrows instead of
     * reopening.
     */
    public void setInputStream(InputStream in) {

        connected = true;

        super.setLocator(null);
        stream = in;
        length = -1;
    }


    /**
     * While flowMode is zero, the locator is opened at most once. A nonzero mode sets connected
     * without opening anything.
     */
    public void connect() throws IOException {
        int mode = BasicDataSource.flowMode;

        if (mode == 0) {
            if(connected) return;

            openLocator();
        }

        connected = true;
    }

    /**
     * Derives a content type, then tries the scheme branches in order. A branch sets opened only
     * when it got data or a stream. Any exception inside the branches is rethrown as an
     * IOException carrying its message, and ending with opened false also throws.
     */
    private void openLocator() throws IOException {
        String loc = locator;
        boolean opened = false;

        // A null locator is reported with this object's string form in the message.
        if(loc == null) {
            String access = this + unscramble("");
            throw new IOException(access);
        }

        // Cleared first so that a type from an earlier open cannot survive a reopen.
        contentType = null;
        loc = stripScheme(locator);


        // The text after the last dot is lowercased and looked up, so "clip.MP3" uses key "mp3". A
        // configured entry supplies its first mime type; otherwise the fallback below applies.
        int dot = loc.lastIndexOf('.');
        if(dot != -1) {
            String ext = loc.substring(dot + 1).toLowerCase();
            ContentTypeConfig config = MMAConfigAccess.getCurrentConfig().getContentType(ext);
            contentType = config == null ? null : config.mimeTypes[0];
        }

        if(contentType == null) {
            contentType = unscramble("");
        }

        try {

            if(locator.startsWith(unscramble(""))) {
                HttpConnection uc = (HttpConnection)Connector.open(locator);

                // A response code of 400 or more only releases the connection, leaving opened
                // false so the method ends in an IOException.
                int responseCode = uc.getResponseCode();
                if(responseCode >= 400) {

                    uc.release();

                } else {

                    stream = uc.getInputStream();

                    length = uc.getResourceSize();

                    String s3 = uc.getResourceType();


                    // The type reported by the connection replaces contentType only while
                    // contentType still holds the fallback set above. That reported type is
                    // lowercased and may be null.
                    if(contentType.equals(unscramble(""))) {
                      if(s3 != null) s3 = s3.toLowerCase();
                      contentType = s3;
                    }


                    // The body is read fully into data before the connection is released.
                    data = toByteArray();
                    uc.release();
                    opened = true;
                }
            } else if(locator.startsWith(unscramble(""))) {
                throw new IOException(unscramble(""));
            } else if(locator.startsWith(unscramble(""))) {
                String resourceName;
                // The first nine characters are dropped and the rest is looked up as a class
                // resource. A missing resource leaves opened false.
                resourceName = locator.substring(9);
                stream = getClass().getResourceAsStream(resourceName);
                if(stream != null) {
                    data = toByteArray();
                    length = -1;
                    opened = true;
                }
            } else if(locator.startsWith(unscramble(""))) {
                // Splits the locator from its end on '/'. The last segment, with dots turned into
                // slashes, becomes the content type, the one before it the record id, and the one
                // before that the store name. For example ".../suite/3/audio.wav" gives store
                // "suite", record 3 and type "audio/wav".
                int idx = locator.lastIndexOf('/')+1;
                String localName = locator.substring(idx, locator.length()).replace('.', '/');
                loc = locator.substring(0, idx-1);
                idx = loc.lastIndexOf('/')+1;
                String record = loc.substring(idx, loc.length()); 
                loc = loc.substring(0, idx-1);
                idx = loc.lastIndexOf('/')+1;
                String suite = loc.substring(idx, loc.length()); 

                try {
                    setContentType(localName);

                    // The store is opened without being created. A missing store, an unparsable id
                    // or any other failure leaves opened false.
                    RecordStoreImpl rs = RecordStoreImpl.openRecordStore(suite, false);
                    data = rs.getRecord(Integer.parseInt(record));
                    opened = true;
                } catch(Exception e) {
                    opened = false;
                }
            } else if(locator.equals(unscramble(""))) {
                // These two exact locators open with no stream and no data but still count as
                // opened.
                stream = null;
                length = -1;
                opened = true;
            } else if(locator.equals(unscramble(""))) {
                stream = null;
                length = -1;
                opened = true;
            }
        } catch(Exception e) {
            throw new IOException(unscramble("") + e.getMessage());
        }
        if(!opened) throw new IOException(unscramble("") + locator);
    }

    private static String stripScheme(String s) {
        String s1 = "";

        int i = s.indexOf(':');
        if(i != -1) {
            s1 = s.substring(i + 1);
        }
        return s1;
    }


    /**
     * While flowMode is zero, it does nothing unless connected and closes the stream first. A
     * nonzero mode skips straight to clearing the flag.
     */
    public synchronized void disconnect() {
        int mode = BasicDataSource.flowMode;

        if (mode == 0) {
            if(!connected) return;

            closeStream();
        }
        connected = false;
    }

    public void prepare() throws IOException {
    }

    public void start() {
    }

    public SourceStream[] getStreams() {
        return new SourceStream[] { this };
    }

    public long getDuration() {
        return (long)-1;
    }

    /**
     * Drains stream in BUFFER_SIZE chunks into a new array, or returns null when there is no
     * stream. With a nonzero flowMode only the first chunk is copied. The stream is left unclosed,
     * and any failure is printed and rethrown.
     */
    public byte[] toByteArray() throws IOException {
        int mode = BasicDataSource.flowMode;

        if (stream == null)
            return null;

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();

            byte[] buf = new byte[BUFFER_SIZE];
            int rc;
            while ((rc = stream.read(buf))>=0) {
                out.write(buf, 0, rc);
                
                if (mode != 0)
                    break;
                
                if (mode == 0)
                    continue;
            }

            out.flush();
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
        return out.toByteArray();
    }

    public byte[] getData() {
        return data;
    }

    public ContentDescriptor getContentDescriptor() {
        return null;
    }

    public Locator getSource() {
        return new Locator(locator);
    }

    public int getBufferSize() {
        return BUFFER_SIZE;
    }

    public int getTransferSize() {
        return -1;
    }

    /**
     * Loops until len bytes are read or the stream ends, yielding the thread after each partial
     * read. With flowMode zero, end of stream returns the count read so far, or -1 if that count
     * is zero. A filled request returns len, first raising flowMode if PrototypeState.flowCounter
     * is nonzero. For example, len 10 with reads of 6 then 4 takes count from 10 to 4 to 0 and
     * returns 10.
     */
    public int read(byte b[], int off, int len) throws IOException {
        int count = len;
        int offset = off;
        int mode = BasicDataSource.flowMode;

        while (true) {
            int bytes = stream.read(b, offset, count);
            if(bytes == -1) {
                int i = len - count;
                if (mode == 0)
                    i = i > 0 ? len - count : -1;
                return i;
            }
            // Kept in step so that getTell and seek see the current position.
            bytesRead += bytes;
            count -= bytes;
            offset += bytes;
            int index = count;
            while (true) {
                
                if (mode == 0) {
                    if(index != 0)
                        Thread.yield();
                    index = count;
                }
                
                if (index != 0)
                    break;
                
                index = len;
                if (mode == 0) {
                    if (PrototypeState.flowCounter != 0) {
                        mode++;
                        BasicDataSource.flowMode = mode;
                    }
                    return index;
                }
            }
        }
    }


    /**
     * Moves to where and returns the new bytesRead. While flowMode is zero, seek type 0 refuses
     * any seek and type 1 allows only 0. Negative targets become 0, and targets past a known
     * positive length are clamped to it. A backward move resets and skips from the start, while a
     * forward move skips the difference. For example, from 100, seeking 40 resets then skips 40,
     * and seeking 150 skips 50.
     */
    public long seek(long where) throws IOException {
        int mode = BasicDataSource.flowMode;

        int seekType = getSeekType();

        if (mode == 0)
            if (seekType == 0) 
                throw new IOException(unscramble(""));

        long actWhere = where;

        if (mode == 0)
            if (actWhere < 0)
                actWhere = 0;

        if (mode == 0) {
            if(seekType == 1) {
                if (actWhere != 0)
                    throw new IOException(unscramble(""));
            }
        }

        if (mode == 0) {
            if((length > 0) && (actWhere > length)) {
                actWhere = length;
            }
        }
        
        long tell = bytesRead;

        if (mode == 0) {
            if (actWhere < tell) {

                resetStream();
        
                // After the reset, the position is the number of bytes actually skipped from the
                // start.
                bytesRead = (long)skipBytes(stream, actWhere);
                if (mode != 0) {
                    PrototypeState.flowCounter++;
                    bytesRead = (long)skipBytes(stream, actWhere-tell) + tell;
                }
                
            } else {
                bytesRead = (long)skipBytes(stream, actWhere-tell) + tell;
            }
        } else {
            bytesRead = (long)skipBytes(stream, actWhere-tell) + tell;
        }

        return bytesRead;
    }

    /**
     * Rewinds with stream.reset. If that fails while flowMode is zero, a source without a locator
     * rethrows; otherwise the stream is closed and openLocator replaces it. With a nonzero mode,
     * openLocator runs directly after the failure.
     */
    public void resetStream() throws IOException {
        int mode = BasicDataSource.flowMode;
        


        try {
            stream.reset();
            
        } catch (IOException e) {
            if (mode == 0)
                if(getLocator() == null)
                    throw e;
                
            if (mode == 0) {
    	        if(stream != null) {
    	            stream.close();
    	            stream = null;
    	        }
            }
	        openLocator();
        }
    }


    public long getTell() {
        return bytesRead;
    }


    /**
     * Closes and drops stream, ignoring close failures, in which case stream stays set. With
     * flowMode zero, a null stream returns early.
     */
    public synchronized void closeStream() {
        int mode = BasicDataSource.flowMode;

        InputStream tmp = stream;

        if (mode == 0 )
            if (tmp == null )
                return;
        
        try {
            tmp.close();
            stream = null;
        } catch(Exception e) {
          //IGNORE
        }
    }


    public long getContentLength() {
        return length;
    }

    /**
     * Calls skip until nBytes are skipped or a call skips nothing, then returns the total actually
     * skipped; zero or negative nBytes gives 0. For example, 100 with skips of 60 then 0 returns
     * 60. With a nonzero flowMode it returns the first skip's result.
     */
    private long skipBytes(InputStream in, long nBytes) throws IOException {
        long sk = nBytes;
        int mode = BasicDataSource.flowMode;
        
        long skb;

        do {
        
            if (!(sk > 0))
                break;
            
            skb = in.skip(sk);
            
            if (mode != 0)
                return skb;

            // a skip that makes no progress ends the loop
            if (mode == 0) {
                if(skb == 0 && mode == 0)
                    break;

                sk -= skb;
            }
            
        } while (mode == 0);

        return nBytes - sk;
    }

    /**
     * Type 2, so seek's checks for types 0 and 1 do not apply unless a subclass overrides this.
     */
    public int getSeekType() {
        return 2;
    }

    /**
     * Returns the string with each character XORed against one of five fixed keys, chosen by the
     * character's index modulo 5. An empty string comes back unchanged.
     */
    private static String unscramble(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        boolean flag;
        if(i == 1)
            flag = false;
        else
            flag = true;
        int j = 0;
        for(; flag;)
        {
            if(j >= i)
                return new String(ac);
            flag = false;
        }

        int k = 61;
        char c;
        int l;
        int i1;
        char c1;
        int j1;
        do
        {
            c = ac[j];
            l = j % 5;
            i1 = 0;
            switch(l)
            {
            case 0:
                i1 = 84;
                break;

            case 1:
                i1 = 22;
                break;

            case 2:
                i1 = 9;
                break;

            case 3:
                i1 = 39;
                break;

            default:
                i1 = 61;
                break;
            }
            c1 = (char)(c ^ i1);
            ac[j] = c1;
            k = j + 1;
            j1 = ac.length;
            if(k >= j1)
                break;
            j = k;
        } while(true);
        return new String(ac);
    }
}
