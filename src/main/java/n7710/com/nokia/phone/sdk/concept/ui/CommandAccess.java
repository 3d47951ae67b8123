/*
 * Declares accessors that let code outside Command read a command's labels, type, priority, ID and
 * forced-placement flags, and set its ID.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.javax.microedition.lcdui.Command;

public interface CommandAccess {

	public String getLabel(Command c);

	public String getLongLabbel(Command c);

	public void setID(Command c, int id);

	public int getType(Command c);

	public int getPriority(Command c);

	public int getID(Command c);

	public boolean isForcedRight(Command c);

	public boolean isForcedMiddle(Command c);

}
