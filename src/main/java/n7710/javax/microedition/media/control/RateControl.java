/*
 * Declares a playback rate control in millirate units with its current, highest and lowest rates.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

public interface RateControl extends Control
{
	int setRate(int millirate);

	int getRate();

	int getMaxRate();

	int getMinRate();
}
