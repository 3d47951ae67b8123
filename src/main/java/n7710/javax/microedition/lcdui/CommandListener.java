/*
 * Callback that receives a Command together with a Displayable.
 */
package n7710.javax.microedition.lcdui;

public interface CommandListener
{
	public abstract void commandAction(Command command, Displayable displayable);
}
