/*
 * A DeviceEvent of kind 2 that carries either a code and value pair or a timestamp, depending on
 * which constructor built it; every field stays mutable through setters.
 */
package com.nokia.phone.sdk.concept;

public class DeviceValueEvent extends DeviceEvent
{
    private int code;
    private long time;
    private int value;

    /**
     * Leaves time at its default of zero.
     */
    public DeviceValueEvent(Object source, int mode, int code, int value)
    {
        super(source, 2, mode);
        this.code = code;
        this.value = value;
    }

    /**
     * Leaves code and value at zero, so readers must know which form of the event they received.
     */
    public DeviceValueEvent(Object source, int mode, long time)
    {
        super(source, 2, mode);
        this.time = time;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
