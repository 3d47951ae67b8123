/*
 * Reports time in microseconds, counted from when this class was loaded.
 */
package n7710.com.nokia.mmedia;

import n7710.javax.microedition.media.TimeBase;

public class SystemTimeBase implements TimeBase
{

    private static long startTimeMicros;

    public SystemTimeBase()
    {
    }

    public long getTime()
    {
        // For example, 2 ms after loading this returns 2000. The clock has millisecond resolution,
        // so the result is always a multiple of 1000.
        return System.currentTimeMillis() * 1000L - startTimeMicros;
    }

    static
    {
        // This runs once per class load, so every instance shares the same origin.
        startTimeMicros = System.currentTimeMillis() * 1000L;
    }
}
