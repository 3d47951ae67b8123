/*
 * Paints a vertical scroll bar from static images inside the static bounds. paintScrollBar gets
 * thumb position and length from computeThumb, a request and reply over mirror connection 1 that
 * yields {0, 0} on an exception, an error reply or a nonzero Widget.controlFlag. Painting saves
 * the clip, fills the bounds, draws the cap and both edges, then either the track image alone or a
 * thumb built from a top piece, repeated middle pieces and a bottom piece, and restores the clip.
 * Bounds start at zero, so setBounds has to run first; the size arrays are read only at index 1.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

   public class ScrollBar {
     private static String target = decodeString("");
   
     private static GDIImage capImage = new GDIImage(decodeString(""), false);
     public static final int[] capSize = {
         20, 26,
     };
   
     private static GDIImage topImage = new GDIImage(decodeString(""), false);
     private static GDIImage bottomImage = new GDIImage(decodeString(""), false);
     public static final int[] edgeSize = {
         20, 26,
     };
   
     private static GDIImage thumbTopImage = new GDIImage(decodeString(""), false);
     private static final int[] thumbStartOffset = {
         20, 16,
     };
    
        private static GDIImage thumbBottomImage = new GDIImage(decodeString(""), false);
        private static final int[] thumbEndOffset = {
            20, 16,
        };   
   
     private static GDIImage thumbImage = new GDIImage(decodeString(""), false);
     private static final int[] thumbStep = {
         20, 14,       
     };
   
     private static GDIImage trackImage = new GDIImage(decodeString(""), false);
     private static final int[] trackMax = {
         20, 242,
     };
   
     private static final int[] thumbMinSize = {
         20, 20,
     };
   
     /**
      * Holds x, y, width and height in that order; setBounds also copies width and height into
      * trackWidth and trackLength.
      */
     public static int[] bounds = { 0, 0, 0, 0 };
   
     public static int trackWidth = 20;
     public static int trackLength = 250;
   
     public static void setBounds(int x, int y, int w, int h) {
         bounds[0] = x;
         bounds[1] = y;
         bounds[2] = w;
         bounds[3] = h;
         trackWidth = w;
         trackLength = h;
     }
   
     public static void paintScrollBar(GDIGraphics g, int thumbPosition, int thumbLength,
             int trackPosition, int trackLength, boolean forcePaint) {
       
     short clX = g.getClipX();
     short clY = g.getClipY();
     short clW = g.getClipWidth();
     short clH = g.getClipHeight();
       
     // The first value of the reply becomes the thumb position and the second its length.
     int[] thumb = computeThumb(thumbLength, thumbPosition, thumbLength, trackPosition);
     int requestedPosition = thumbPosition;
     thumbPosition = thumb[0];
     thumbLength = thumb[1];
     // A computed length of 100 is replaced by the requested position.
     if (thumbLength == 100) {
         thumbLength = requestedPosition;
     }
       
     int color = -1;
     g.setColor(color);
     // Only a forced paint narrows the clip to the bar; otherwise the caller's clip stays, and it
     // is restored at the end in both cases.
     if (forcePaint) {
         g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
     }
     g.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
     g.drawImage(capImage, bounds[0], bounds[1], 20);
     g.drawImage(topImage, bounds[0], bounds[1], 20);
     // The bottom edge starts 24 pixels above the bar's bottom: with y 0 and height 250 it is
     // drawn at 250 - 26 + 2 = 226.
     g.drawImage(bottomImage, bounds[0], bounds[1] + bounds[3] - edgeSize[1] + 2, 20);
       
       // A thumb of 20 pixels or less draws only the track image at the thumb position.
       if (thumbLength <= thumbMinSize[1]) {
         g.drawImage(trackImage, bounds[0], bounds[1] + thumbPosition, 20);
       } else {
         g.drawImage(thumbTopImage, bounds[0], bounds[1] + thumbPosition, 20);
         // For a thumb length of 60 this leaves 60 - 16 - 16 = 28, so middle pieces go at offsets
         // 16 and 30 and the loop ends at 0, with the bottom piece at 60 - 16 = 44.
         int lengthLeft = thumbLength - thumbStartOffset[1] - thumbEndOffset[1];
         int cur_pos = bounds[1] + thumbPosition + thumbStartOffset[1];
         while (lengthLeft > 0) {
             g.drawImage(thumbImage, bounds[0], cur_pos, 20);
             cur_pos += thumbStep[1];
             lengthLeft -= thumbStep[1];
         }
         g.drawImage(thumbBottomImage, bounds[0], bounds[1] + thumbPosition + thumbLength - thumbEndOffset[1], 20);
       }
     
     g.setClip(clX, clY, clW, clH);
   }
   
   	/**
   	 * Always forces the clip to the bar's bounds.
   	 */
   	public static void paintScrollBarDefault(GDIGraphics g, int thumbPosition, int thumbLength, int trackPosition, int trackLength)	{
   		paintScrollBar(g, thumbPosition, thumbLength, trackPosition, trackLength, true);
   	}
   
    public static int[] computeThumb(int thumbPosition, int thumbLength, int trackPosition, int trackLength) {
        // Returned unchanged when the reply is not read, so a failed call gives position 0 and
        // length 0.
        int[] thumb = {
            0, 0,
        };
        
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream mos = con.getMirrorOutput();
            MirrorInputStream mis = con.getMirrorInput();
            mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decodeString(""), false));
            mos.writeInt(thumbPosition);
            mos.writeInt(thumbLength);
            mos.writeInt(trackPosition);
            mos.writeInt(trackLength);
            mos.flush();
            // The header is read before the error check, even when the array is then skipped.
            mis.readResponseHeader();
            // A nonzero controlFlag skips the reply array, leaving the default {0, 0}.
            if (Widget.controlFlag == 0 && !mis.isError()) {
                thumb = mis.readIntArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
        
        return thumb;
    }
    
     /**
      * Fills the bounds without changing the clip, so it is limited to whatever clip the caller
      * set.
      */
     public static void clearBounds(GDIGraphics g) {
         int color = -1;
         g.setColor(color);
         g.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
     }
     
      /**
       * Packs alpha 255 with the three channels without masking, so each must be 0 to 255:
       * argb(16, 32, 48) gives 0xFF102030.
       */
      private static int argb(int r, int g, int b) {
           return (255 << 24) | (r << 16) | (g << 8) | b;
         }
   
    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(String string) {
        // Keys repeat every five characters: index 6 gives 6 % 5 = 1 and key 78.
        char[] chars = string.toCharArray();
        int i = 0;
        boolean again = false;
        while (again || i < chars.length) {
            int key;
            switch (i % 5) {
             case 0: key = 14; break;
             case 1: key = 78; break;
             case 2: key = 44; break;
             case 3: key = 83; break;
             default: key = 91; break;
         }
            chars[i] ^= key;
            i++;
            again = false;
        }
        return new String(chars);
     }
   }
