/*
 * A bordered panel whose top edge becomes a title strip when text is set. The strip is a left cap
 * image, a middle image tiled across, a right cap, and the text fitted into the space between the
 * caps. The strip images and the font are static and shared by all buttons. The top inset is kept
 * at least as tall as the right image, so content sits below the strip, and the text is drawn
 * black, 5 pixels past the left cap unless setCentered is on.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

public class TextButton extends BorderedPanel
{
    public static GDIImage leftImage;
    public static GDIImage middleImage;
    public static GDIImage rightImage = new GDIImage( decode( "" ), true );
    public static GDIFont font;
    protected String text;
    /**
     * Each instance copies the static font when it is created, so assigning a new value to font
     * later does not reach existing buttons.
     */
    protected GDIFont textFont = font;
    protected boolean centered;
    public static int instances = 0;

    static
    {
        // Static initializers run in textual order, so rightImage is built before these two images
        // and the size-16 font.
        leftImage = new GDIImage( decode( "" ), true );
        middleImage = new GDIImage( decode( "" ), true );
        font = new GDIFont( 0, 1, 16 );
    }

    public TextButton()
    {
        // The top inset starts at the title strip height, which is the right image's height.
        insets[0] = rightImage.getHeight();
        centered = false;
    }

    public void setCentered( boolean flag )
    {
        centered = flag;
        // The flag affects only later paints, and a visible button also calls close on itself.
        if ( !visible )
            return;
        close( (Object) this );
    }

    public void paintTopEdge( GDIGraphics g )
    {
        // Without text, the panel's ordinary top edge is drawn.
        if ( text == null )
        {
            super.paintTopEdge( g );
            return;
        }
        int startX = x;
        int startY = y;
        g.drawImage( leftImage, startX, startY, 20 );
        startX += leftImage.getWidth();
        int endX = x + width - rightImage.getWidth();
        // Middle tiles are drawn left to right up to endX. A tile that would overrun is pulled
        // back to end at endX, overlapping the previous tile, and no tile starts left of the left
        // cap; for example, from 10 to 50 with tiles 15 wide, tiles are drawn at 10, 25 and 35.
        for ( int segWidth = middleImage.getWidth(); startX < endX; startX += segWidth )
        {
            if ( startX + segWidth > endX )
                startX = endX - segWidth;
            if ( startX < x + leftImage.getWidth() )
                startX = x + leftImage.getWidth();
            g.drawImage( middleImage, startX, startY, 20 );
        }

        g.drawImage( rightImage, x + width - rightImage.getWidth(), startY, 20 );
        // The label is fitted to the width between the caps, less 5 pixels of padding.
        String label = TextWrapper.fitText( text.toCharArray(), textFont, width - leftImage.getWidth() - rightImage.getWidth() - 5 );
        // Vertical centering uses the left image's height.
        int textY = y + leftImage.getHeight() / 2 - textFont.getHeight() / 2;
        int textX = 0;
        if ( centered )
        {
            // Centered text is placed around the middle of the whole button, not the middle of the
            // space between the caps.
            textX = x + width / 2 - textFont.stringWidth( label ) / 2;
        } else
        {
            textX = x + leftImage.getWidth() + 5;
        }
        g.setColor( 0xff000000 );
        g.setFont( textFont );
        g.drawString( label, textX, textY, 20 );
    }

    public void setButtonInsets( int top, int left, int bottom, int right )
    {
        // The top inset never drops below the title strip height, whatever top value is passed.
        super.setInsets( Math.max( top, rightImage.getHeight() ), left, bottom, right );
    }

    public void setText( String text )
    {
        // Clearing the text shrinks the top inset to the top-right corner height, since no strip
        // is drawn; setting new text later does not restore it.
        if ( text == null )
            insets[0] = topRightCorner.getHeight();
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    // XOR with a repeating five-value key
    private static String decode( String s )
    {
        // Uses the same scheme as DialogBase.decode but with its own five key values, so index 3
        // here takes 10.
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
            case 0:
                key = 118;
                break;
            case 1:
                key = 22;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 10;
                break;
            default:
                key = 108;
                break;
            }
            chars[i] = (char)( chars[i] ^ key );
        }
        return new String( chars );
    }
}
