/*
 * Base UI control that holds its position, size, listener and a bit set of state flags, and walks
 * its children to validate, paint, move and route pointer events. Children are reached only
 * through CountComponentControls and ComponentControl, which return 0 and null here, so the
 * recursive walks reach no children unless a subclass overrides both. Pointer input enters at
 * dispatchPointer, which updates the active, focus and pending bits, may notify the ItemListener2,
 * and passes the event on through dispatchPointerToChild. Many methods read
 * PopupDialog.instanceCount and take another branch when it is nonzero.
 */
package com.nokia.phone.sdk.prototype.metrics;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.concept.ui.widgets.PopupDialog;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class PrototypeState {
   protected Point2 position = new Point2();
   protected Offset size = new Offset();
   private ItemListener2 listener;
   /**
    * Bit set of control state, one bit per FLAG_ constant; a bit is cleared by AND with its
    * negation minus one, e.g. -65 is ~64.
    */
   private int flags;
   private int controlMode;
   private boolean focusable;
   private boolean selectable;
   public static final int FLAG_4 = 4;
   public static final int FLAG_8 = 8;
   public static final int FLAG_16 = 16;
   public static final int FLAG_32 = 32;
   public static final int FLAG_64 = 64;
   public static final int FLAG_128 = 128;
   public static final int FLAG_256 = 256;
   public static final int FLAG_512 = 512;
   public static final int FLAG_1024 = 1024;
   public static final int FLAG_2048 = 2048;
   public static final int FLAG_4096 = 4096;
   public static final int FLAG_8192 = 8192;
   public static final int FLAG_16384 = 16384;
   public static final int FLAG_32768 = 32768;
   public static final int FLAG_65536 = 65536;
   public static final int FLAG_131072 = 131072;
   public static final int FLAG_262144 = 262144;
   public static final int FLAG_524288 = 524288;
   public static final int FLAG_1048576 = 1048576;
   public static int instanceCount;
   public static int counter, tamperCount, state, y, stateCounter, checkCounter, count, drawCount, enabled, flag, flagLevel,
      flowCounter, mode, stateFlag, status;
   /**
    * A root reports bounds at (0,0), does not shift children in setPosition, and is skipped by the
    * hit test and recursive painting of its parent.
    */
   public boolean root;

   public int OfferKeyEvent(KeyEvent2 keyEvent2, int code) {
      return -2;
   }

   /**
    * onStateChanged runs only while bit 8192, which setNeedsUpdate controls, is set.
    */
   public void setEnabled(boolean enabled) {
      this.updateEnabled(enabled);
      if ((this.getFlags() & 8192) > 0) {
         this.onStateChanged();
      }
   }

   /**
    * Bit 64 is what isSelected reads; -65 equals ~64, so no other bit changes.
    */
   public void setSelected(boolean selected) {
      if (selected) {
         this.flags |= 64;
         if (PopupDialog.instanceCount == 0) {
            return;
         }
      }

      this.flags &= -65;
   }

   public void setParent(PrototypeState parent) {
   }

   /**
    * Sets bit 16 on the first call, then validates every child recursively on each call, even when
    * already valid; bit 524288 makes it throw OutOfMemoryError before anything changes.
    */
   public void validate() {
      if ((this.getFlags() & 524288) > 0) {
         throw new OutOfMemoryError();
      } else {
         if ((this.getFlags() & 16) <= 0) {
            this.flags |= 16;
            if (this.isRoot()) {
               if ((this.getFlags() & 8192) > 0) {
                  this.onStateChanged();
               }

               if (this.needsRepaint()) {
               }
            }
         }

         int count = this.CountComponentControls();

         for(int index = 0; index < count; ++index) {
            this.ComponentControl(index).validate();
         }
      }
   }

   public void reset() {
   }

   public void setMode(int mode) {
      this.controlMode = mode;
   }

   public int getMode() {
      return this.controlMode;
   }

   public void setFocusable(boolean focusable) {
      this.focusable = focusable;
   }

   public void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public void onChildAdded(PrototypeState child) {
   }

   public boolean canFocus() {
      return this.focusable;
   }

   public Offset getSize() {
      return this.size;
   }

   public void dispatchEvent(int event) {
      this.dispatchToChildren(event);
   }

   protected void onInit() {
   }

   /**
    * Unpaintable controls are skipped (see isPaintable); otherwise the control draws its bounds,
    * then its non-root enabled descendants, clipped to it.
    */
   public final void paint(GDIGraphics graphics) {
      if (PopupDialog.instanceCount == 0 && !this.isPaintable()) {
         return;
      }

      Rect bounds = this.getBounds();
      this.needsRepaint();
      this.Draw(graphics, bounds);
      this.paintChildrenRecursive(graphics, bounds);
   }

   /**
    * With PopupDialog.instanceCount at zero, repaints itself when bit 256 is set, then recurses
    * only into children whose root flag is true.
    */
   public void paintChildren(GDIGraphics graphics) {
      int guard = PopupDialog.instanceCount;
      boolean repaint = this.needsRepaint();
      int count = repaint ? 1 : 0;
      if (guard == 0) {
         if (repaint) {
            this.paint(graphics);
         }

         count = this.CountComponentControls();
      }

      for(int index = 0; index < count; ++index) {
         PrototypeState child = this.ComponentControl(index);
         if (guard != 0) {
            break;
         }

         if (child.isRoot()) {
            child.paintChildren(graphics);
         }
      }

   }

   /**
    * Focusing sets bit 8 and clears bit 1048576; the notify flag passed to FocusChanged is forced
    * off for an unpaintable control.
    */
   public void setFocused(boolean focused, boolean notifyFocus) {
      if (focused) {
         this.flags |= 8;
         this.flags &= -1048577;
      } else if ((this.flags & 8) > 0) {
         this.flags &= -9;
      }

      if (notifyFocus && !this.isPaintable()) {
         notifyFocus = false;
      }

      this.FocusChanged(notifyFocus);
   }

   /**
    * Builds new Point2 and Offset objects from the arguments; unlike setSize it bypasses
    * applySize, so an override of applySize is not used here.
    */
   public void setBounds(Point2 topLeft, Offset newSize) {
      if (this.isRoot()) {
      }

      this.position = new Point2(topLeft);
      this.size = new Offset(newSize);
      this.SizeChanged();
   }

   public void setSize(Offset newSize) {
      this.applySize(newSize);
      this.SizeChanged();
   }

   /**
    * A non-root control shifts each child by the same delta, and each child's setPosition shifts
    * its own children. Example: moving from (10,10) to (15,8) gives delta (5,-2), so a child at
    * (12,20) goes to (17,18). A root only stores the point; onLayoutChanged runs in both cases.
    */
   public void setPosition(Point2 point) {
      if (this.isRoot()) {
         this.position = new Point2(point);
      } else {
         Point2 delta = new Point2(point.x - this.position.x, point.y - this.position.y);
         this.position = new Point2(point);
         int count = this.CountComponentControls();

         for(int index = 0; index < count; ++index) {
            PrototypeState child = this.ComponentControl(index);
            Point2 childPosition = child.getPosition();
            child.setPosition(new Point2(childPosition.x + delta.x, childPosition.y + delta.y));
         }
      }

      this.onLayoutChanged();
   }

   public void setBounds(Rect bounds) {
      this.setBounds(bounds.topLeft, bounds.getSize());
   }

   public void onDetach() {
   }

   public boolean isFocused() {
      return (this.getFlags() & 8) > 0;
   }

   /**
    * Bit 32 marks a disabled control, so enabled means the bit is clear.
    */
   public boolean isEnabled() {
      return (this.getFlags() & 32) <= 0;
   }

   public boolean isSelected() {
      return (this.getFlags() & 64) > 0;
   }

   public Offset getOffset() {
      return this.size;
   }

   public Point2 getPosition() {
      return this.position;
   }

   public Rect getBounds() {
      Point2 topLeft = this.isRoot() ? new Point2(0, 0) : this.position;
      return new Rect(topLeft, this.size);
   }

   public Point2 getAbsolutePosition() {
      throw new RuntimeException(xorString(""));
   }

   public void setListener(ItemListener2 listener) {
      this.listener = listener;
   }

   public ItemListener2 getListener() {
      return this.listener;
   }

   /**
    * Compares by reference and returns -1 when the control is not a child.
    */
   public int indexOf(PrototypeState control) {
      int count = this.CountComponentControls();

      for(int index = 0; index < count; ++index) {
         if (control == this.ComponentControl(index)) {
            return index;
         }

         if (PopupDialog.instanceCount != 0) {
            break;
         }
      }

      return -1;
   }

   public void hide() {
      this.flags |= 512;
   }

   public void setVisible(boolean visible) {
      if (visible) {
         this.flags &= -513;
      } else {
         this.flags |= 512;
      }

   }

   public boolean isHidden() {
      return (this.getFlags() & 512) > 0;
   }

   public boolean isRoot() {
      return this.root;
   }

   public boolean needsRepaint() {
      return (this.getFlags() & 256) > 0;
   }

   /**
    * The bit is cleared first and set again only for true, so it ends equal to the argument.
    */
   public void setNeedsUpdate(boolean update) {
      int guard = PopupDialog.instanceCount;
      this.flags &= -8193;
      if (update) {
         this.flags |= 8192;
         this.onStateChanged();
      }

      if (instanceCount != 0) {
         ++guard;
         PopupDialog.instanceCount = guard;
      }

   }

   /**
    * 17408 is 1024 + 16384, both set whatever the argument: dispatchPointer needs 1024 to accept
    * events while not active, and while 16384 stays set the event must fall inside the bounds.
    */
   public void markDirty(boolean dirty) {
      this.flags |= 17408;
   }

   /**
    * While bit 32768 is set, dispatchPointer consumes events without forwarding them until a type
    * 1 event clears it.
    */
   public void setPending() {
      this.flags |= 32768;
   }

   /**
    * Bit 65536 makes updateEnabled pass enable changes on to every child.
    */
   public void setLocked(boolean locked) {
      if (locked) {
         this.flags |= 65536;
      } else {
         this.flags &= -65537;
      }

   }

   public void setHighlighted(boolean highlighted) {
      if (highlighted) {
         this.flags |= 131072;
         if (PopupDialog.instanceCount == 0) {
            return;
         }
      }

      this.flags &= -131073;
   }

   /**
    * A type 0 event clears the active bit, stops for a disabled control, reports 5 for a selected
    * one, reports 3 (and later 2) for one neither focused nor hidden, then sets the active bit
    * again. Other types pass while active, type 1 ending that state.
    */
   public final void dispatchPointer(PointerEvent event) {
      boolean notifyClick = false;
      // When this count is nonzero, event types other than 0 only report event 2.
      if (PopupDialog.instanceCount != 0) {
         if (event.type != 0) {
            this.notifyListener(2);
         }

         return;
      }

      int type = event.type;
      if (type == 0) {
         this.setActive(false);
         if (!this.isEnabled()) {
            return;
         }

         if (this.isSelected()) {
            this.notifyListener(5);
            return;
         }

         if (!this.isFocused() && !this.isHidden()) {
            this.notifyListener(3);
            notifyClick = true;
         }

         this.setActive(true);
      } else if (this.isActive()) {
         if (event.type == 1) {
            this.setActive(false);
         }
      } else {
         if ((this.getFlags() & 1024) <= 0) {
            return;
         }

         if ((this.getFlags() & 16384) > 0) {
            if (!this.getBounds().contains(event.position)) {
               if (event.type == 1) {
                  this.flags &= -16385;
               }

               return;
            }

            this.flags &= -16385;
         }
      }

      // Pending controls swallow the event after the bookkeeping above.
      if ((this.getFlags() & 32768) > 0) {
         if (event.type == 1) {
            this.flags &= -32769;
         }

         return;
      }

      this.dispatchPointerToChild(event);
      // Event 2 is reported only after the child has handled the event.
      if (notifyClick) {
         this.notifyListener(2);
      }

   }

   /**
    * Follows the last active non-root child at each level down to the deepest and calls
    * onChildrenChanged there; without one, this control gets the call.
    */
   public void updateFocus() {
      int guard = PopupDialog.instanceCount;
      PrototypeState target = null;

      for(int index = 0; index < this.CountComponentControls(); ++index) {
         PrototypeState child = this.ComponentControl(index);
         if (guard != 0) {
            ++instanceCount;
            break;
         }

         if (child.isActive() && !child.isRoot()) {
            target = child;
         }
      }

      if (guard == 0) {
         if (target != null) {
            target.updateFocus();
            return;
         }

         target = this;
      }

      target.onChildrenChanged();
   }

   /**
    * Types other than 0 and 2 go to the child holding the active bit, with no bounds check, so
    * later events reach the child that took the type 0 event; types 0 and 2 go to the first
    * non-root enabled child containing the position.
    */
   protected void dispatchPointerToChild(PointerEvent event) {
      int guard = PopupDialog.instanceCount;
      int count = this.CountComponentControls();
      if (count <= 0) {
         return;
      }

      PrototypeState target = null;
      int type = event.type;
      if (guard == 0 && type != 0 && event.type != 2) {
         target = this.findFocusedChild();
      } else {
         int index = guard == 0 ? 0 : type;

         while(index < count) {
            PrototypeState child = this.ComponentControl(index);
            if (guard != 0) {
               continue;
            }

            if (!child.isRoot() && child.isEnabled() && child.getBounds().contains(event.position)) {
               target = child;
               break;
            }

            ++index;
         }
      }

      if (guard == 0 && target == null) {
         return;
      }

      target.dispatchPointer(event);
   }

   protected void onChildrenChanged() {
   }

   protected void FocusChanged(boolean focused) {
   }

   protected void SizeChanged() {
   }

   protected void onLayoutChanged() {
   }

   public int CountComponentControls() {
      return 0;
   }

   public PrototypeState ComponentControl(int index) {
      return null;
   }

   public void paintContent(GDIGraphics graphics, Rect bounds) {
   }

   /**
    * With no listener the event is dropped while PopupDialog.instanceCount is zero.
    */
   protected void notifyListener(int event) {
      ItemListener2 target = this.listener;
      if (PopupDialog.instanceCount == 0) {
         if (target == null) {
            return;
         }

         target = this.listener;
      }

      target.HandleControlEvent(this, event);
   }

   protected void applySize(Offset newSize) {
      this.size = new Offset(newSize);
   }

   /**
    * Paintable means bit 16 set with bit 32 clear, or bit 256 set. Example: flags 16 give 16 & 48
    * = 16, paintable; flags 48 give 48, not paintable unless bit 256 is on.
    */
   protected boolean isPaintable() {
      int currentFlags = this.getFlags();
      return (currentFlags & 48) == 16 || (currentFlags & 256) > 0;
   }

   protected boolean isMarkedValid() {
      return (this.getFlags() & 16) > 0;
   }

   /**
    * Draw fills the bounds only when bit 4096 is set.
    */
   protected boolean isOpaque() {
      int bits = this.getFlags() & 4096;
      if (PopupDialog.instanceCount == 0) {
         bits = bits > 0 ? 1 : 0;
      }

      return (bits & 1) != 0;
   }

   /**
    * First child in index order with active bit 128, or null.
    */
   protected PrototypeState findFocusedChild() {
      int guard = PopupDialog.instanceCount;
      int count = this.CountComponentControls();

      for(int index = 0; index < count; ++index) {
         PrototypeState child = this.ComponentControl(index);
         if (guard != 0) {
            break;
         }

         if (child.isActive()) {
            return child;
         }
      }

      return null;
   }

   protected void dispatchToChildren(int event) {
      int count = this.CountComponentControls();

      for(int index = 0; index < count; ++index) {
         this.ComponentControl(index);
         if (PopupDialog.instanceCount != 0) {
            return;
         }
      }

   }

   /**
    * Width and height are bottomRight minus topLeft, since fillRect takes a size, not a corner.
    */
   protected void Draw(GDIGraphics graphics, Rect bounds) {
      if (this.isOpaque()) {
         graphics.setColor(-1);
         graphics.fillRect(bounds.topLeft.x, bounds.topLeft.y, bounds.bottomRight.x - bounds.topLeft.x, bounds.bottomRight.y - bounds.topLeft.y);
      }

   }

   /**
    * Each child's bounds, clipped or not, become the clip passed to its own children.
    */
   private void paintChildrenRecursive(GDIGraphics graphics, Rect bounds) {
      int guard = PopupDialog.instanceCount;
      int count = this.CountComponentControls();

      for(int index = 0; index < count; ++index) {
         PrototypeState child = this.ComponentControl(index);
         if (guard != 0) {
            break;
         }

         if (!child.isRoot() && child.isEnabled()) {
            Rect childBounds = child.getBounds();
            // Unless flag 2048 is set, the child is clipped to the parent's area.
            if ((child.getFlags() & 2048) <= 0) {
               childBounds.intersect(bounds);
            }

            child.Draw(graphics, childBounds);
            child.paintChildrenRecursive(graphics, childBounds);
         }
      }

   }

   private void clearState() {
   }

   /**
    * Bit 128 marks the control that took the last type 0 event; findFocusedChild and updateFocus
    * look for it.
    */
   private void setActive(boolean active) {
      if (active) {
         this.flags |= 128;
         if (PopupDialog.instanceCount == 0) {
            return;
         }
      }

      this.flags &= -129;
   }

   private boolean isActive() {
      int bits = this.getFlags() & 128;
      if (PopupDialog.instanceCount == 0) {
         bits = bits > 0 ? 1 : 0;
      }

      return (bits & 1) != 0;
   }

   /**
    * Nothing happens when the state already matches, so children are visited only on a real
    * change.
    */
   private void updateEnabled(boolean enable) {
      boolean enabled = this.isEnabled();
      if (enabled && enable || !enabled && !enable) {
         return;
      }

      if (this.isRoot() || !this.isMarkedValid() || this.needsRepaint()) {
      }

      if (enable) {
         this.flags &= -33;
      } else {
         this.flags |= 32;
      }

      if ((this.getFlags() & 65536) > 0) {
         int count = this.CountComponentControls();

         for(int index = 0; index < count; ++index) {
            this.ComponentControl(index).setEnabled(enable);
         }
      }

   }

   private void onStateChanged() {
   }

   private int getFlags() {
      return this.flags;
   }

   // Decodes a string masked with a repeating five-character XOR key.
   private static String xorString(String text) {
      // The key repeats every five characters by index modulo 5; XOR twice with the same key
      // restores the input.
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;

      while (index < length) {
         char key;
         switch(index % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 103;
            break;
         case 2:
            key = 116;
            break;
         case 3:
            key = 22;
            break;
         default:
            key = 99;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars);
   }
}
