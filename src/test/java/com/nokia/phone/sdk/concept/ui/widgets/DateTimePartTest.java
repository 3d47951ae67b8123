/*
 * Feeds digit keys to a DateTimePart and checks handleKey's result: 0 while the entry is partial,
 * 1 once the entry holds all its digits and is taken as the value, and -1 when a full entry is out
 * of range and dropped.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Typing digits into one field of a DateField. */
public class DateTimePartTest
{
    @Test
    public void fieldTakesTheEntryOnceItHoldsAllDigits()
    {
        DateTimePart month = new DateTimePart( DateTimePart.MONTH, 1, 12, false );
        month.addSeparator( '/' );
        month.setSelected( true );

        // '0' alone could still become 01 to 09, so it stays pending and is shown as typed; '9'
        // completes two digits, giving 9, which is shown zero-padded as 09.
        assertEquals( 0, month.handleKey( '0' ) );
        assertEquals( "0", month.getText() );
        assertEquals( 1, month.handleKey( '9' ) );
        assertEquals( 9, month.getValue() );
        assertEquals( "09", month.getText() );
    }

    @Test
    public void outOfRangeEntryIsDroppedAndTheValueKept()
    {
        DateTimePart month = new DateTimePart( DateTimePart.MONTH, 1, 12, false );
        month.setValue( 4 );
        month.setSelected( true );

        month.handleKey( '1' );
        // '1' then '3' makes 13, above the maximum of 12, so the entry is refused and 4 stays.
        assertEquals( -1, month.handleKey( '3' ) );
        assertEquals( 4, month.getValue() );
        // A partial entry out of range is invalid and dropped on deselection.
        month.handleKey( '0' );
        assertFalse( month.isValid() );
        month.setSelected( false );
        assertEquals( 4, month.getValue() );
    }

    @Test
    public void yearHasFourDigitsAndNoRange()
    {
        // A minimum and maximum of 0 mean no range; the fourth digit completes 2007.
        DateTimePart year = new DateTimePart( DateTimePart.YEAR, 0, 0, false );
        year.handleKey( '2' );
        year.handleKey( '0' );
        assertEquals( 0, year.handleKey( '0' ) );
        assertEquals( 1, year.handleKey( '7' ) );
        assertEquals( 2007, year.getValue() );
    }
}
