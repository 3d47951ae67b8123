/*
 * Connects java.util.Timer scheduling to CursorState by calling its onTimer each time the task
 * runs.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import java.util.TimerTask;

class CursorStateTask extends TimerTask {
   private final CursorState state;

   CursorStateTask(CursorState state) {
      this.state = state;
   }

   public final void run() {
      this.state.onTimer();
   }
}
