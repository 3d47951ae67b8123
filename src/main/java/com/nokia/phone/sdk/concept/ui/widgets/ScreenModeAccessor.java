package com.nokia.phone.sdk.concept.ui.widgets;

/**
 * Allows access to the screen mode: command mode, border style and status zone.
 */
public class ScreenModeAccessor 
{
    /**
     * Normal screen mode: no border.
     */
    public static int MODE_NORMAL = 0;
    
    /**
     * Windowed screen mode: thin border.
     */
    public static int MODE_WINDOWED = 1;
    
    /**
     * Full screen mode: thick border, status zone visible.
     */
    public static int MODE_FULLSCREEN = 2;
    
    private static int mode = MODE_NORMAL;
    
    /**
     * Set the screen mode. Other values are stored but change nothing.
     * 
     * @param mode One of {@link #MODE_NORMAL}, {@link #MODE_WINDOWED}, {@link #MODE_FULLSCREEN}
     */
    public static void setScreenMode(int mode)
    {
        ScreenModeAccessor.mode = mode;
        if (mode == MODE_FULLSCREEN)
        {
            CommandSet.setCommandMode(CommandSet.POS_MIDDLE);
            ContentAreaStub.setBorderMode(ContentAreaStub.STYLE_THICK);
            StatusZone.setVisible(true);
            MirrorPainterSender.sendEnabled(true);
        }
        else if (mode == MODE_WINDOWED)
        {
            CommandSet.setCommandMode(CommandSet.POS_LEFT);
            ContentAreaStub.setBorderMode(ContentAreaStub.STYLE_THIN);
            StatusZone.setVisible(false);
            MirrorPainterSender.sendEnabled(false);
        }
        else if (mode == MODE_NORMAL)
        {
            CommandSet.setCommandMode(CommandSet.POS_LEFT);
            ContentAreaStub.setBorderMode(ContentAreaStub.STYLE_NONE);
            StatusZone.setVisible(false);
            MirrorPainterSender.sendEnabled(false);
        }
    }
    
    /**
     * Get the current screen mode.
     * 
     * @return the mode last set
     */
    public static int getScreenMode()
    {
        return mode;
    }
}
