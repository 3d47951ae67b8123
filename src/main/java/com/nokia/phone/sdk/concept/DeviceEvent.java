package com.nokia.phone.sdk.concept;

import java.util.EventObject;

/**
 * DeviceEvent is the event class handled within the SDK Concept Emulator.
 */
public class DeviceEvent extends EventObject {
  
  /** Indicates any type. */
  public static final int TYPE_ANY     = 0;

  /** Indicates key type. */
  public static final int TYPE_KEY     = 1;

  /** Indicates pointer type. */
  public static final int TYPE_POINTER = 2;
  
  /** Indicates sound type. */
  public static final int TYPE_SOUND   = 4;
  
  /** Indicates vibration type. */
  public static final int TYPE_VIBRA   = 8;
  
  /** Indicates HTTP type. */
  public static final int TYPE_HTTP   = 16;

  /** Sub-type (mode) of this event.*/
  private int mode;
  
  /** Type of this event. */
  private int type;
  
  public static int count = 0;
  
  /**
   * Constructs new event with given object. 
   *
   * @param src  Source of the event
   * @param t    Type of the event
   * @param m    Sub-type of the event.
   */
  public DeviceEvent(Object src, int t, int m) {
    super(src);
    type = t;
    mode = m;
  }

  /**
   * Gets mode of this DeviceEvent instance.
   *
   * @return Mode of this event
   */
  public int getMode() { 
    return mode; 
  }
  
  /**
   * Sets mode of this DeviceEvent instance.
   *
   * @param m     Indicates mode to be set
   */
  public void setMode(int m) { 
    mode = m; 
  }

  /**
   * Getter for type. This indicates first level types.
   *
   * @return      Type of the event
   */
  public int getType() { 
    return type; 
  }

  /**
   * Setter for type. This indicates first level types.
   *
   * @param t     Indicates type to be set.
   */
  public void setType(int t) {
    type = t; 
  }

}
