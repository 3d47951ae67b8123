package com.nokia.phone.sdk.concept;

/**
 * DeviceVibraEvent is the event created during vibration control.
 */
public class DeviceVibraEvent extends DeviceEvent {

  private int freq;
  private long duration;

  /**
   * Constructs new instance. Event is <code>TYPE_VIBRA</code>.
   *
   * @param src  Source of the event.
   * @param mode Mode of the event.
   */
  public DeviceVibraEvent(Object src, int mode){
    super(src, DeviceEvent.TYPE_VIBRA, mode);
  }
  /**
   * Constructs new instance. Event is <code>TYPE_VIBRA</code>.
   *
   * @param src  Source of the event.
   * @param mode Mode of the event.
   * @param f    Frequency to be set
   * @param d    Duration of the event.
   */
  public DeviceVibraEvent(Object src, int mode, int f, long d){
    super(src, DeviceEvent.TYPE_VIBRA, mode);
    freq=f;
    duration=d;

  }
  public int getFreq(){
    return freq;
  }
  public void setFreq(int f){
    freq=f;
  }
  public long getDuration(){
    return duration;
  }
  public void setDuration(long d){
    duration=d;
  }
}
