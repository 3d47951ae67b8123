/*
 * Declares a media control that seeks or skips by frame and maps between frames and milliseconds.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

public interface FramePositioningControl extends Control
{
	int seek(int frameNumber);

	int skip(int frameNumber);

	long mapFrameToTime(int frameNumber);

	int mapTimeToFrame(long millis);
}
