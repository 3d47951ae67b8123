/*
 * Tracks which Ticker is on show in the shared static currentTicker and forwards changes over
 * mirror connection 1. setTickerText returns early when given the ticker that is already current,
 * so new text for that same ticker is not sent; otherwise that ticker becomes current and its text
 * goes out as UTF. clearTicker acts only when the given ticker is current: it forgets it and sends
 * the header with no payload.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.lcdui.Ticker;

   public class TickerManager {
   
     private static String target = decodeString("");
   
     private static Ticker currentTicker;
     
     public static void setTickerText(Ticker ticker, String text) {
         // With no current ticker, even a null ticker passes, becomes current and has its text
         // sent.
         if (currentTicker != null) {
             if (ticker == currentTicker) {
                 return;
             }
         }
         // Recorded before sending, so a failed send still counts as current and the next call
         // with it returns early.
         currentTicker = ticker;
         MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
         con.reserve();
         try {
             MirrorOutputStream mos = con.getMirrorOutput();
             mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decodeString(""), true));
             mos.writeUTF(text);
             mos.flush();
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             con.release();
         }
     }
   
     public static void clearTicker(Ticker ticker) {
         if (currentTicker == null) {
             return;
         }
         if (currentTicker == ticker) {
             // Cleared before sending, so a failed send still leaves no current ticker.
             currentTicker = null;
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
     }
    
    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(String string) {
        // Each character is XORed with a key chosen by its index mod 5, e.g. index 3 uses 41.
        char[] chars = string.toCharArray();
        int i = 0;
        boolean again = false;
        while (again || i < chars.length) {
            int key;
            switch (i % 5) {
             case 0: key = 104; break;
             case 1: key = 71; break;
             case 2: key = 125; break;
             case 3: key = 41; break;
             default: key = 33; break;
         }
            chars[i] ^= key;
            i++;
            again = false;
        }
        return new String(chars);
     }
   }
