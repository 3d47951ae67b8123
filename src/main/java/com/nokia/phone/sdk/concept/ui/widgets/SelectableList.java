/*
 * A cursor over the text of a TextZone. position is an index into the text, kept between 0 and
 * length(), and the line holding it is found through getFirstVisible. Keys -1 to -4 move the
 * cursor by a character or by a line, wrapping at the ends, and scrolling keeps the cursor's line
 * among the visible lines. When direction is 1, line starts are compared against count minus
 * position and rows are drawn upward from the bottom. Painting hands the cursor's screen point to
 * a LineWidget renderer, using part 1 after a change and part 2 otherwise.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class SelectableList extends TextZone
{
    /**
     * This is the cursor index into the text, and both setPosition and layoutText clamp it to
     * 0..length().
     */
    protected int position;
    protected LineWidget renderer = new LineWidget();
    /**
     * Set by every cursor change and cleared by paintText, this flag makes the next paint use
     * renderer part 1.
     */
    protected boolean dirty = false;
    public static boolean repaintNeeded = false;

    public SelectableList()
    {
    }

    public LineWidget getRenderer()
    {
        return this.renderer;
    }

    public void setRenderer( LineWidget renderer ) {
        this.renderer = renderer;
    }

    public void setSelection( int position, int size ) {
        int start;
        // When direction is 1, size is taken as the absolute position and the line is ignored.
        if ( direction == 1 )
        {
            setPosition( size );
            return;
        }

        start = getLineStart( position );
        int length = getLineLength( position );

        // Otherwise the cursor goes size chars into the line, capped at the line's last char; for
        // example, a line starting at 20 with length 6 and size 9 gives 25.
        if ( size > length )
            setPosition( start + length - 1 );
        else
            setPosition( start + size );
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition( int position) {
        this.position = position;
        if ( this.position < 0)
            this.position = 0;

        if ( this.position > length() )
            this.position = length();

        dirty = true;
        // revision is bumped on every call, even when the clamped value equals the old one.
        revision++;
    }

    public int getFirstVisible() {
        if ( direction == 1 ) {
            // last line reached before the first line start beyond the cursor
            int line = 0;
            // For example, with starts 0, 10 and 20, count 30 and position 25, count - position is
            // 5 and the loop breaks at j = 1. With no larger start it returns the last line, and
            // with no lines it returns 0.
            for ( int j = 0; j < lineCount; ++j ) {
                line = j;
                if ( lineStarts[j] > count - position ) break;
            }
            return line;
        }

        // Otherwise the cursor's own line is found from its index.
        return findLineForIndex( position );
    }

    public synchronized void paintItems( GDIGraphics g, int part ) {
        int firstLine = getFirstVisible();

        int lineStart;
        if ( direction == 1 ) {
            lineStart = count - lineStarts[firstLine];
        } else {
            lineStart = getLineStart( firstLine );
        }

        int offsetInLine = position - lineStart;

        // Nothing is drawn when the cursor's line is scrolled out of view.
        if ( firstLine < scrollOffset ) return;
        if ( firstLine >= scrollOffset + visibleLineCount ) return;

        firstLine -= scrollOffset;

        int drawX, drawY;
        if ( direction == 1 ) {
            // When direction is 1, rows stack upward from the bottom of the bounds.
            drawY = boundsY + boundsHeight - firstLine * lineHeight - lineHeight;
        } else {
            drawY = boundsY + firstLine * lineHeight;
        }

        // With alignment 4, x is the left bound plus the width of the chars before the cursor in
        // its line.
        if ( alignment == 4 ) {
            drawX = boundsX + measureChars( lineStart, offsetInLine );
        } else {
            // offset measured back from the right edge of the bounds
            int lineLength = getLineLength( getFirstVisible() );
            int offset;
            // A cursor before its line start sits 1 pixel inside the right edge. Otherwise the
            // code measures lineLength minus the column; for example, a line of 8 with the cursor
            // 3 in measures 5 chars, plus 1.
            if ( position < lineStart )
                offset = 1;
            else
                offset = measureChars( lineStart, lineLength - ( position - lineStart ) ) + 1;

            drawX = boundsX + boundsWidth - offset;
        }

        renderer.paint( g, part, position, (short)drawX, (short)drawY, (short)lineHeight, this );
    }

    protected void paintText( GDIGraphics g ) {
        super.paintText( g );
        // The first paint after a change uses part 1 and clears the flag, and later paints use
        // part 2.
        if ( dirty ) {
            dirty = false;
            paintItems( g, 1 );
        } else {
            paintItems( g, 2 );
        }
    }

    protected void layoutText( int width ) {
        super.layoutText( width );

        // Wrapping can change the length, so the position is clamped here directly, leaving dirty
        // and revision untouched.
        if ( position < 0 ) position = 0;
        if ( position > length() ) position = length();
    }

    public boolean handleKeyCode( int key ) {
        // Keys -4 and -3 move the cursor one char forward or back, and -2 and -1 move it one line
        // forward or back. All four mark the list dirty, and any other key returns false.
        switch ( key ) {
        case -4:
            moveCursor( 1 );
            dirty = true;
            return true;
        case -3:
            moveCursor( -1 );
            dirty = true;
            return true;
        case -2:
            scrollBy( 1 );
            dirty = true;
            return true;
        case -1:
            scrollBy( -1 );
            dirty = true;
            return true;
        default:
            return false;
        }
    }

    public void scrollBy( int lines ) {
        int firstVisibleLine = getFirstVisible();
        int firstVisibleLineLength = getLineLength( firstVisibleLine );
        int startIndex = getLineStart( firstVisibleLine );
        // offset keeps the cursor's column, so the target line gets the same column when that line
        // is long enough.
        int offset = position - startIndex;
        int linePosition;

        // When direction is 1 the line order is reversed, so a positive count moves to a lower
        // line index.
        if ( direction == 1 )
            linePosition = firstVisibleLine - lines;
        else
            linePosition = firstVisibleLine + lines;

        if ( linePosition < 0 )
            linePosition = lineCount + linePosition;

        if ( linePosition >= lineCount )
            linePosition = Math.abs( linePosition % lineCount );

        if ( direction == 1 ) {
            int selectionOffset = count - lineStarts[firstVisibleLine];
            // When direction is 1, offset is recomputed from the end of the text and clamped to
            // 0..count. setSelection then uses it directly as the position.
            offset = count - getLineStart( linePosition ) - ( selectionOffset + firstVisibleLineLength - position );

            if ( offset < 0 ) offset = 0;
            if ( offset > count ) offset = count;

            setSelection( linePosition, offset );
        } else {
            setSelection( linePosition, offset );
        }

        // Scrolling goes only as far as needed to make the target line the first or the last
        // visible one.
        if ( linePosition < scrollOffset )
        {
            setScrollOffset( linePosition );
        } else if ( linePosition >= scrollOffset + visibleLineCount )
        {
            setScrollOffset( linePosition - visibleLineCount + 1 );
        }
    }

    public void setBounds( short x, short y, short width, short height ) {
        super.setBounds( x, y, width, height );

        // When all lines fit in the bounds, the scroll offset resets to 0.
        if ( getLineCount() * lineHeight <= boundsHeight ) setScrollOffset( 0 );
    }

    public void moveCursor( int lines ) {
        int linePosition = getFirstVisible();

        int newPosition = position + lines;

        // Character moves wrap; for example, with length 10, moving -1 from 0 gives 10 and moving
        // 1 from 10 gives 0.
        if ( newPosition < 0 )
            newPosition = length() + newPosition + 1;

        if ( newPosition > length() ) {
            newPosition = newPosition - length() - 1;
        }

        setPosition( newPosition );
        // The line is read again after the move because the cursor may have changed lines.
        linePosition = getFirstVisible();
        if ( linePosition < scrollOffset ) {
            setScrollOffset( linePosition );
        } else if ( linePosition >= scrollOffset + visibleLineCount ) {
            setScrollOffset( linePosition - visibleLineCount + 1 );
        }
    }

    public synchronized void appendChar( char c ) {
        // A char is written only when getMark is -1 or count + 1 does not exceed it. The new char
        // overwrites the one at the cursor, and the cursor then advances, wrapping as moveCursor
        // does.
        if ( getMark() == -1 || count + 1 <= getMark() ) {
            overwriteChar( c, position );
            moveCursor( 1 );
        }
    }

    public synchronized void backspace() {
        // Nothing happens at the start of the text or when the text is empty. Otherwise the cursor
        // steps back first, and the char now under it is removed.
        if ( position == 0 || length() == 0 ) return;
        moveCursor( -1 );
        removeAt( position );
    }

    public synchronized void ensureVisible()
    {
        if ( length() == 0 ) removeAt( position );
    }
}
