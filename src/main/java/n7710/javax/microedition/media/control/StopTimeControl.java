/*
 * Declares a control that stores a stop time in media time, with RESET fixed at Long.MAX_VALUE.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

public interface StopTimeControl extends Control
{
    long RESET = Long.MAX_VALUE;

    void setStopTime(long medialTime);

    long getStopTime();
}
