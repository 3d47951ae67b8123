/*
 * Mutable holder for one parsed ringtone note, keeping the tone's own duration, duration specifier
 * and frequency alongside its MIDI form.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

class NoteInstruction extends Instruction{
   private int duration;
   private int durationSpecifier;
   private int frequency;
   /**
    * NokiaTone reads this as the MIDI note number and treats 0 as a rest.
    */
   private int midiNote;
   private int midiVolume;
   private int midiTempo;
   /**
    * In milliseconds as NokiaTone reads it; NokiaTone turns it into ticks using the tempo from the
    * last tempo instruction.
    */
   private float midiDuration;

  public NoteInstruction(){
  }
   
  public int getDuration(){
   return duration;
  }
  public void setDuration(int l){
   this.duration = l;
  }
  public void setDurationSpecifier(int d){
   this.durationSpecifier = d;
  }
  public int getDurationSpecifier(){
   return durationSpecifier;
  }
  public int getFrequency(){
   return frequency;
  }
  public void setFrequency( int freq){
   this.frequency = freq;
  }
  
  public void setMidiNote( int midiNote)
  {
   this.midiNote = midiNote;
  }
  public int getMidiNote()
  {
   return midiNote;
  }
  public void setMidiDuration( float midiDuration)
  {
   this.midiDuration = midiDuration;
  }
  public float getMidiDuration()
  {
   return midiDuration;
  }
  public void setMidiVolume(int midiVolume)
  {
   this.midiVolume = midiVolume;
  }
  public int getMidiVolume()
  {
   return midiVolume;
  }
  public void setMidiTempo(int midiTempo)
  {
   this.midiTempo = midiTempo;
  }
  public int getMidiTempo()
  {
   return midiTempo;
  }
}
