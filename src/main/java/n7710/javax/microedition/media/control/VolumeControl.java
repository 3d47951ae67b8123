/*
 * Declares a volume control with a mute flag and an integer level that setLevel returns.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

public interface VolumeControl extends Control
{
	void setMute(boolean mute);

	boolean isMuted();

	int setLevel(int level);

	int getLevel();
}
