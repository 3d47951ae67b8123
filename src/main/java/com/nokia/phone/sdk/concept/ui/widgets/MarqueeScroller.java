/*
 * Runs as a daemon thread that steps a MarqueeLabel. startScrolling sets the flag and wakes the
 * thread; stopScrolling only clears the flag. The run loop blocks on this object's monitor while
 * the flag is off, then calls advance and sleeps one period, so a stop takes effect at the next
 * check, after any step already under way.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

/**
 * The thread that moves a MarqueeLabel on by one step every MarqueeLabel.SCROLL_PERIOD ms while
 * scrolling is switched on.
 */
class MarqueeScroller extends Thread
{
    private final MarqueeLabel label;
    private boolean scrolling;

    MarqueeScroller(MarqueeLabel label)
    {
        this.label = label;
        setDaemon(true);
    }

    public synchronized boolean isScrolling()
    {
        return scrolling;
    }

    public synchronized void startScrolling()
    {
        scrolling = true;
        // Wakes run from its wait; without this, a thread waiting after a stop would never resume.
        notifyAll();
    }

    public synchronized void stopScrolling()
    {
        scrolling = false;
    }

    public void run()
    {
        while (true)
        {
            try
            {
                synchronized (this)
                {
                    // A loop rather than a single wait, so a wake-up with the flag still off waits
                    // again.
                    while (!scrolling)
                    {
                        wait();
                    }
                }
                // advance and sleep run outside the monitor, so startScrolling and stopScrolling
                // never wait for a step to finish.
                label.advance();
                Thread.sleep(MarqueeLabel.SCROLL_PERIOD);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the thread for good; a Java thread cannot be started again.
                return;
            }
        }
    }
}
