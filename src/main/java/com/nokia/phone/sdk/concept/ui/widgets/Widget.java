/*
 * Base for widgets: keeps position and size relative to a parent container and finds absolute
 * coordinates by adding each parent's offset up the chain. Every input handler returns false, so a
 * subclass overrides one to consume that event. setBounds stores nothing and only forwards to the
 * parent, while storeBounds, setSize and setPosition only update the local fields. The static
 * controlFlag is shared by all widgets and read by ScrollBar.computeThumb.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

   public class Widget {
   
     protected int x, y, width, height;
     protected WidgetContainer parent;
     protected boolean visible = true;
     
     public int getWidth() {
         return width;
     }
    
     public int getPreferredHeight() {
         return height;
     }
     
     public void setVisible(boolean visible) {
         this.visible = visible;
     }
   
     public boolean getVisible() {
         return visible;
     }
    
     /**
      * Sends the stored fields through setBounds, so only the parent is affected and nothing
      * happens without one.
      */
     public void refreshBounds() {
         setBounds(x, y, width, height);
     }
   
   	public void setBounds(int x, int y, int width, int height) {
         // The parent gets the widget's own parent-relative values unchanged.
         if (parent == null) return;
         parent.setBounds(x, y, width, height);
     }
   
   	public void paint(GDIGraphics g) {
     }
   
   	public void setParent(WidgetContainer parent) {
         this.parent = parent;
     }
   
   	public WidgetContainer getParent() {
         return parent;
     }
   
   	public void setSize(int width, int height) {
         storeBounds(x, y, width, height);
     }
    
   	public void setPosition(int x, int y) {
         storeBounds(x, y, width, height);
     }
   
   	public void storeBounds(int x, int y, int width, int height) {
         this.x = x;
         this.y = y;
         this.width = width;
         this.height = height;
     }
   
   	/**
   	 * With x 5 in a parent at x 10 whose parent is a root at x 0, this gives 5 + 10 + 0 = 15.
   	 */
   	public int getAbsoluteX() {
   		return parent != null ? x + parent.getAbsoluteX() : x;
   	}
   
   	public int getAbsoluteY() {
   		return parent != null ? y + parent.getAbsoluteY() : y;
   	}
   
   	public int getBoundsWidth() {
   		return width;
   	}
   
   	public int getBoundsHeight() {
   		return height;
   	}
   
       /**
        * Uses parent-relative x and y with inclusive edges, so width 10 at x 0 accepts px from 0
        * to 10.
        */
       public boolean containsPoint(int px, int py) {
         return	px >= x && px <= x + width && py >= y && py <= y + height;
       }
   
     public boolean keyPressed(int keyCode)
     {
       return false;
     }
   
     public boolean keyReleased(int keyCode)
     {
       return false;
     }
   
     public boolean keyRepeated(int keyCode)
     {
       return false;
     }
   
     public boolean charTyped(char c)
     {
       return false;
     }
     
       public boolean pointerPressed(int xp, int yp) {
           return false;
       }
   
       public boolean pointerDragged(int xp, int yp) {
           return false;
       }
   
       public boolean pointerReleased(int xp, int yp) {
           return false;
       }
     
     public String toString() {
         // Lists the class name, then the stored bounds, then the absolute position.
         String r = decodeString("");
         r += this.getClass().getName() + "\n";
         r += decodeString("") + x + "" + y + ""
                 + width + "" + height + decodeString("");
         r += decodeString("") + getAbsoluteX() + "" + getAbsoluteY() + decodeString("");
         return r;
     }
   
       /**
        * A nonzero value makes ScrollBar.computeThumb skip reading its reply.
        */
       public static int controlFlag = 0;
       public static int mode;
     
      // Decodes an XOR-obfuscated string constant.
      private static String decodeString(String string) {
         // Index 4 and every fifth index after it use key 60, e.g. index 9 gives 9 % 5 = 4.
         char[] chars = string.toCharArray();
         int i = 0;
         boolean again = false;
         while (again || i < chars.length) {
             int key;
             switch (i % 5) {
              case 0: key = 30; break;
              case 1: key = 81; break;
              case 2: key = 1; break;
              case 3: key = 52; break;
              default: key = 60; break;
          }
             chars[i] ^= key;
             i++;
             again = false;
         }
         return new String(chars);
      }
   }
