/*
 * Paints a framed title bar out of edge, corner and icon images. The two top icons and two bottom
 * corners are placed at fixed spots, and the top, left, right and bottom edges are tiled between
 * them. Each tile loop clips to the span still left, so the last tile is cut off at its end, and
 * the saved clip is restored afterwards. A non-null title selects the focus variants of the top
 * edge and icons, and a non-empty title is drawn fitted between the text insets. The constructor
 * loads all images and the font into static fields, so each new TitleBar replaces them for every
 * instance.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.javax.microedition.lcdui.Command;

public class TitleBar extends Window2
{
    static GDIImage rightIconFocus;
    static GDIImage leftIconFocus;
    static GDIImage rightIcon;
    static GDIImage leftIcon;
    static GDIImage bottomLeftCorner;
    static GDIImage bottomRightCorner;
    static GDIImage bottomEdge;
    static GDIImage topEdgeFocus;
    static GDIImage leftEdge;
    static GDIImage rightEdge;
    static GDIImage topEdge;
    static GDIFont titleFont;
    public static final int TEXT_INSET = 29;
    /**
     * Null selects the plain images and draws no text; an empty string still selects the focus
     * images but draws no text.
     */
    private String title;

    public TitleBar(String title)
    {
        this.title = title;
        rightIconFocus = new GDIImage( decodeString(""), false );
        leftIconFocus = new GDIImage( decodeString(""), false );
        rightIcon = new GDIImage( decodeString(""), false );
        leftIcon = new GDIImage( decodeString(""), false );
        bottomLeftCorner = new GDIImage( decodeString(""), false );
        bottomRightCorner = new GDIImage( decodeString(""), false );
        topEdgeFocus = new GDIImage( decodeString(""), false );
        topEdge = new GDIImage( decodeString(""), false );
        bottomEdge = new GDIImage( decodeString(""), false );
        leftEdge = new GDIImage( decodeString(""), false );
        rightEdge = new GDIImage( decodeString(""), false );
        titleFont = new GDIFont( 0, 1, 16 );
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setCommands(Command[] commands)
    {
    }

    public void paint( GDIGraphics g )
    {
        int m = Widget.controlFlag;
        
        int width = this.width;
        int height = this.height;
        
        // Saved clip, restored after each tiled strip because every tile loop narrows the clip
        // with setClip.
        short clipX = g.getClipX();
        short clipY = g.getClipY();
        short clipWidth = g.getClipWidth();
        short clipHeight = g.getClipHeight();
        
        GDIImage topEdge_ = ( this.title == null ? TitleBar.topEdge : TitleBar.topEdgeFocus );
        GDIImage leftIconImg = ( this.title == null ? TitleBar.leftIcon : TitleBar.leftIconFocus );
        GDIImage rightIconImg = ( this.title == null ? TitleBar.rightIcon : TitleBar.rightIconFocus );

        g.setColor( UIConstants.WHITE_COLOR );
        // Background is filled in two parts: the area right of the left edge, from below the top
        // edge to above the bottom corners, and the bottom strip between the two corners.
        g.fillRect( this.x + TitleBar.leftEdge.getWidth(), this.y + topEdge_.getHeight(), width - TitleBar.leftEdge.getWidth(), height - topEdge_.getHeight() - TitleBar.bottomLeftCorner.getHeight() );
        g.fillRect( this.x + TitleBar.bottomLeftCorner.getWidth(), this.y + height - TitleBar.bottomLeftCorner.getHeight(), width - TitleBar.bottomLeftCorner.getWidth() - TitleBar.bottomRightCorner.getWidth(), TitleBar.bottomLeftCorner.getHeight() );
        g.drawImage( leftIconImg, this.x, this.y, 20 );
        g.drawImage( rightIconImg, this.x + width - rightIconImg.getWidth(), this.y, 20 );
        g.drawImage( TitleBar.bottomRightCorner, this.x + width - TitleBar.bottomRightCorner.getWidth(), this.y + height - TitleBar.bottomRightCorner.getHeight(), 20 );
        g.drawImage( TitleBar.bottomLeftCorner, this.x, this.y + height - TitleBar.bottomLeftCorner.getHeight(), 20 );
        
        // Top edge, tiled between the two icons
        int remaining = width - leftIconImg.getWidth() - rightIconImg.getWidth();
        int pos = this.x + leftIconImg.getWidth();
        
        while ( true )
        {
            // Example: width 100, icons 20 wide, tile 25 gives remaining 60 from x+20; tiles go at
            // x+20, x+45 and x+70, and the last is cut to 10 pixels because the clip's right side
            // stays at x+80.
            if ( remaining > 0 )
            {
                g.setClip( pos, g.getClipY(), remaining, g.getClipHeight() );
                g.drawImage( topEdge_, pos, this.y, 20 );
                pos += topEdge_.getWidth();
                remaining -= topEdge_.getWidth();

                if ( m != 0 )
                {
                    break;
                }

                continue;
            }

            g.setClip( clipX, clipY, clipWidth, clipHeight );
            break;
        }
        
        // Left edge, tiled below the left icon
        int remainingY = height - TitleBar.bottomLeftCorner.getHeight() - leftIconImg.getHeight();
        int posY = this.y + leftIconImg.getHeight();
        int tileHeight = TitleBar.leftEdge.getHeight();
        int edgeX;
        
        while ( true )
        {
            if ( remainingY > 0 )
            {
                edgeX = tileHeight;

                if ( m != 0 )
                {
                    break;
                }

                // A tile of zero height would never shrink remainingY, so tiling runs only while
                // the tile has height; otherwise the loop falls through to restore the clip.
                if ( tileHeight > 0 )
                {
                    g.setClip( this.x, posY, g.getClipWidth(), remainingY );
                    g.drawImage( TitleBar.leftEdge, this.x, posY, 20 );
                    posY += tileHeight;
                    remainingY -= tileHeight;
                    continue;
                }
            }

            g.setClip( clipX, clipY, clipWidth, clipHeight );
            // The right edge starts below the right icon and stops above the bottom-right corner,
            // at the x where the edge image meets the right border.
            remainingY = height - rightIconImg.getHeight() - TitleBar.bottomRightCorner.getHeight();
            posY = this.y + rightIconImg.getHeight();
            tileHeight = TitleBar.rightEdge.getHeight();
            edgeX = this.x + width - TitleBar.rightEdge.getWidth();
            break;
        }
        
        // Right edge, tiled below the right icon
        while ( true )
        {
            if ( remainingY > 0 )
            {
                remaining = tileHeight;

                if ( m != 0 )
                {
                    break;
                }

                if ( tileHeight > 0 )
                {
                    g.setClip( edgeX, posY, g.getClipWidth(), remainingY );
                    g.drawImage( TitleBar.rightEdge, edgeX, posY, 20 );
                    posY += tileHeight;
                    remainingY -= tileHeight;
                    continue;
                }
            }

            g.setClip( clipX, clipY, clipWidth, clipHeight );
            // The bottom edge spans the gap between the two bottom corners.
            remaining = width - TitleBar.bottomLeftCorner.getWidth() - TitleBar.bottomRightCorner.getWidth();
            break;
        }
        
        // Bottom edge, tiled between the two corners
        pos = this.x + TitleBar.bottomLeftCorner.getWidth();
        
        while ( true )
        {
            if ( remaining > 0 )
            {
                g.setClip( pos, g.getClipY(), remaining, g.getClipHeight() );
                g.drawImage( TitleBar.bottomEdge, pos, this.y + height - TitleBar.bottomEdge.getHeight(), 20 );
                pos += TitleBar.bottomEdge.getWidth();
                remaining -= TitleBar.bottomEdge.getWidth();

                if ( m != 0 )
                {
                    break;
                }

                continue;
            }

            g.setClip( clipX, clipY, clipWidth, clipHeight );
            break;
        }
        
        if ( m == 0 )
        {
            if (this.title != null)
            {
                if ( this.title.length() > 0 )
                {
                    g.setColor( UIConstants.SHADOW_COLOR );
                    g.setFont( titleFont );

                    // 58 is twice TEXT_INSET, leaving equal margins on both sides; vertically the
                    // text is centered in a 24-pixel band starting 10 pixels down, so a font 16
                    // pixels high lands at y+14.
                    String fitText = TextWrapper.fitText( this.title.toCharArray(), titleFont, width - 58 );
                    g.drawString( fitText, this.x + TEXT_INSET, this.y + 10 + ( 24 - titleFont.getHeight() ) / 2, 20);
                }
            }
            
            g.setClip( clipX, clipY, clipWidth, clipHeight );
        }
        
        // Changes the shared control flag while the prototype flag is set
        if ( PrototypeState.enabled != 0 )
        {
            m++;
            Widget.controlFlag = m;
        }
    }

    /**
     * Output has the same length as the input, and applying it twice gives back the input, since
     * XOR with the same key at each position undoes itself.
     */
    private static String decodeString( String txt )
    {
        char[] tmp = txt.toCharArray();
        int length = tmp.length;
        int i = 0;

        // XOR each character with a five-value repeating key
        while (i < length)
        {
            int key;

            switch (i % 5) 
            {
            case 0:
                key = 14;
                break;
            case 1:
                key = 103;
                break;
            case 2:
                key = 7;
                break;
            case 3:
                key = 64;
                break;
            default:
                key = 122;
                break;
            }

            tmp[i] = (char) (tmp[i] ^ key);
            i++;
        }
        
        return new String(tmp);
    }    
}
