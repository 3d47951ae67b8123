/*
 * Checked exception declared by startApp and destroyApp, with an optional message.
 */
package sdk.javax.microedition.midlet;

public class MIDletStateChangeException extends Exception
{
  public MIDletStateChangeException()
  {
    super();
  }

  public MIDletStateChangeException(String s)
  {
    super(s);
  }
}
