/*
 * Drives the caret blink with a daemon java.util.Timer. start schedules a task that flips the
 * visible flag and asks the field's host to repaint, and the paint code reads isVisible. start,
 * stop and setInterval are synchronized, and start always stops any earlier timer first, so at
 * most one timer runs at a time.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Blinks the caret of an InputTextField: while started, the caret is shown and hidden in turn
 * every interval and the field's host repaints; stopped, the caret stays hidden.
 */
class CursorBlinker
{
    private final InputTextField field;
    private long interval = 500;
    private boolean visible;
    private Timer timer;

    CursorBlinker(InputTextField field)
    {
        this.field = field;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public synchronized void setInterval(long interval)
    {
        this.interval = interval;
        // A new interval takes effect only by restarting a running timer; while stopped, the value
        // waits for the next start.
        if (timer != null)
        {
            start();
        }
    }

    public synchronized void start()
    {
        // Cancelling first keeps a restart from leaving an earlier timer running; visible is set
        // true so the caret shows at once and first hides one interval later.
        stop();
        visible = true;
        timer = new Timer(true);
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                visible = !visible;
                field.host.callRepaint();
            }
        }, interval, interval);
    }

    public synchronized void stop()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        visible = false;
    }
}
