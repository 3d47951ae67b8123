/*
 * Shows a window of TextHolder rows held in a Vector. selected is the index of the highlighted row
 * and topIndex the first row drawn; scrollBy keeps selected inside topIndex .. topIndex +
 * getVisibleCount() - 1. Key presses move the selection, and the release of key -5 or a pointer
 * press reports the selected row through ItemCallback.onChanged. paint hands each visible row to
 * TextItemPainter.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * The scrolling list of text rows inside a DialogBase. Up and down move the selection, scrolling
 * the rows so it stays in view; select (or a press on a row) reports the row to the listener.
 */
public class ItemList extends Widget
{
    public int textColor = 0xff000000;
    public GDIFont font = new GDIFont( 0, 0, 0 );
    protected Vector items = new Vector( 5 );
    protected int selected;
    protected int topIndex;
    protected ItemCallback listener;
    protected TextItemPainter painter = new TextItemPainter();

    public void setListener( ItemCallback listener )
    {
        this.listener = listener;
    }

    public int getItemHeight()
    {
        return PopupDialog.rowHeight;
    }

    public void add( TextHolder item )
    {
        items.addElement( item );
    }

    public void clear()
    {
        // Selection and scroll position are reset as well, so neither points past an empty list.
        items.removeAllElements();
        selected = 0;
        topIndex = 0;
    }

    int getVisibleCount()
    {
        // At least one row counts as visible, so a list shorter than a row still shows and scrolls
        // to its selection; for example, height 100 with 30-pixel rows gives 3.
        return Math.max( height / getItemHeight(), 1 );
    }

    /**
     * Moves the selection by the number of rows, within the list, and scrolls it into view.
     */
    public void scrollBy( int rows )
    {
        if ( items.size() == 0 )
        {
            return;
        }
        // Clamped to the list, so scrolling past either end stops at the first or last row.
        selected = Math.max( 0, Math.min( items.size() - 1, selected + rows ) );
        if ( selected < topIndex )
        {
            topIndex = selected;
        }
        else if ( selected >= topIndex + getVisibleCount() )
        {
            // Example: 10 rows, 3 visible, topIndex 0 and selected 2. scrollBy(1) makes selected
            // 3, which is past the window, so topIndex becomes 3 - 3 + 1 = 1 and row 3 is the last
            // one shown.
            topIndex = selected - getVisibleCount() + 1;
        }
        refreshBounds();
    }

    public boolean keyPressed( int keyCode )
    {
        switch ( keyCode )
        {
        // -1 moves the selection one row back and -2 one row forward; other keys are left to the
        // caller.
        case -1:
            scrollBy( -1 );
            return true;
        case -2:
            scrollBy( 1 );
            return true;
        default:
            return false;
        }
    }

    public boolean keyReleased( int keyCode )
    {
        // Selection is reported on release, not press, and only when there is a row to report.
        if ( keyCode != -5 || items.size() == 0 )
        {
            return false;
        }
        fireSelected();
        return true;
    }

    public boolean pointerPressed( int x, int y )
    {
        // y is measured from the list's top edge, so the row is the scroll offset plus whole row
        // heights; a press below the last row is not handled.
        int row = topIndex + y / getItemHeight();
        if ( row >= items.size() )
        {
            return false;
        }
        selected = row;
        fireSelected();
        return true;
    }

    protected void fireSelected()
    {
        if ( listener != null )
        {
            // The listener gets both the row object and its index.
            listener.onChanged( (TextHolder) items.elementAt( selected ), selected );
        }
    }

    public void paint( GDIGraphics g )
    {
        int rowHeight = getItemHeight();
        // Only the rows in the visible window are drawn, each one row height below the previous
        // one, starting from the list's absolute position.
        int end = Math.min( items.size(), topIndex + getVisibleCount() );
        for ( int i = topIndex; i < end; i++ )
        {
            painter.drawItem( this, (TextHolder) items.elementAt( i ), g, getAbsoluteX(),
                    getAbsoluteY() + ( i - topIndex ) * rowHeight, width, rowHeight, i == selected, i == selected );
        }
    }
}
