/*
 * Plays one note on a MIDI receiver from its own thread, so the note's wait runs off the caller's
 * thread.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class SingleToneThread extends Thread
{
   private int duration;
   private int note;
   private int volume;
   private Receiver receiver;


   public SingleToneThread(Receiver receiver,int note,int duration,int volume)
   {
      this.note = note;
      this.duration = duration;
      this.volume = volume;
      this.receiver = receiver;
   }

   public void run()
   {
      try{
         ShortMessage on = new ShortMessage();
         // Status-form messages on channel 0: a note-on at the given volume, then, after sleeping
         // duration milliseconds, a note-off at velocity 0.
         on.setMessage(0x90, note, volume);

         ShortMessage off = new ShortMessage();

         off.setMessage(0x80, note, 0);


         synchronized(this){
            receiver.send(on,0);
            sleep(duration);
            receiver.send(off,0);

         }
      }

      catch(Exception err){

      }
   }
}
