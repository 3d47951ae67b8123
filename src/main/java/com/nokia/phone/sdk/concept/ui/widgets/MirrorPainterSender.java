/*
 * Sends a widget's painting state over mirror connection 1. Each send method reserves the shared
 * connection, writes a target header built from the same two strings with the flag true, then its
 * own payload, flushes, and releases the connection in finally, so it is freed even when a write
 * throws. Exceptions are printed and swallowed, so callers get no sign of failure. The selected
 * and pressed flags are fixed at construction and only sendPaint writes them; resetStatus changes
 * the status zone without using the connection.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

   public class MirrorPainterSender {
   
     /**
      * Set once in the constructor and never changed; only sendPaint sends them.
      */
     private boolean selected;
     private boolean pressed;
     
     private static String target = decodeString("");
     
     public MirrorPainterSender(boolean selected, boolean pressed) {
         this.selected = selected;
         this.pressed = pressed;
     }
     
     public void sendBounds(int x, int y, int w, int h) {
         MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
         // The connection is shared, so it is reserved before the stream is used and released only
         // in the finally block below.
         con.reserve();
         try {
             MirrorOutputStream mos = con.getMirrorOutput();
             // The true flag is used by every sender here, while ScrollBar.computeThumb passes
             // false and then reads a reply.
             mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decodeString(""), true));
             // The receiver must read four ints in the order x, y, width, height.
             mos.writeInt(x);
             mos.writeInt(y);
             mos.writeInt(w);
             mos.writeInt(h);
             mos.flush();
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             con.release();
         }
     }
     
     /**
      * Static, so it can be sent without a painter; the payload is one boolean after the header.
      */
     public static void sendEnabled(boolean enabled) {
         MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
         con.reserve();
         try {
             MirrorOutputStream mos = con.getMirrorOutput();
             mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decodeString(""), true));
             mos.writeBoolean(enabled);
             mos.flush();
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             con.release();
         }
     }
    
     /**
      * The graphics argument is not written; the payload is selected, pressed, then x, y, width
      * and height.
      */
     public void sendPaint(GDIGraphics g, int x, int y, int w, int h) {
         MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
         con.reserve();
         try {
             MirrorOutputStream mos = con.getMirrorOutput();
             mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decodeString(""), true));
             mos.writeBoolean(selected);
             mos.writeBoolean(pressed);
             mos.writeInt(x);
             mos.writeInt(y);
             mos.writeInt(w);
             mos.writeInt(h);
             mos.flush();
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             con.release();
         }
     }
   
     /**
      * Sends the header alone, with no payload.
      */
     public void sendRefresh() {
         MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
         con.reserve();
         try {
             MirrorOutputStream mos = con.getMirrorOutput();
             mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decodeString(""), true));
             mos.flush();
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             con.release();
         }
     }
     
     public void resetStatus() {
         // Touches no connection; it only sets the status zone's code to 0.
         StatusZone.setStatusCode(0);
     }
    
    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(String string) {
        // Each character is XORed with a key picked by its index mod 5, so index 7 gives 7 % 5 = 2
        // and key 15; applying it twice returns the input.
        char[] chars = string.toCharArray();
        int i = 0;
        boolean again = false;
        while (again || i < chars.length) {
            int key;
            switch (i % 5) {
             case 0: key = 9; break;
             case 1: key = 52; break;
             case 2: key = 15; break;
             case 3: key = 16; break;
             default: key = 32; break;
         }
            chars[i] ^= key;
            i++;
            again = false;
        }
        return new String(chars);
     }
   
   }
