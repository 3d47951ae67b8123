/*
 * Declares a media control whose display mode is set up from a mode type and argument.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

public interface GUIControl extends Control
{
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int modeType, Object arg);
}
