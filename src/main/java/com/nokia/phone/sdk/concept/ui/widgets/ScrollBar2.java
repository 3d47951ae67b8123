package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * Vertical scroll bar with an up button, a down button and a thumb.
 *
 */
public class ScrollBar2 extends WidgetContainer
{
    /** Mirror target. */
    private static String targetName = decodeString4(""); //$NON-NLS-1$

    public static int padding;
    public static int offset;

    private static GDIImage trackImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage upArrowImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage upArrowPressedImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage downArrowImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage downArrowPressedImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage thumbTopImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage thumbBottomImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage thumbMiddleImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$
    private static GDIImage thumbImage = new GDIImage(decodeString4(""), false); //$NON-NLS-1$

    private static final int[] upArrowSize = { 20, 26 };
    private static final int[] downArrowSize = { 20, 26 };
    private static final int[] thumbTopSize = { 20, 16 };
    private static final int[] thumbMiddleSize = { 20, 14 };
    private static final int[] thumbBottomSize = { 20, 16 };
    private static final int[] trackSize = { 20, 242 };
    private static final int[] minThumbSize = { 20, 20 };

    private ImageButton upButton = new ImageButton();
    private ImageButton downButton;
    private int scrollRange;
    private int visibleRange;
    private int position;

    /** Scroll step. */
    private int step;

    public ScrollBar2()
    {
        upButton.setImages(upArrowImage, upArrowPressedImage);
        addChild(upButton);
        downButton = new ImageButton();
        downButton.setImages(downArrowImage, downArrowPressedImage);
        addChild(downButton);
        step = 1;
    }

    /**
     * Sets the <CODE>ItemListener2</CODE> of the up and down buttons.
     * 
     * @param l <CODE>ItemListener2</CODE>
     */
    public void addListener(ItemListener2 l)
    {
        upButton.setListener(l);
        downButton.setListener(l);
    }

    /**
     * Returns up button from scroll bar.
     * 
     * @return Up button
     */
    public ImageButton getUpButton()
    {
        return upButton;
    }

    /**
     * Returns down button from scroll bar.
     * 
     * @return Down button
     */
    public ImageButton getDownButton()
    {
        return downButton;
    }

    /**
     * Sets the step of the scroll bar.
     * 
     * @param step the step to set.
     */
    public void setStep(int step)
    {
        this.step = step;
    }

    /**
     * @param position the position to set.
     * @param scrollRange Total scroll range
     * @param visibleRange Visible range
     */
    public void setRange(int position, int scrollRange, int visibleRange)
    {
        this.scrollRange = scrollRange;
        this.visibleRange = visibleRange;
        this.position = position;
    }

    public void paint(GDIGraphics aGraphics)
    {
        short oldClipX = aGraphics.getClipX();
        short oldClipY = aGraphics.getClipY();
        short oldClipW = aGraphics.getClipWidth();
        short oldClipH = aGraphics.getClipHeight();

        aGraphics.setClip(getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());

        paintThumb(aGraphics);
        upButton.paint(aGraphics);
        downButton.paint(aGraphics);

        aGraphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public void onLayout()
    {
        super.onLayout();

        // Stores bounds of up button
        upButton.storeBounds(0, 0, upButton.getWidth(), upButton.getPreferredHeight());

        // Stores bounds of down button
        downButton.storeBounds(0, getBoundsHeight() - downButton.getPreferredHeight(),
                downButton.getWidth(), downButton.getPreferredHeight());
    }

    public int getWidth()
    {
        return thumbImage.getWidth();
    }

    public int getPreferredHeight()
    {
        return upArrowImage.getHeight() + downArrowImage.getHeight() + thumbImage.getHeight();
    }

    public void paintThumb(GDIGraphics aGraphics)
    {
        int[] thumb = computeThumb(visibleRange, scrollRange, visibleRange, position);
        int offset = thumb[0];
        int length = thumb[1];

        // Clear background
        aGraphics.setColor(0xFFFFFFFF);
        aGraphics.fillRect(getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());

        // Draw track
        aGraphics.drawImage(trackImage, getAbsoluteX(), getAbsoluteY(), 20);

        // A length of 100 is replaced by the whole scroll range
        if (length == 100)
        {
            length = scrollRange;
        }

        // Short thumb: draw it as a single image
        if (length <= minThumbSize[1])
        {
            aGraphics.drawImage(thumbImage, getAbsoluteX(), getAbsoluteY() + offset, 20);
        }
        else
        {
            // Draw top thumb
            aGraphics.drawImage(thumbTopImage, getAbsoluteX(), getAbsoluteY() + offset, 20);

            int thumbLen = length - thumbTopSize[1] - thumbBottomSize[1];
            int y = getAbsoluteY() + offset + thumbTopSize[1];

            // Draw middle thumb
            while (thumbLen > 0)
            {
                aGraphics.drawImage(thumbMiddleImage, getAbsoluteX(), y, 20);
                y += thumbMiddleSize[1];
                thumbLen -= thumbMiddleSize[1];
            }

            // Draw bottom thumb
            aGraphics.drawImage(thumbBottomImage, getAbsoluteX(), getAbsoluteY() + offset + length
                    - thumbBottomSize[1], 20);
        }
    }

    /**
     * Compute the position of the thumb.
     * 
     * @param scrollSize Size of the scrollable element
     * @param scrollRange Total length of the scrollable element, including what cannot be
     *            displayed
     * @param screenSize Size of the visible area used for displaying a scrollable element
     * @param pos Position
     * @return The computed offset and length of the thumb
     */
    public static int[] computeThumb(int scrollSize, int scrollRange, int screenSize, int pos)
    {
        int[] result = { 0, 0 };

        MirrorConnection mcnx = MEMirrorConnectionPool.getInstance().getConnection(1);
        mcnx.reserve();
        try
        {
            MirrorOutputStream o = mcnx.getMirrorOutput();
            MirrorInputStream in = mcnx.getMirrorInput();
            byte[] target = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString4(""), //$NON-NLS-1$
                    false);
            o.write(target);
            o.writeInt(scrollSize);
            o.writeInt(scrollRange);
            o.writeInt(screenSize);
            o.writeInt(pos);
            o.flush();
            in.readResponseHeader();
            if (!in.isError())
            {
                result = in.readIntArray();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            mcnx.release();
        }

        return result;
    }

    private static String decodeString4(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
