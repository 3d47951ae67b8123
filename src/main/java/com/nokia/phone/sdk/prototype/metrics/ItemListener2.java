/*
 * Callback through which a control reports numbered events, the EVENT_ constants, to its owner.
 */
package com.nokia.phone.sdk.prototype.metrics;

public interface ItemListener2 {
   int EVENT_0 = 0;
   int EVENT_1 = 1;
   int EVENT_2 = 2;
   int EVENT_3 = 3;
   int EVENT_4 = 4;
   int EVENT_5 = 5;

   void HandleControlEvent(PrototypeState control, int event);
}
