/*
 * Declares how a player's video is placed, sized and shown on screen, reports the source and
 * display dimensions, and returns a snapshot as image bytes of a requested type.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl
{
	int USE_DIRECT_VIDEO = 1;

	void setDisplayLocation(int x, int y);

	int getDisplayX();

	int getDisplayY();

	void setVisible(boolean visible);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	int getSourceWidth();

	int getSourceHeight();

	int getDisplayWidth();

	int getDisplayHeight();

	byte[] getSnapshot(String imageType) throws MediaException;
}
