/*
 * Starts LauncherMidlet with autoStart true, so a successful launch destroys the launcher.
 */
package n7710.com.nokia.phone.sdk.concept.launcher;

public class Launcher extends LauncherMidlet {
   public Launcher() {
      super(true);
   }
}
