/*
 * Plays WAV bytes held in memory through a Java Sound SourceDataLine. doRealize parses the stream,
 * derives byte rates and a buffer of about half a second, and obtains the line; doPrefetch opens
 * and starts the line. Each doStart spawns a thread running run, which copies chunks from the
 * stream to the line until the data ends, a stop or deallocate sets interrupted, or close sets
 * closed. Media time is the line's frame position plus origin, which doSetMediaTime sets after
 * rebuilding the stream and skipping. While recording is on, every byte the line accepts is also
 * copied to the recorded buffer.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.Player;

public class WavPlayer extends BasicPlayer implements Runnable {
    
    private static float LEVEL_STEP = 0.56f;

    protected SourceDataLine line;

    protected AudioInputStream ais;

    protected AudioFormat af;
    
    private FloatControl gainControl;

    /**
     * Bytes per read: about LOAD_TIME_QUANTUM ms of audio, rounded to whole frames.
     */
    protected int bufLen;

    protected byte buffer[];

    /**
     * Set in doRealize; together with blockAlign it turns microseconds into frame-aligned byte
     * offsets.
     */
    protected int bytesPerSecond;

    protected int blockAlign;

    protected long origin = 0; // offset position

    /**
     * Set by doClose; the playback loop exits at its next check.
     */
    protected boolean closed;

    /**
     * Asks the playback loop to stop; set by the stop, deallocate and seek paths and cleared by
     * doStart and after the loop ends.
     */
    protected boolean interrupted = false;

    /**
     * True while a run thread is copying data; the stop paths poll it to wait for that thread.
     */
    protected boolean playbackActive = false;

    protected long duration = -1; // duration in us

    /**
     * Guards the loop's flag check against doStart and doDeallocate.
     */
    private Object playLock = new Object();

    protected final int LOAD_TIME_QUANTUM = 500; // ms of audio per buffer

    protected int doSetLevel(int level) {
        if (gainControl != null) {
            float db = -43.0f + level * LEVEL_STEP;
            // E.g. level 100 asks for 13 dB, clamped to the line's maximum gain; level 0 gives -43
            // dB.
            gainControl.setValue(Math.min(db, gainControl.getMaximum()));
            return level;
        }
        // Returns 0, not the level, when the line has no gain control yet.
        return 0;
    }

    protected boolean doStart() {
        synchronized (playLock) {
            // Cleared under the lock so the new thread does not see an old stop request and exit
            // at once.
            interrupted = false;
        }
        if (line != null && !line.isRunning()) {
            line.start();
        }
        // Each call starts a new playback thread reading from the current stream position.
        new Thread(this).start();
        return true;
    }

    protected void doDeallocate() {
        synchronized (playLock) {
            interrupted = true;

            try {
                while (playbackActive) {
                    // wait releases playLock, so the playback thread can still enter its
                    // synchronized check, see interrupted and end.
                    playLock.wait(250);
                }
            } catch (Exception e) {
            }
            interrupted = false;

            try {
                if (line != null) {
                    // The line object is kept after closing, so doPrefetch can open it again;
                    // failures become "error" events.
                    line.flush();
                    if (line.isOpen()) {
                        line.close();
                    }
                }
            } catch (Exception e) {
                sendEvent(getPlayerId(), "error", e.getMessage());
            }
        }
    }

    protected void doStop() throws MediaException {
        // Only a started player has a playback thread to wait for; here it is polled with sleep
        // and no lock.
        if (state == Player.STARTED) {
            interrupted = true;

            try {
                while (playbackActive) {
                    Thread.sleep(250);
                }
            } catch (Exception e) {
            }

            interrupted = false;
        }
        if (line != null) {
            line.stop();
        }

        synchronized (this) {
            try {
                wait(100);
            } catch (InterruptedException e) {
            }
        }

    }

    protected int doGetControl(String type) {
        // Unknown control names give -1.
        Integer mmType = (Integer) supportedControls.get(type);
        if (mmType == null) {
            return -1;
        }
        return mmType.intValue();
    }

    protected void doClose() {
        try {
            // Set before closing the line so the playback loop stops at its next check; with line
            // null, duration and media time then return -1.
            closed = true;
            if (line != null) {
                line.close();
                line = null;
            }
        } catch (Exception e) {
            sendEvent(getPlayerId(), "error", e.getMessage());
        }
    }

    protected long doGetDuration() {
        if (line == null)
            return -1;

        return duration;
    }

    protected void doSetMute(boolean mute) {

        // Muting sets the level to 0, which is -43 dB rather than silence, and unmuting reapplies
        // the stored level.
        if (mute) {
            doSetLevel(0);
        } else {
            doSetLevel(level);
        }
    }

    protected long doSetMediaTime(long now) throws MediaException {

        long result = now;

        if (line != null) {

            boolean restart = false;
            // an open line is reopened on a new stream, which the skip then counts from its start
            if (line.isOpen()) {
                interrupted = true;

                doDeallocate();
                doStop();

                // Recorded after the teardown so playback resumes after the rebuild only if it was
                // running.
                restart = state == Player.STARTED;
                doRealize();
                doPrefetch();
            }

            // Rounded down to whole frames: at 44.1 kHz 16-bit stereo, 176,400 bytes per second
            // and 4 per frame, now = 1,234,567 µs gives 217,777 bytes, rounded to 217,776.
            long skip = bytesPerSecond * now / 1000000 / blockAlign * blockAlign;
            long skipped = 0;
            try {
                skipped = ais.skip(skip);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Converted back from the bytes actually skipped, so the example yields 1,234,557 µs;
            // a failed skip gives 0.
            result = skipped * 1000000 / bytesPerSecond;

            // doGetMediaTime adds this offset to the line's frame position.
            origin = result;

            if (restart) {
                doStart();
            }
        }

        return result;
    }

    protected void doRealize() throws MediaException {

        if (source == null) {
            throw new MediaException("Cannot resolve source");
        }

        try {

            ais = AudioSystem
                    .getAudioInputStream(new ByteArrayInputStream(source));
            af = ais.getFormat();

            // E.g. 44,100 Hz × 2 channels × 16 bits / 8 = 176,400, and blockAlign is 16 / 8 × 2 =
            // 4.
            bytesPerSecond = (int) (af.getSampleRate() * af.getChannels()
                    * af.getSampleSizeInBits() / 8);
            blockAlign = af.getSampleSizeInBits() / 8 * af.getChannels();

            bufLen = bytesPerSecond * LOAD_TIME_QUANTUM / 1000;
            // Rounds up to the next multiple of blockAlign, always adding at least one frame:
            // 88,200 becomes 88,204 for the format above.
            bufLen = (bufLen / blockAlign + 1) * blockAlign;

            line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(
                    SourceDataLine.class, af));

            // Frames divided by frames per second, scaled to microseconds.
            duration = (long) (ais.getFrameLength() / af.getFrameRate() * 1.0E6f);

        } catch (Throwable error) {
            // Any failure, including an unsupported format or no matching line, is reported as an
            // "error" event and rethrown as MediaException.
            sendEvent(getPlayerId(), "error", error.getMessage());
            error.printStackTrace();
            throw new MediaException("Cannot play WAV data: " + error.getMessage());
        }

    }

    protected void doPrefetch() throws MediaException {
        try {
            line.open(af);
            // getControl throws IllegalArgumentException if the line has no master gain; the catch
            // then reports it, gainControl stays null and line.start is skipped.
            gainControl=(FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);

            if (line != null) {
                line.start();
            }
        } catch (Exception e) {
            sendEvent(getPlayerId(), "error", e.getMessage());
            e.printStackTrace();
        }
    }

    protected long doGetMediaTime() {
        if (line == null)
            return -1;

        long result = 0;

        if (af.getSampleRate() == (float) 0) {
            return 0;
        }

        // E.g. frame position 22,050 at 44,100 Hz gives 500,000 µs, plus origin.
        result = (line.getFramePosition() * 1000000L) / (int) af.getSampleRate()
                + origin;

        return result;
    }

    /** Playback loop for WAV data. **/
    public void run() {
        try {
            if (line == null)
                return;
            int bytesRead = -1;
            buffer = new byte[bufLen];

            playbackActive = true;

            while (true) {
                synchronized (playLock) {
                    // Checked under playLock before each chunk, so a stop request takes effect
                    // within about one buffer.
                    if (closed || interrupted || !playbackActive) {
                        break;
                    }
                }

                bytesRead = ais.read(buffer); // Read from the audio file
                // End of data, or a write the line would not finish, ends the loop.
                if (bytesRead == -1 || !write(buffer, 0, bytesRead)) { // Write
                    // to
                    // line
                    playbackActive = false;
                }
            }

            if (!interrupted) {
                // Drains only when the loop ended on end of data, so queued audio plays out before
                // the event.
                if (bytesRead < 1) {
                    line.drain();
                }
                sendEvent(getPlayerId(), "endOfMedia", new Long(
                        doGetMediaTime()));
                state = Player.PREFETCHED;

                try { // reset the file for the next round
                    Thread.sleep(250);
                    // A fresh stream over the same bytes makes the next start play from the
                    // beginning; failures are ignored.
                    ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(
                            source));
                } catch (Exception e) {
                }

                if (loopAfterEOM) {
                    // doLoop takes over and this thread returns before the flag resets below.
                    doLoop();
                    return;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        interrupted = false;
        playbackActive = false;
    }

    private boolean write(byte data[], int off, int len) {

        int bytesWritten, total = len;

        while (total > 0) {
            // Repeats until all bytes are accepted; if the line accepts none and is no longer
            // active, it gives up and returns false.
            bytesWritten = line.write(data, off, total);
            if (bytesWritten > 0) {
                if (recording) {
                    // Only bytes the line accepted are recorded.
                    recorded.write(data, off, bytesWritten);
                }
                total -= bytesWritten;
                off += bytesWritten;
            } else {
                if (!line.isActive()) {
                    break;
                }
            }
        }
        return (total == 0);
    }

    /** The PCM written to the line while recording, as a WAV file. */
    public byte[] getRecordedData() throws IOException {
        if (af == null) {
            // Before doRealize there is no format, so the inherited result is returned.
            return super.getRecordedData();
        }
        byte[] pcm = recorded.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Frame count is bytes divided by frame size, e.g. 88,200 bytes at 4 bytes per frame is
        // 22,050 frames.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), af, pcm.length / af.getFrameSize()),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

}
