/*
 * Keeps the composing state (pending key, cycle position, commit timer) under the object's lock
 * and calls the model only outside it, after that state is cleared. keyToChar, moveLeft and
 * moveRight follow a key's press, release and repeat, and every path ends in commit, which hands
 * the finished character to the model through setSelectedIndex. setModel must be called before any
 * key is handled.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import java.util.Timer;

/**
 * Text entry at the caret of an input model: turns the phone's number keys into characters by
 * multi-tap. In the text modes a key gives the first of its characters; pressed again before the
 * commit delay has run out after its release it steps to the next one. Another key, a long press
 * (which gives the key's digit), a typed character or the delay running out commits the character
 * to the model. In the numeric, phone number and decimal modes every key commits at once.
 */
public class CursorState {
   public static final long COMMIT_DELAY = 1000L;
   /**
    * Indexed by keyCode minus '0'; each string is the cycle of one key, its digit last except on
    * key 1, whose digit sits in the middle.
    */
   private static final String[] KEY_CHARS = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
   private ScreenComponent model;
   /**
    * Only the low 16 bits, the constraint type, choose between multi-tap and immediate commit.
    */
   private int constraints;
   /** The key whose character is being composed, or -1. */
   private int pendingKey = -1;
   /** Position of the composed character in the cycle of the pending key, or -1. */
   private int position = -1;
   /**
    * A daemon timer made anew on each release, so only the latest release can commit by delay.
    */
   private Timer timer;

   public void setModel(ScreenComponent model) {
      this.model = model;
   }

   public synchronized int getPosition() {
      return this.position;
   }

   public synchronized void setPosition(int position) {
      this.position = position;
   }

   /**
    * Commits any composed character and takes the new constraints, showing their input mode.
    *
    * @return whether the constraint type (the low 16 bits) changed
    */
   public boolean setConstraints(int constraints) {
      this.commit();
      // XOR of the old and new constraints, masked to the type: 0x10001 after 0x00001 gives
      // 0x10000, masked to 0, so only a flag changed and false is returned.
      boolean changed = ((this.constraints ^ constraints) & 0xFFFF) != 0;
      this.constraints = constraints;
      if (this.model != null) {
         this.model.scrollTo(constraints & 0xFFFF);
      }
      return changed;
   }

   private boolean isTextMode() {
      int type = this.constraints & 0xFFFF;
      // Types 0, 1 and 4 use multi-tap; every other type commits each key at once.
      return type == 0 || type == 1 || type == 4;
   }

   /**
    * The character a key press puts at the caret for the model to show until it is committed, or
    * -1 when the press gives no such character (it was committed at once or is not a text key).
    */
   public int keyToChar(int keyCode) {
      if (!this.isTextMode()) {
         // Outside the text modes, digits, * and # are passed to the model as their own character
         // codes, after any composed character; other keys are ignored.
         if (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#') {
            this.commit();
            this.model.setSelectedIndex(keyCode);
         }
         return -1;
      }
      if (keyCode < '0' || keyCode > '9') {
         return -1;
      }
      synchronized (this) {
         this.cancelTimer();
         // The same key again steps through its cycle and wraps: pressing 2 five times gives a, b,
         // c, 2, a.
         if (keyCode == this.pendingKey) {
            this.position = (this.position + 1) % KEY_CHARS[keyCode - '0'].length();
            return KEY_CHARS[keyCode - '0'].charAt(this.position);
         }
      }
      // A different key first commits the old character, outside the lock since commit calls the
      // model, then starts a new cycle at position 0.
      this.commit();
      synchronized (this) {
         this.pendingKey = keyCode;
         this.position = 0;
         return KEY_CHARS[keyCode - '0'].charAt(0);
      }
   }

   /** Key released: the commit delay of the composed character starts. */
   public synchronized void moveLeft(int keyCode) {
      // Only the release of the pending key starts the delay, and each release restarts it.
      if (keyCode == this.pendingKey) {
         this.cancelTimer();
         this.timer = new Timer(true);
         this.timer.schedule(new CursorStateTask(this), COMMIT_DELAY);
      }
   }

   /** Key repeated (a long press): the key's digit replaces the composed character at once. */
   public void moveRight(int keyCode) {
      synchronized (this) {
         if (keyCode != this.pendingKey) {
            return;
         }
         // The digit's place in the cycle: 2 in abc2 is at 3, 0 in the space-and-zero cycle is at
         // 1.
         this.position = KEY_CHARS[keyCode - '0'].indexOf(keyCode);
      }
      // Committed outside the lock, like every call into the model.
      this.commit();
   }

   /** A character typed on a keyboard goes to the model as it is. */
   public void typeChar(char c) {
      this.commit();
      this.model.setSelectedIndex(c);
   }

   public void onTimer() {
      // Does nothing when no key is pending, so a delay that fires after another commit is
      // harmless.
      this.commit();
   }

   /** Whether a masked field shows this character: only the one being composed is shown. */
   public synchronized boolean isRevealed(char c) {
      // Matches by value, so while a is composed every a in a masked field is shown.
      return this.pendingKey != -1 && KEY_CHARS[this.pendingKey - '0'].charAt(this.position) == c;
   }

   /**
    * The character is read and the state cleared under the lock, then the model is called outside
    * it, so model code never runs while this object is locked.
    */
   private void commit() {
      char c;
      synchronized (this) {
         if (this.pendingKey == -1) {
            return;
         }
         this.cancelTimer();
         c = KEY_CHARS[this.pendingKey - '0'].charAt(this.position);
         this.pendingKey = -1;
         this.position = -1;
      }
      this.model.setSelectedIndex(c);
   }

   private void cancelTimer() {
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
   }
}
