package com.nokia.phone.sdk.concept;

import java.util.EventListener;

/**
 * DeviceStateListener is a listener that listens to device's state.
 */
public interface DeviceStateListener extends EventListener {
  /** Informs to the listener that device state has been changed. */
  public void deviceStateChanged(DeviceEvent de);
}
