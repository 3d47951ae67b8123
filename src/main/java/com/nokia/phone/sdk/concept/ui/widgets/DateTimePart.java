/*
 * Models one numeric field of a date or time editor. Typed digits gather in a buffer until the
 * field's width is reached (four for a year, two otherwise); the entry is then checked against min
 * and max and either stored or dropped. While digits are pending, getText, isValid and deselection
 * all work on the partial entry rather than the stored value. measure and draw use the same
 * widths, a 1-pixel margin on each side of the text followed by the separator, so a caller can lay
 * fields out with measure and then draw them with draw.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * One editable field of a date or a time (minute, hour, day, month or year) with the separator
 * characters drawn after it. Digits are typed into the selected field; once it holds all its
 * digits the entry is checked against the field's range and taken as the value.
 */
public class DateTimePart
{
    public static final int MINUTE = 1;
    public static final int HOUR = 2;
    public static final int DAY = 3;
    public static final int MONTH = 4;
    /** A year has no range: min and max are not checked. */
    public static final int YEAR = 5;

    private final int type;
    private final int min;
    private final int max;
    private final int digits;
    private int value;
    private String separator = "";
    private boolean selected;
    /** Digits typed since the field was selected, or null. */
    private StringBuffer entry;

    public DateTimePart( int type, int min, int max, boolean selected )
    {
        this.type = type;
        this.min = min;
        this.max = max;
        // A new field starts at its minimum, so it shows a value before anything is typed.
        this.value = min;
        this.selected = selected;
        // Width in digits: a complete entry needs this many key presses, and getText pads the
        // value to it.
        this.digits = type == YEAR ? 4 : 2;
    }

    public void addSeparator( char c )
    {
        // Each call adds one character, so a separator of ':' followed by ' ' takes two calls.
        separator += c;
    }

    public int getType()
    {
        return type;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue( int value )
    {
        // The value is stored without a range check, and any digits in progress are discarded.
        this.value = value;
        entry = null;
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Deselecting ends the entry: a valid partial entry becomes the value, an invalid one is dropped.
     */
    public void setSelected( boolean selected )
    {
        if ( !selected && entry != null )
        {
            // Example: an hour field with only '7' typed takes 7 on deselection if 7 lies in min
            // .. max; otherwise the old value stays.
            if ( isValid() )
            {
                value = Integer.parseInt( entry.toString() );
            }
            entry = null;
        }
        this.selected = selected;
    }

    private boolean inRange( int v )
    {
        return type == YEAR || v >= min && v <= max;
    }

    /** Whether the value, or the entry being typed, lies in the field's range. */
    public boolean isValid()
    {
        // A pending entry is parsed as typed, so a single '0' in a day field with min 1 reads as 0
        // and is invalid.
        return inRange( entry != null ? Integer.parseInt( entry.toString() ) : value );
    }

    /**
     * Types a digit into the field.
     *
     * @return 0 while more digits may follow, 1 when the field is complete and valid, -1 when the
     *         completed entry is out of range (it is dropped and the value kept)
     */
    public int handleKey( char c )
    {
        if ( entry == null )
        {
            entry = new StringBuffer( digits );
        }
        entry.append( c );
        if ( entry.length() < digits )
        {
            return 0;
        }
        // Example for a month field with range 1 .. 12: '1' returns 0; a following '3' makes 13,
        // which is out of range, so -1 is returned and the month stays as it was; typing '0' then
        // '7' would instead store 7 and return 1.
        int typed = Integer.parseInt( entry.toString() );
        // The buffer is cleared before the range test, so the next key always starts a fresh entry
        // whatever the outcome.
        entry = null;
        if ( !inRange( typed ) )
        {
            return -1;
        }
        value = typed;
        return 1;
    }

    /** The value with leading zeros, or the digits typed so far. */
    public String getText()
    {
        if ( entry != null )
        {
            return entry.toString();
        }
        String s = String.valueOf( value );
        // Pads with zeros to the field width: value 5 gives "05" and a year of 7 gives "0007". A
        // pending entry is shown unpadded.
        while ( s.length() < digits )
        {
            s = "0" + s;
        }
        return s;
    }

    public int measure( GDIFont font )
    {
        // The 2 pixels are the two 1-pixel margins that draw leaves, one before the text and one
        // between the text and the separator.
        return font.stringWidth( getText() + separator ) + 2;
    }

    /**
     * Draws the field at (x, y), the text highlighted when selected.
     *
     * @return the width drawn, as measure gives it
     */
    public int draw( GDIGraphics g, int x, int y )
    {
        GDIFont font = g.getFont();
        String text = getText();
        if ( selected )
        {
            // The highlight spans the text and its two margins but not the separator.
            g.setColor( 0xFF0851DE );
            g.fillRect( x, y, font.stringWidth( text ) + 2, font.getHeight() );
        }
        g.setColor( selected ? UIConstants.WHITE_COLOR : UIConstants.SHADOW_COLOR );
        g.drawString( text, x + 1, y, 20 );
        g.setColor( UIConstants.SHADOW_COLOR );
        g.drawString( separator, x + 2 + font.stringWidth( text ), y, 20 );
        // Returning measure keeps the advance identical to what layout code got from measure.
        return measure( font );
    }
}
