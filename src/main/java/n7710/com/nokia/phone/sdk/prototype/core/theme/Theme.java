/*
 * Holds colour and padding values for drawing, plus hooks that do nothing or return plain
 * defaults: layoutRect returns a new Rect from the given bounds, createOffset a new Offset,
 * isScrollable false. The constructor arguments are not stored.
 */
package n7710.com.nokia.phone.sdk.prototype.core.theme;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class Theme {
   public int backgroundColor = -16777216;
   public int textColor = -1;
   public int padding;
   public int focusColor = -15790321;
   public static final int FLAG_1 = 1;
   public static final int FLAG_2 = 2;
   public static final int FLAG_4 = 4;
   public int highlightColor = -15724528;
   public int shadowColor = -15658735;
   public int borderColor = -1;
   public static final int FLAG_16 = 16;
   public static final int FLAG_32 = 32;
   public static final int FLAG_64 = 64;
   public static int instanceCount;

   public Theme() {
   }

   /**
    * Increments this class's static counter only when PrototypeState.instanceCount is nonzero.
    */
   public Theme(int style) {
      int count = instanceCount;
      if (PrototypeState.instanceCount != 0) {
         ++count;
         instanceCount = count;
      }
   }

   /**
    * Increments PrototypeState.instanceCount only when this class's own counter is nonzero.
    */
   public Theme(int style, int variant) {
      int count = instanceCount;
      if (count != 0) {
         int controls = PrototypeState.instanceCount;
         ++controls;
         PrototypeState.instanceCount = controls;
      }
   }

   public boolean isScrollable() {
      return false;
   }

   public void setState(int state) {
   }

   public void paint(GDIGraphics graphics, Rect bounds) {
   }

   public Rect layoutRect(Rect bounds) {
      return new Rect(bounds);
   }

   public Offset createOffset() {
      return new Offset();
   }
}
