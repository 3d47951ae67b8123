/*
 * Extends the rate control with a tempo setter and getter in millitempo units.
 */
package n7710.javax.microedition.media.control;

public interface TempoControl extends RateControl
{
	int setTempo(int millitempo);

	int getTempo();
}
