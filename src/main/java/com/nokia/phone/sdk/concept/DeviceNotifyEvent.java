/*
 * A DeviceEvent of kind 16 that carries only a source and a mode.
 */
package com.nokia.phone.sdk.concept;

public class DeviceNotifyEvent extends DeviceEvent
{

    public DeviceNotifyEvent(Object source, int mode)
    {
        super(source, 16, mode);
    }
}
