/*
 * Tagged value for one tone-sequence event. The type fixed at construction says which of the tone,
 * block, volume or repeat fields is meant, though the setters do not check it.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

class SequenceEvent{

   private int type;
   private ToneEvent toneEvent;
   private int blockEvent;
   private int volumeEvent;
   private int repeatEvent;

   /**
    * Type codes passed to the constructor and returned by getType.
    */
   public static final int TONE_EVENT = 0;
   public static final int BLOCK_EVENT = 1;
   public static final int VOLUME_EVENT = 2;
   public static final int REPEAT_EVENT = 3;

   public SequenceEvent(int type){
    this.type = type;
   }

   public void setToneEvent(ToneEvent e){
    this.toneEvent = e;
   }
   public ToneEvent getToneEvent(){
    return toneEvent;
   }

   public void setBlockEvent(int b){
    this.blockEvent = b;
   }
   public int getBlockEvent(){
    return blockEvent;
   }
   public void setVolumeEvent(int v){
    this.volumeEvent = v;
   }
   public int getVolumeEvent(){
    return volumeEvent;
   }
   public void setRepeatEvent(int r){
    this.repeatEvent = r;
   }
   public int getRepeatEvent(){
    return repeatEvent;
   }
   public int getType(){
    return type;
   }

}
