/*
 * Converts a byte-encoded ringtone into a javax.sound.midi Sequence with one track on channel 0.
 * setSequence stores the bytes and drops any cached result. createMIDISequence hands the bytes to
 * ToneParser, then walks each song pattern, repeating it, and turns tempo, note-style and note
 * instructions into MIDI events at 480 ticks per quarter note. The result is cached until the next
 * setSequence call.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class NokiaTone { 
 private ShortMessage programChangeMessage;
 private ShortMessage bankChangeMessage;
 private ToneParser parser;
 private byte[] nokiaToneSequence;
 private Sequence sequence;
 private int tempoInBPM;
 private int noteStyle;
 public static final boolean DEBUG = false;

 public NokiaTone(){
  programChangeMessage = new ShortMessage();
  bankChangeMessage = new ShortMessage();
  parser = new ToneParser();
  
  //Set the midi instruments to be used on different Midi channels
  try
  {
   // Status-and-two-data-bytes form: selects program 0 and sets controller 0 to value 2, both on
   // channel 0. Both messages go in at tick 0 of every sequence built.
   programChangeMessage.setMessage(ShortMessage.PROGRAM_CHANGE, 0, 0);
   bankChangeMessage.setMessage(ShortMessage.CONTROL_CHANGE,0,2);
  }
  catch(Exception err){}
 }
 public void setSequence(byte[] sequence){
  nokiaToneSequence = sequence;
  // Clearing the cache makes the next createMIDISequence call rebuild from the new bytes.
  this.sequence = null;
 }

 public Sequence createMIDISequence(){
  if(nokiaToneSequence == null)
   return null;
  if(sequence != null)
   return sequence;
  
  RingTone ringtone;
  // Position of the next event; notes and rests advance it, and it carries over across patterns
  // and loop passes.
  int playtime = 0;         //in MIDI ticks

  
  ringtone = parser.parse(nokiaToneSequence);
  
  int noteToPlay;           // Note in song
  int volume;               // Volume with which to play note
  float duration;           // Duration in millis of note
  try 
  {
   sequence = new Sequence(Sequence.PPQ, 480);
   Track track1 = sequence.createTrack();

   track1.add(new MidiEvent(programChangeMessage,0L));
   track1.add(new MidiEvent(bankChangeMessage,0L));

   SongPattern songPattern[] = ringtone.getSongPattern();  
   for(int i = 0; i < songPattern.length; i++)
   {
    Instruction[] instructions = songPattern[i].getInstructions();
    // A pattern plays once plus its loop value, so a loop value of 2 gives three passes.
    int loopCount = songPattern[i].getLoopValue()+1;
    for(int loop = 0; loop < loopCount; loop++)
    {
     for(int j=0; j< instructions.length; j++)
     {

      // ringtone tempo
      if(instructions[j].getId() == 4)
      {
       tempoInBPM = instructions[j].getValue();

       // Microseconds per quarter note for the Set Tempo meta event, split big-endian into three
       // bytes: 120 BPM gives 500000, written as 0x07, 0xA1, 0x20.
       int mpq = (int) ((60/(float)tempoInBPM) * 1000000);
       MetaMessage mm = new MetaMessage();
       byte[] data = new byte[3];
       int q = 0;
       for ( int k = data.length - 1; k >= 0; k--)
        data[q++] = (byte) ((mpq >>> (8*k)) & 0xFF);

       mm.setMessage( 0x51, data, 3);
       track1.add(new MidiEvent(mm,(long)playtime));
      }
      // ringtone note style
      else if(instructions[j].getId() == 3)
      {
       // Only remembered here; it picks the branch for each following note.
       noteStyle = instructions[j].getValue();

      }
      // ringtone notes
      else if (instructions[j].getId() == 1)
      {
       noteToPlay = ((NoteInstruction)instructions[j]).getMidiNote();
       volume = ((NoteInstruction)instructions[j]).getMidiVolume();
       duration = ((NoteInstruction)instructions[j]).getMidiDuration();
       final ShortMessage on = new ShortMessage();
       final ShortMessage off = new ShortMessage();

       on.setMessage(ShortMessage.NOTE_ON, 0, noteToPlay, volume);
       off.setMessage(ShortMessage.NOTE_OFF, 0, noteToPlay, 0);

       int midiTIcks = sequence.getResolution();
       // Converts the note's millisecond duration into ticks using the tempo from the latest tempo
       // instruction: at 480 ticks and 120 BPM, ticksPerMilli is 0.96, so a 250 ms note spans 240
       // ticks.
       float ticksPerMilli = ((float)midiTIcks * (tempoInBPM/60f))/1000.0f;
       float midiTickLen;
       midiTickLen = 1.0f/ticksPerMilli;

       // Note 0 is a rest: only a note-off is written, and time moves on by the note's length.
       if(noteToPlay == 0)
       {
        MidiEvent noteOff = new MidiEvent(off, (long)playtime);
        playtime += (long)(duration / midiTickLen);


        track1.add(noteOff);
       }
       else if(noteStyle == 2)
       {
        //note style 2: the note sounds for the first quarter of its length, the rest is silence
        long offset = (long)((duration / midiTickLen) * 0.25f);
        // For a 240-tick note, the note-off lands 60 ticks in and the other 180 ticks pass in
        // silence.
        MidiEvent noteOn = new MidiEvent(on,       (long)playtime);
        playtime = (int)(playtime + offset);
        MidiEvent noteOff = new MidiEvent(off, (long)playtime);
        playtime += (long)((duration / midiTickLen) - offset);

        track1.add(noteOn );
        track1.add(noteOff);                   

       }
       // note 1 style
       else if(noteStyle == 1)
       {
        MidiEvent noteOn = new MidiEvent(on,   (long)playtime);
        playtime += (long)(duration / midiTickLen);
        MidiEvent noteOff = new MidiEvent(off, (long)playtime);

        track1.add(noteOn );
        track1.add(noteOff);                   

       }
       else
       {
        // NOTE 0 style
        MidiEvent noteOn = new MidiEvent(on, (long)playtime);
        playtime += (long)(duration / midiTickLen);
        MidiEvent noteOff = new MidiEvent(off, (long)playtime);
        // Adds about 10 ms of silence after the note-off; at 0.96 ticks per ms that is 9.6 ticks,
        // truncated by the compound assignment to the int playtime.
        playtime += (ticksPerMilli*10.0f);                     

        track1.add(noteOn );
        track1.add(noteOff);                   

       }
      }
     }
    }
   }
  }
  catch (Exception e) 
  {
  }

  return sequence;
 }
}
