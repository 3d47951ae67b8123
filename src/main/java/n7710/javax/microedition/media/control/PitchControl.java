/*
 * Declares a pitch control in millisemitones with getters for the current, highest and lowest
 * pitch.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

public interface PitchControl extends Control
{
	int setPitch(int millisemitone);

	int getPitch();

	int getMaxPitch();

	int getMinPitch();
}
