/*
 * Sets a tone player's sequence: a byte array that mixes the negative marker constants below with
 * note bytes such as C4 or SILENCE.
 */
package n7710.javax.microedition.media.control;

import n7710.javax.microedition.media.Control;

/**
* Sets the tone sequence of a tone player. The sequence format and its
* constants are those of JSR-135.
*/
public interface ToneControl extends Control
{
	byte VERSION = -2;

	byte TEMPO = -3;

	byte RESOLUTION = -4;

	byte BLOCK_START = -5;

	byte BLOCK_END = -6;

	byte PLAY_BLOCK = -7;

	byte SET_VOLUME = -8;

	byte REPEAT = -9;

	byte C4 = 60;

	byte SILENCE = -1;

	void setSequence(byte[] sequence);
}
