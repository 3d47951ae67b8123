/*
 * Draws a skinned frame of four corner images and four tiled edge images around an item, and works
 * out the item's preferred size from those images and its label child. Each piece is fetched from
 * the shared skin by an index that the getXxxIndex methods choose from the enabled flag,
 * getMode(), the style and the active bit of state. Painting runs Draw or paintContent, then
 * paintFrame, which asks each index method in turn and tiles the edges between the already placed
 * corners. setStyle sets the left and right insets that inflate later subtracts, and the static
 * SkinFactory.switchFlag changes what the index methods return and lets each tiling loop advance
 * only once, without drawing.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.item.LabelItem;

public class ImageBorder extends TextImageItem {
   public static final int STATE_NONE = 0;
   public static final int STATE_ACTIVE = 1;
   public static final int STATE_PRESSED = 2;
   public static final int STYLE_DEFAULT = 0;
   public static final int STYLE_ALT = 1;
   public static final int STYLE_THIRD = 2;
   public static final int STYLE_FULL = 3;
   /**
    * One of the STYLE_ constants 0 to 3, set only through setStyle, which rejects any other value
    * and picks the left and right insets and the corner image group from it.
    */
   protected int style;
   /**
    * Bit mask read with the STATE_ constants: bit 1 (active) picks the highlighted piece in the
    * index methods, and bit 2 (pressed) is tested in paintContent.
    */
   protected int state = 0;
   /**
    * Shared skin instance; field initializers run before the constructor body, so it is ready when
    * the constructor reads item sizes from it.
    */
   protected Skin2 images = SkinFactory.getInstance();
   private boolean hasText;

   /**
    * Starts in the full style, then takes the top and bottom insets from fixed skin item sizes;
    * setStyle must run first, since it sets only the left and right insets.
    */
   public ImageBorder() {
      this.setStyle(3);
      super.margins.topInset = this.images.getItemSize(140);
      super.margins.bottomInset = this.images.getItemSize(141);
      this.setEnabled(true);
      // Runs last so the label child is sized after the margins and enabled flag are in place, and
      // so state starts with no bits set.
      this.resetText();
   }

   /**
    * Clears state, then gives the first child its preferred size only when it has non-empty text;
    * a null child, null text or empty text leaves the child's size as it was.
    */
   private void resetText() {
      this.setState(0);
      LabelItem txt = (LabelItem)this.children[0];
      if(txt != null && txt.getText() != null && txt.getText().length() > 0) {
         txt.setSize(txt.getPreferredSize());
      }

   }

   /**
    * Every known style sets both side insets from a pair of skin sizes, for example style 2 uses
    * items 136 and 137; the top and bottom insets are untouched here.
    */
   public void setStyle(int newStyle) {
      this.style = newStyle;
      switch(this.style) {
      case 0:
         super.margins.leftInset = this.images.getItemSize(132);
         super.margins.rightInset = this.images.getItemSize(133);
         break;
      case 1:
         super.margins.leftInset = this.images.getItemSize(134);
         super.margins.rightInset = this.images.getItemSize(135);
         break;
      case 2:
         super.margins.leftInset = this.images.getItemSize(136);
         super.margins.rightInset = this.images.getItemSize(137);
         break;
      case 3:
         super.margins.leftInset = this.images.getItemSize(138);
         super.margins.rightInset = this.images.getItemSize(139);
         break;
      default:
         // Any value outside 0 to 3 fails at once, with a message that ends in the bad style
         // value, so a bad style is never stored.
         throw new RuntimeException(xorTransform("") + this.style);
      }

   }

   /**
    * Stores the value unchecked; the index methods test only bit 1, and paintContent tests bit 2.
    */
   public void setState(int newState) {
      this.state = newState;
   }

   /**
    * Result is the larger, per axis, of three sizes: the top-left plus bottom-right corner images,
    * the superclass preferred size, and the label's preferred size. Example: corners 6x6 and 8x8
    * give 14x14, a superclass size of 20x10 raises that to 20x14, and a 30x12 label gives 30x14.
    */
   public Offset computePreferredSize() {
      int name = this.getTopLeftIndex();
      GDIImage handleImageSize = this.images.getIcon(name);
      Offset handleSize = new Offset(handleImageSize.getWidth(), handleImageSize.getHeight());
      name = this.getBottomRightIndex();
      GDIImage handleImageSize1 = this.images.getIcon(name);
      Offset handleSize1 = new Offset(handleImageSize1.getWidth(), handleImageSize1.getHeight());
      Offset storage = new Offset(handleSize);
      storage.dx += handleSize1.dx;
      storage.dy += handleSize1.dy;
      // Grows the corner sum to at least the superclass's own preferred size, axis by axis.
      Offset preferredSize = super.computePreferredSize();
      storage.dy = Math.max(storage.dy, preferredSize.dy);
      storage.dx = Math.max(storage.dx, preferredSize.dx);
      Offset txtBlockSize = new Offset();
      int[] dim;
      GDIFont font;
      // The label's line height and baseline are set from its font before asking its preferred
      // size, so the text block is measured with those font values; with no label the text block
      // stays at the new Offset's value.
      if(this.children[0] != null) {
         LabelItem txt = (LabelItem)this.children[0];
         dim = new int[2];
         txt.getLineMetrics(dim);
         font = txt.getFont();
         dim[0] = font.getHeight();
         dim[1] = font.getBaselinePosition();
         txt.setLineMetrics(dim[0], dim[1]);
         txtBlockSize = txt.getPreferredSize();
      }

      Offset preferredSize1 = new Offset();
      preferredSize1.dx = Math.max(storage.dx, txtBlockSize.dx);
      preferredSize1.dy = Math.max(storage.dy, txtBlockSize.dy);
      return preferredSize1;
   }

   /**
    * Ignores the passed rectangle and paints over the item's own bounds.
    */
   protected void Draw(GDIGraphics prefBounds, Rect p) {
      this.paintContent(prefBounds, this.getBounds());
   }

   /**
    * Disabled items use one piece per style group; enabled items add one for the plain piece or
    * two for the active piece, in mode 0, and three or four in any other mode. Example: style 3,
    * enabled, mode 0, state 1 gives 7; style 0, disabled, gives 0. Styles 1 and 3 share the 5 to 9
    * group, the other styles use 0 to 4.
    */
   protected int getTopLeftIndex() {
      int titleInd;
      if(!this.isEnabled()) {
         switch(this.style) {
         case 1:
         case 3:
            titleInd = 5;
            break;
         default:
            titleInd = 0;
         }
      } else if(this.getMode() == 0) {
         switch(this.style) {
         case 1:
         case 3:
            // isEnabled() is already true in this branch, so only the active bit chooses between
            // the two pieces.
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 7;
            } else {
               titleInd = 6;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 2;
            } else {
               titleInd = 1;
            }
         }
      } else {
         switch(this.style) {
         case 1:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 9;
            } else {
               titleInd = 8;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 4;
            } else {
               titleInd = 3;
            }
         }
      }

      return titleInd;
   }

   /**
    * Same layout as the top-left choice, but here styles 2 and 3 share the 50 to 54 group and the
    * others use 40 to 44. Example: style 2, enabled, other mode, state 1 gives 54.
    */
   protected int getBottomRightIndex() {
      int titleInd;
      if(!this.isEnabled()) {
         switch(this.style) {
         case 2:
         case 3:
            titleInd = 50;
            break;
         default:
            titleInd = 40;
         }
      } else if(this.getMode() == 0) {
         switch(this.style) {
         case 2:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 52;
            } else {
               titleInd = 51;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 42;
            } else {
               titleInd = 41;
            }
         }
      } else {
         switch(this.style) {
         case 2:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 54;
            } else {
               titleInd = 53;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 44;
            } else {
               titleInd = 43;
            }
         }
      }

      return titleInd;
   }

   /**
    * Styles 2 and 3 use the 30 to 34 group, the others 20 to 24, with the same disabled, mode 0
    * and other mode steps as the corners. Example: style 1, enabled, mode 0, state 0 gives 21.
    */
   protected int getTopRightIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      // with the switch flag set no lookup is done, the dimmed state is returned as is
      if(flag) {
         return dimmed ? 1 : 0;
      }

      int titleInd;
      if(dimmed) {
         switch(this.style) {
         case 2:
         case 3:
            titleInd = 30;
            break;
         default:
            titleInd = 20;
         }
      } else if(this.getMode() == 0) {
         switch(this.style) {
         case 2:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 32;
            } else {
               titleInd = 31;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 22;
            } else {
               titleInd = 21;
            }
         }
      } else {
         switch(this.style) {
         case 2:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 34;
            } else {
               titleInd = 33;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 24;
            } else {
               titleInd = 23;
            }
         }
      }

      return titleInd;
   }

   /**
    * Styles 1 and 3 use 65 to 69, the others 60 to 64, so this corner follows the same styles as
    * the top-left corner.
    */
   protected int getBottomLeftIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      // with the switch flag set no lookup is done, the dimmed state is returned as is
      if(flag) {
         return dimmed ? 1 : 0;
      }

      int titleInd;
      if(dimmed) {
         switch(this.style) {
         case 1:
         case 3:
            titleInd = 65;
            break;
         default:
            titleInd = 60;
         }
      } else if(this.getMode() == 0) {
         switch(this.style) {
         case 1:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 67;
            } else {
               titleInd = 66;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 62;
            } else {
               titleInd = 61;
            }
         }
      } else {
         switch(this.style) {
         case 1:
         case 3:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 69;
            } else {
               titleInd = 68;
            }
            break;
         default:
            if(this.isEnabled() && (this.state & 1) > 0) {
               titleInd = 64;
            } else {
               titleInd = 63;
            }
         }
      }

      return titleInd;
   }

   /**
    * The top edge has no style split: disabled gives 80, mode 0 gives 81 or 82, and any other mode
    * 83 or 84 by the active bit.
    */
   protected int getTopIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      // with the switch flag set no lookup is done, the dimmed state is returned as is
      if(flag) {
         return dimmed ? 1 : 0;
      }

      int titleInd;
      if(dimmed) {
         titleInd = 80;
      } else if(this.getMode() == 0) {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 82;
         } else {
            titleInd = 81;
         }
      } else {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 84;
         } else {
            titleInd = 83;
         }
      }

      return titleInd;
   }

   /**
    * No style split: disabled gives 100, mode 0 gives 101 or 102, any other mode 103 or 104.
    */
   protected int getBottomIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      // with the switch flag set no lookup is done, the dimmed state is returned as is
      if(flag) {
         return dimmed ? 1 : 0;
      }

      int titleInd;
      if(dimmed) {
         titleInd = 100;
      } else if(this.getMode() == 0) {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 102;
         } else {
            titleInd = 101;
         }
      } else {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 104;
         } else {
            titleInd = 103;
         }
      }

      return titleInd;
   }

   /**
    * No style split: disabled gives 119, mode 0 gives 120 or 121, any other mode 122 or 123.
    */
   protected int getLeftIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      // with the switch flag set no lookup is done, the dimmed state is returned as is
      if(flag) {
         return dimmed ? 1 : 0;
      }

      int titleInd;
      if(dimmed) {
         titleInd = 119;
      } else if(this.getMode() == 0) {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 121;
         } else {
            titleInd = 120;
         }
      } else {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 123;
         } else {
            titleInd = 122;
         }
      }

      return titleInd;
   }

   /**
    * No style split: disabled gives 129, mode 0 gives 140 or 141, any other mode 142 or 143.
    */
   protected int getRightIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      // with the switch flag set no lookup is done, the dimmed state is returned as is
      if(flag) {
         return dimmed ? 1 : 0;
      }

      int titleInd;
      if(dimmed) {
         titleInd = 129;
      } else if(this.getMode() == 0) {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 141;
         } else {
            titleInd = 140;
         }
      } else {
         if(this.isEnabled() && (this.state & 1) > 0) {
            titleInd = 143;
         } else {
            titleInd = 142;
         }
      }

      return titleInd;
   }

   /**
    * Returns -1 on every path, whatever the flag, enabled state or mode.
    */
   protected int getNoImageIndex() {
      boolean flag = SkinFactory.switchFlag;
      boolean dimmed = !this.isEnabled();
      if(!flag && !dimmed) {
         this.getMode();
      }

      return -1;
   }

   /**
    * Shrinks the rectangle by the four margins into a new Rect, leaving the argument unchanged.
    * Example: (0,0)-(100,40) with left and right 5 and top and bottom 3 gives (5,3)-(95,37).
    */
   protected Rect inflate(Rect p) {
      Rect newRect = new Rect(p);
      newRect.topLeft.x += super.margins.leftInset;
      newRect.topLeft.y += super.margins.topInset;
      newRect.bottomRight.x -= super.margins.rightInset;
      newRect.bottomRight.y -= super.margins.bottomInset;
      return newRect;
   }

   /**
    * Both branches draw the same frame, so the pressed bit does not change what this method
    * paints; the label child is not drawn here.
    */
   public void paintContent(GDIGraphics graphics, Rect r) {
      if(!this.isEnabled()) {
         ;
      }

      if(!SkinFactory.switchFlag) {
         if(this.isEnabled() && (this.state & 2) > 0) {
            ;
         }
      }

      if((LabelItem)this.children[0] != null) {
         ;
      }

      if(this.isEnabled() && (this.state & 2) > 0) {
         this.paintFrame(graphics, r);
      } else {
         this.paintFrame(graphics, r);
      }

      LabelItem txt1 = (LabelItem)this.children[0];
      if(txt1 != null) {
         ;
      }

   }

   /**
    * Corners go first because each edge loop starts after one corner and stops at the next
    * corner's position. Each edge tile sets the clip to its own rectangle, so the clip is saved at
    * the start and restored at the end.
    */
   protected void paintFrame(GDIGraphics graphics, Rect r) {
      boolean flag = SkinFactory.switchFlag;
      int repeatcnt = 0;
      short x = graphics.getClipX();
      short y = graphics.getClipY();
      short w = graphics.getClipWidth();
      short h = graphics.getClipHeight();

      // Top-left corner is drawn at the rectangle's origin; its width and height set where the top
      // and bottom edges and the left edge start.
      int ind = this.getTopLeftIndex();
      GDIImage image = this.images.getIcon(ind);
      Offset imageSize = new Offset(image.getWidth(), image.getHeight());
      graphics.drawImage(image, r.topLeft.x, r.topLeft.y, 0);

      ind = this.getBottomRightIndex();
      GDIImage image1 = this.images.getIcon(ind);
      Offset imageSize1 = new Offset(image1.getWidth(), image1.getHeight());
      // Bottom-right corner is pinned to the far corner; its x ends the bottom edge and its y ends
      // the right edge.
      Point2 topLeft = new Point2(r.bottomRight.x - imageSize1.dx, r.bottomRight.y - imageSize1.dy);
      graphics.drawImage(image1, topLeft.x, topLeft.y, 0);

      ind = this.getTopRightIndex();
      GDIImage image2 = this.images.getIcon(ind);
      Offset imageSize2 = new Offset(image2.getWidth(), image2.getHeight());
      // Top-right corner's x ends the top edge tiling, and its size sets the right edge's column
      // and starting y.
      Point2 topLeft1 = new Point2(r.bottomRight.x - imageSize2.dx, r.topLeft.y);
      graphics.drawImage(image2, topLeft1.x, topLeft1.y, 0);

      ind = this.getBottomLeftIndex();
      GDIImage image3 = this.images.getIcon(ind);
      Offset imageSize3 = new Offset(image3.getWidth(), image3.getHeight());
      // Bottom-left corner's y ends the left edge, and its height sets the row in which the bottom
      // edge is drawn.
      Point2 topLeft2 = new Point2(r.topLeft.x, r.bottomRight.y - imageSize3.dy);
      graphics.drawImage(image3, topLeft2.x, topLeft2.y, 0);

      // top edge, tiled between the top corners
      ind = this.getTopIndex();
      GDIImage image4 = this.images.getIcon(ind);
      Offset imageSize4 = new Offset(image4.getWidth(), image4.getHeight());
      Point2 topLeft3 = new Point2(r.topLeft.x + imageSize.dx, r.topLeft.y);
      // Example: start x 10, end x 50, tile width 16 gives tiles at 10 and 26 at full width, then
      // one at 42 clipped to 8; the next x, 58, ends the loop.
      while(topLeft3.x < topLeft1.x) {
         Offset repeatcnt4 = new Offset(imageSize4);
         // With the switch flag set the loop advances once, counts the step in PrototypeState.y
         // and stops without drawing.
         if(flag) {
            topLeft3.x += imageSize4.dx;
            ++PrototypeState.y;
            break;
         }

         // Cuts the last tile so it does not overlap the top-right corner.
         if(topLeft3.x + imageSize4.dx > topLeft1.x) {
            repeatcnt4.dx = topLeft1.x - topLeft3.x;
         }

         graphics.setClip(topLeft3.x, topLeft3.y, repeatcnt4.dx, repeatcnt4.dy);
         graphics.drawImage(image4, topLeft3.x, topLeft3.y, 0);
         topLeft3.x += imageSize4.dx;
      }

      // bottom edge, tiled up to the bottom right corner
      ind = this.getBottomIndex();
      GDIImage image5 = this.images.getIcon(ind);
      Offset imageSize5 = new Offset(image5.getWidth(), image5.getHeight());
      // The bottom edge row sits above the bottom-left corner's height and runs from the top-left
      // corner's width up to the bottom-right corner's x.
      Point2 topLeft4 = new Point2(r.topLeft.x + imageSize.dx, r.bottomRight.y - imageSize3.dy);
      while(topLeft4.x < topLeft.x) {
         Offset repeatcnt1 = new Offset(imageSize5);
         if(flag) {
            topLeft4.x += imageSize5.dx;
            break;
         }

         if(topLeft4.x + imageSize5.dx > topLeft.x) {
            repeatcnt1.dx = topLeft.x - topLeft4.x;
         }

         graphics.setClip(topLeft4.x, topLeft4.y, repeatcnt1.dx, repeatcnt1.dy);
         graphics.drawImage(image5, topLeft4.x, topLeft4.y, 0);
         topLeft4.x += imageSize5.dx;
      }

      // left edge, tiled down to the bottom left corner
      ind = this.getLeftIndex();
      GDIImage image6 = this.images.getIcon(ind);
      Offset imageSize6 = new Offset(image6.getWidth(), image6.getHeight());
      // The left edge column starts below the top-left corner and stops at the bottom-left
      // corner's y, cutting the last tile to the gap that is left.
      Point2 topLeft5 = new Point2(r.topLeft.x, r.topLeft.y + imageSize.dy);
      while(topLeft5.y < topLeft2.y) {
         Offset repeatcnt2 = new Offset(imageSize6);
         if(flag) {
            topLeft5.y += imageSize6.dy;
            break;
         }

         if(topLeft5.y + imageSize6.dy > topLeft2.y) {
            repeatcnt2.dy = topLeft2.y - topLeft5.y;
         }

         graphics.setClip(topLeft5.x, topLeft5.y, repeatcnt2.dx, repeatcnt2.dy);
         graphics.drawImage(image6, topLeft5.x, topLeft5.y, 0);
         topLeft5.y += imageSize6.dy;
      }

      // right edge, tiled down to the bottom right corner
      ind = this.getRightIndex();
      GDIImage image7 = this.images.getIcon(ind);
      Offset imageSize7 = new Offset(image7.getWidth(), image7.getHeight());
      // The right edge column is placed by the top-right corner's width and runs from below that
      // corner down to the bottom-right corner's y.
      Point2 topLeft6 = new Point2(r.bottomRight.x - imageSize2.dx, r.topLeft.y + imageSize2.dy);
      while(topLeft6.y < topLeft.y) {
         Offset repeatcnt3 = new Offset(imageSize7);
         // On this path the method returns before the clip saved at the start is put back.
         if(flag) {
            return;
         }

         if(topLeft6.y + imageSize7.dy > topLeft.y) {
            repeatcnt3.dy = topLeft.y - topLeft6.y;
         }

         graphics.setClip(topLeft6.x, topLeft6.y, repeatcnt3.dx, repeatcnt3.dy);
         graphics.drawImage(image7, topLeft6.x, topLeft6.y, 0);
         topLeft6.y += imageSize7.dy;
      }

      // Puts back the clip read at entry, which the per-tile setClip calls replaced.
      graphics.setClip(x, y, w, h);
   }

   protected void FocusChanged(boolean focus) {
   }

   // XORs each character with a repeating five-value key
   private static String xorTransform(String s) {
      char[] chars = s.toCharArray();
      int len = chars.length;
      int i = 0;
      while (i < len) {
         int key;
         // The key cycles through 99, 36, 60, 41 and 58 by index mod 5; XOR with the same key
         // undoes itself, so a second call returns the input.
         switch(i % 5) {
         case 0:
            key = 99;
            break;
         case 1:
            key = 36;
            break;
         case 2:
            key = 60;
            break;
         case 3:
            key = 41;
            break;
         default:
            key = 58;
            break;
         }

         // The XOR stays within 16 bits, so the cast back to char keeps every bit and the string
         // length is unchanged.
         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      return new String(chars);
   }
}
