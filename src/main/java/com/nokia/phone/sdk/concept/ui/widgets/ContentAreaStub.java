/*
 * Sends screen-border messages to the ME side over pooled mirror connection 1: whether borders are
 * painted, and which border style to use. Each method reserves the connection, writes a header
 * built once at class load and one value, flushes, and releases the connection in finally,
 * printing and swallowing exceptions. ScreenModeAccessor maps its normal, windowed and full screen
 * modes to STYLE_NONE, STYLE_THIN and STYLE_THICK.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * Stub for borders of the screen.
 */
public class ContentAreaStub 
{
    /**
     * Declared before the two headers because static initializers run in order, and the headers
     * need this target already set.
     */
    private static String mirrorTarget = decode("");
    private static byte[] paintBordersBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    private static byte[] setBorderModeBytes = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decode(""), true);
    
    /**
     * No border.
     */
    public static final int STYLE_NONE = 0;
    
    /**
     * Thin border.
     */
    public static final int STYLE_THIN = 1;
    
    /**
     * Thick border.
     */
    public static final int STYLE_THICK = 2;

    /**
     * Paint the borders of the screen.
     * 
     * @param enable whether the border is painted
     */
    public static void paintBorders(boolean enable)
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(paintBordersBytes);
            // The payload is a single boolean after the header.
            mos.writeBoolean(enable);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }
    
    /**
     * Set the border mode.
     *
     * @param style STYLE_NONE, STYLE_THIN, or STYLE_THICK
     */
    public static void setBorderMode(int style)
    {
        MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mc.reserve();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.write(setBorderModeBytes);
            // The style is written as an int without range checking, so values outside the three
            // constants are sent unchanged.
            mos.writeInt(style);
            mos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            mc.release();
        }
    }

    // XORs each character with a key cycling over five values.
    private static String decode(String s)
    {
        // Same XOR scheme as in CommandSet, but with its own five keys. For example, index 3 uses
        // key 96, and index 5 wraps back to the first key, 84.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
