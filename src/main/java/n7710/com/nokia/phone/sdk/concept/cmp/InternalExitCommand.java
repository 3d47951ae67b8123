package n7710.com.nokia.phone.sdk.concept.cmp;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;

/**
* Command class that sends an exit event when selected
*/
public class InternalExitCommand extends Command {

/**
* Constructor
* @param l short label
* @param ll long label
* @param type command type
* @param p priority
* @param i index
* @param s selectable flag
* @param forced isForcedRight
*/
public InternalExitCommand(String l, String ll, int type, int p, int i, boolean s, boolean forced)
{
    super(l, ll, type, p, i, s, forced);
}

/**
* Constructor
* @param l short label
* @param ll long label
* @param type command type
* @param p priority
* @param i index
* @param s selectable flag
* @param forcedRight isForcedRight
* @param forcedMiddle isForcedMiddle
*/
public InternalExitCommand(String l, String ll, int type, int p, int i, boolean s, boolean forcedRight, boolean forcedMiddle)
{
    super(l, ll, type, p, i, s, forcedRight, forcedMiddle);
}

/**
* simulate selection of this command
*/
public void select()
{
	DeviceGateway.getInstance().sendEventChecked(0, 4, 6);
}
}
