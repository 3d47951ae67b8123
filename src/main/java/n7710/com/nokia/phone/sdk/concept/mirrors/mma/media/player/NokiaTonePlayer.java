/*
 * Tone player that, during realization, resets the inherited MIDI playback state and builds its
 * MIDI Sequence from the source bytes through a NokiaTone.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import n7710.javax.microedition.media.Player;

public class NokiaTonePlayer extends TonePlayer { 
 
 private NokiaTone nokiaTone;
 
 public NokiaTonePlayer() throws Exception {
  nokiaTone = new NokiaTone();
 }
 
 public void setSequence(byte[] sequence){

  // cannot call setSequence on PREFETCHED (300) or STARTED states
  if (state >= Player.PREFETCHED) {
   throw new IllegalStateException("Cannot set sequence on PREFETCHED or STARTED state");
  }
 }
 
 public void doRealize(){
  // reset all MIDI info
  midiEom = false;
  midiDuration = 0;
  midiStarted = false;
  midiOnOnPastEom = false;
  midiMediaTime = 0;

  for (int i = 0; i < resolvedVolumes.length; i++) {
   resolvedVolumes[i] = -1;
  }       
  
  if( source != null) {
   try {
    nokiaTone.setSequence(source);
    sequence = nokiaTone.createMIDISequence();
    // The duration is taken in microseconds from the sequence just built.
    midiDuration = sequence.getMicrosecondLength();
   } catch (Exception e) {
   }          
  }
 }
}
