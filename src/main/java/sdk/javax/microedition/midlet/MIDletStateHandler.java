/*
 * Ties the platform's MIDletState to one MIDlet by forwarding onStart, onPause and onDestroy to
 * its startApp, pauseApp and destroyApp.
 */
package sdk.javax.microedition.midlet;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletMap;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletState;

class MIDletStateHandler extends MIDletState
{
  /**
   * Installs PlatformStateMap as the MIDletMap default when the class loads, at the latest when
   * the first MIDlet builds its handler.
   */
  static 
  {
    MIDletMap.setDefault(new PlatformStateMap());
  }

  public MIDletStateHandler(MIDlet midlet)
  {
    super(midlet);
  }

  protected void onPause()
  {
    // These protected callbacks can be reached because this class shares MIDlet's package.
    midlet.pauseApp();
  }

  protected void onDestroy(boolean unconditional)
  throws MIDletStateChangeException
  {
    midlet.destroyApp(unconditional);
  }

  protected void onStart()
  throws MIDletStateChangeException
  {
    midlet.startApp();
  }
}
