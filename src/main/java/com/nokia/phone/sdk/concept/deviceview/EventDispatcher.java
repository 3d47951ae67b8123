package com.nokia.phone.sdk.concept.deviceview;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** Contract for event dispatching */

public interface EventDispatcher 
{
  /** Dispatch key event  */

  boolean processKeyEvent (KeyEvent event);

  /** Dispatch mouse event */

  boolean processMouseEvent (MouseEvent event);

} // interface EventDispatcher
