/*
 * Holds the emulated device's key, HTTP and vibration state and turns each change into a
 * DeviceEvent. The event is passed to fireDeviceEvent, which calls each registered
 * DeviceStateListener in registration order on the caller's thread. Mode TYPE_KEY marks a start or
 * on state, and TYPE_ANY marks a stop or off state.
 */
package com.nokia.phone.sdk.concept;

import java.util.Vector;

/**
 * DeviceState is a class that controls state of the emulated device.
 */
public class DeviceState {
  private static DeviceState instance;
  private transient Vector listeners;

  private boolean httpState=false;
  private boolean flag=false;
  private int count=0;
  private int level=0;

  private boolean keyPressed = false;
  private int keyState = 0;
  /** Instance variable indicating that wakeup update is pendng or not. */
  protected boolean wakeupPending = false;

  /** Instance of the wakeup task. */
  protected DeviceStateUpdater wakeupTask;
  
  
  DeviceState() {
    // Nothing for now
  }

  public boolean isFlagSet() {
    return flag;
  }
  
  public int getLevel() {
    return count;
  }

  public int getKeyCount() {
    return level;
  }

  public boolean isKeyPressed() {
    return keyPressed;
  }

  public int getKeyState() {
    return keyState;
  }
  
  // 
  // firing device events
  public void updateKeyState(int type, int state) {
    
    // Calls with any other type are ignored and leave the state unchanged.
    if (type == DeviceEvent.TYPE_ANY) {
      // A positive state counts as pressed, so the event type is TYPE_KEY; zero or a negative
      // state gives TYPE_ANY.
      int k = (state > 0)?1:0;
      keyPressed = (1 & k) != 0;
      keyState = state;
      DeviceValueEvent e = (keyPressed)
          ? new DeviceValueEvent(this, DeviceEvent.TYPE_KEY, type, state)
          : new DeviceValueEvent(this, DeviceEvent.TYPE_ANY, type, state);
      fireDeviceEvent(e);
    }
  }


  // 
  // firing vibration events
  public void vibrate(int f, long d) {
    // ConceptSimulator starts shaking its window on a vibra event with mode TYPE_KEY and stops it
    // on TYPE_ANY.
    DeviceEvent e = new DeviceVibraEvent(new Object(), DeviceEvent.TYPE_KEY, f, d);
    fireDeviceEvent(e);
  }

  public void stopVibra() {
    DeviceEvent e = new DeviceVibraEvent(new Object(), DeviceEvent.TYPE_ANY);
    fireDeviceEvent(e);
  }

  public void scheduleWakeup(long delay) {
    long tnow = System.currentTimeMillis();
    long wakeup = tnow + delay;
    // A single task is reused, so a second call moves the existing deadline rather than adding
    // another wakeup.
    if(wakeupTask == null) {
      wakeupTask = new DeviceStateUpdater(this);
    }
    wakeupTask.setDeadline(wakeup);

    // A new thread is started only while no wakeup is marked pending.
    if(!wakeupPending) {
      new Thread(wakeupTask).start();
    }
  }
  
  public boolean getHTTPState(){
    return httpState;
  } 

  public void setHTTPState(boolean s) {
    httpState=s;
    DeviceNotifyEvent n;
    if (httpState){
      n = new DeviceNotifyEvent(this, DeviceEvent.TYPE_KEY);
    }else {
      n = new DeviceNotifyEvent(this, DeviceEvent.TYPE_ANY);
    }
    fireDeviceEvent(n);
  }

  public synchronized void removeDeviceStateListener(DeviceStateListener dsl) {
    if(listeners == null) {
      return;
    }

    if(!listeners.contains(dsl)) {
      return;
    }
    // The list is replaced with an edited copy, so a fireDeviceEvent loop already running keeps
    // iterating its own unchanged snapshot.
    Vector v = (Vector) listeners.clone();
    
    v.removeElement(dsl);
    listeners = v;
  }

  public synchronized void addDeviceStateListener(DeviceStateListener dsl) {
    Vector arr;
    if(listeners == null) {
      arr = new Vector(2);
    } else {
      arr = (Vector) listeners.clone();
    }

    // Adding a listener that is already registered does nothing.
    if(arr.contains(dsl)) {
      return;
    }

    arr.addElement(dsl);
    listeners = arr;
  }

  public void fireDeviceEvent(DeviceEvent de) {
    if(listeners == null) {
      return;
    }

    // Reads the reference once without locking, because add and remove never modify a published
    // Vector.
    Vector v = listeners;

    for(int i = 0, size = v.size(); i<size; i++) {
      ((DeviceStateListener)v.elementAt(i)).deviceStateChanged(de);
    }
  }
}
