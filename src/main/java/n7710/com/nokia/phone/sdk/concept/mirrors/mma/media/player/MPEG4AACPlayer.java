/*
 * Fakes MPEG-4 AAC playback for the emulator: no audio is decoded, and the overridden BasicPlayer
 * do-methods only log a notice and keep a simulated clock. Realizing fixes a duration. Starting
 * launches a thread whose run loop adds to the media time every few milliseconds; at the end it
 * reports stopped and endOfMedia, then loops again or returns the player to PREFETCHED. Clearing
 * isPlaying (stop, deallocate) or replacing playThread (close, restart) makes that loop exit.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.Player;

public class MPEG4AACPlayer extends BasicPlayer implements Runnable {

    /**
     * run continues only while this still refers to the thread running it, so each new doStart
     * leaves the previous loop to exit.
     */
    private volatile Thread playThread;

    private long fakeDuration = -1;
    private long fakeMediaTime = 0;
    private boolean isPlaying = false;
    private static final String NOTICE = " ,Supported by actual device but currently not supported by the emulator.";

    protected int doSetLevel(int level) {
        System.out.println("MPEG4AACPlayer.setLevel(" + level +  ")" + NOTICE);
        return level;
    }

    protected boolean doStart() {
        System.out.println("MPEG4AACPlayer.start()" + NOTICE);

        this.isPlaying = true;
        playThread = new Thread(this);
        playThread.start();
        return true;
    }

    protected void doDeallocate() {
        this.isPlaying = false;
        this.fakeMediaTime = 0;
    }

    protected void doStop() throws MediaException {
        System.out.println("MPEG4AACPlayer.stop()" + NOTICE);
        this.isPlaying = false;
    }

    protected void doClose() {
        System.out.println("MPEG4AACPlayer.close()" + NOTICE);
        this.playThread = null;
    }

    protected long doGetDuration() {
        return this.fakeDuration;
    }

    protected void doSetMute(boolean mute) {
        System.out.println("MPEG4AACPlayer.setMute(" + mute +  ")" + NOTICE);
    }

    protected long doSetMediaTime(long now) throws MediaException {
        // No range check here; a time past the duration is pulled back by the next tick in run.
        this.fakeMediaTime = now;
        return now;
    }

    protected void doRealize() throws MediaException {
        this.fakeDuration = 3000000;
    }

    protected void doPrefetch() throws MediaException {
    }

    protected long doGetMediaTime() {
        return fakeMediaTime;
    }

    public void run() {
        while (this.isPlaying) {
            try {
                Thread.sleep(5);
                if (this.playThread != Thread.currentThread()) {
                    break;
                }
                this.fakeMediaTime += 5000;
                // Reaching or passing the end clamps the time to the duration: after a seek to
                // 3200000, the next tick gives 3205000, which is set back to 3000000 before the
                // events go out.
                if ((this.fakeMediaTime >= this.fakeDuration)) {
                    this.fakeMediaTime = this.fakeDuration;
                    System.out.println("MPEG4AACPlayer.stop()" + NOTICE);
                    sendEvent(this.getPlayerId(), "stopped", new Long(this.fakeMediaTime));
                    sendEvent(this.getPlayerId(), "endOfMedia", new Long(this.fakeMediaTime));
                    this.loopCount--;
                    if (this.loopCount != 0) {
                        this.fakeMediaTime = 0;
                        System.out.println("MPEG4AACPlayer.start()" + NOTICE);
                        sendEvent(this.getPlayerId(), "started", new Long(this.fakeMediaTime));
                    } else {
                        // Resetting to 1 makes a later start play once unless a new count is set;
                        // the state field is written directly from this playback thread.
                        this.loopCount = 1;
                        this.state = Player.PREFETCHED;
                        this.isPlaying = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
