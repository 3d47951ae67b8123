package sdk.javax.microedition.midlet;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletMap;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletState;

/**
 * Maps each MIDlet to the state handler it holds.
 */
class PlatformStateMap extends MIDletMap 
{
  public PlatformStateMap()
  {
  }

  protected MIDletState findState(MIDlet midlet) 
  {
    return midlet.getState();
  }
}
