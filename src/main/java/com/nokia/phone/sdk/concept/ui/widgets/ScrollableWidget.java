/*
 * Framed window that scrolls into place: showing it starts a ScrollTask that moves it up to minY,
 * and hiding it resets y so the next showing starts lower again. While hidden, setBounds only
 * records the target geometry without repainting; while visible it goes through Window2.setBounds,
 * which repaints the old and new areas. paint draws the layered frame first and then paintContent,
 * which subclasses override.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class ScrollableWidget extends Window2
{
    /**
     * Each inset is read as {dx, dy, dw, dh}, added to the widget's x, y, width and height by
     * paintFrame.
     */
    public static final int[] outerInset;
    public static final int[] middleInset;
    public static final int[] innerInset;
    public static final int COLOR_BORDER_GRAY = -6710887;
    public static final int COLOR_BORDER_BLUE = -8947849;
    public static final int COLOR_SHADOW = -16777216;
    public static final int COLOR_BLACK = -16777216;
    public static final int COLOR_WHITE = -1;
    public static final int COLOR_FOCUS = -7816193;
    public static final int COLOR_DISABLED = -11184811;
    public static final int HEADER_PADDING = 3;
    public static final int FOOTER_PADDING = 3;
    public static final int ICON_SIZE = 10;
    public static final int SCROLL_STEP = 5;
    protected int pendingX;
    protected int minY;
    protected boolean running;

    static 
    {
        outerInset = new int[]{};
        middleInset = new int[]{};
        innerInset = new int[]{};
    }
    
    public void setInsets(int[] i)
    {
    }

    public void stop()
    {
        this.running = true;
    }

    public void setVisible(boolean visible)
    {
        int m = Widget.controlFlag;
        
        super.setVisible(visible);
        
        if (m == 0)
        {
            if (!visible)
            {
                // Start again from y = 190 the next time it is shown
                this.running = false;
                this.y = 190;
                
                return;
            }
        }
        
        // Reached when showing, or with a nonzero flag; each such call starts another scrolling
        // thread.
        new Thread(new ScrollTask(this, null)).start();
    }

    public void setBounds(int x, int y, int width, int height)
    {
        ScrollableWidget widget = this;
        int m = Widget.controlFlag;
        if ( m == 0 )
        {
            // Visible windows go through Window2.setBounds, so the scroll steps taken by
            // ScrollTask repaint each old and new position.
            if ( widget.isVisible() )
            {
                super.setBounds( x, y, width, height );
                
                return;
            }
            // While hidden, x is kept in pendingX and y in minY, the stop point ScrollTask scrolls
            // toward; width and height are stored directly and nothing is repainted.
            this.pendingX = x;
            this.minY = y;
            this.width = width;
            widget = this;
        }
        widget.height = height;
    }

    public void paint( GDIGraphics g )
    {
        this.paintFrame( g );
        this.paintContent( g );
    }

    public void paintContent( GDIGraphics g )
    {
    }

    /**
     * Paints from the outside in: white fill, blue outer outline, gray middle outline, black inner
     * outline, then a white fill one pixel inside the inner outline so content starts on a clear
     * background.
     */
    public void paintFrame( GDIGraphics g )
    {
        g.setColor( COLOR_WHITE );
        g.fillRect( this.x, this.y, this.width, this.height );
        g.setColor( COLOR_BORDER_BLUE );
        g.drawRect( this.x + outerInset[0], this.y + outerInset[1], this.width + outerInset[2], this.height + outerInset[3] );
        g.setColor( COLOR_BORDER_GRAY );
        g.drawRect( this.x + middleInset[0], this.y + middleInset[1], this.width + middleInset[2], this.height + middleInset[3] );
        g.setColor( COLOR_BLACK );
        g.drawRect( this.x + innerInset[0], this.y + innerInset[1], this.width + innerInset[2], this.height + innerInset[3] );
        g.setColor( COLOR_WHITE );
        g.fillRect( this.x + (innerInset[0] + 1), this.y + (innerInset[1] + 1), this.width + innerInset[2] - 1, this.height + innerInset[3] - 1 );
    }
}
