/*
 * Breaks text into lines with TextBreaker, using a font where every character is 10 pixels wide,
 * so a width of 100 holds ten characters. The breaker takes a font and text, and each
 * getNextLine(width) call returns the next line until it returns null. Each test calls reset in a
 * finally block so that a failed assert still clears the breaker's font and text.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFont;

/** Breaking text into lines of a width, as the emulator side draws menu and soft key text. */
public class TextBreakerTest
{
    /** Every character 10 pixels wide. */
    static class FixedFont implements DeviceFont
    {
        /**
         * Ascent 8 plus descent 2 gives the height of 10. Drawing does nothing because only the
         * widths matter to breaking.
         */
        public String getName() { return "fixed"; }
        public int getBaseline() { return 8; }
        public int getDescent() { return 2; }
        public int getAscent() { return 8; }
        public int getHeight() { return 10; }
        public int charWidth( char c ) { return 10; }
        public int charsWidth( char[] c, int offset, int length ) { return 10 * length; }
        public int stringWidth( String s ) { return 10 * s.length(); }
        public int drawChar( Graphics g, char c, int x, int y ) { return 10; }
        public void drawChars( Graphics g, char[] c, int offset, int length, int x, int y ) {}
        public void drawString( Graphics g, String s, int x, int y ) {}
    }

    @Test
    public void linesBreakAfterTheLastSpaceThatFitsAndAtLineBreaks()
    {
        TextBreaker breaker = TextBreaker.getBreaker();
        try
        {
            breaker.setFont( new GDIFont( new FixedFont() ) );
            breaker.setText( "one two three\r\nfour" );

            // "one two three" is 130 pixels wide. The last space that fits in 100 pixels ends "one
            // two " at 80 pixels, and adding "three" would reach 130.
            assertEquals( "one two ", breaker.getNextLine( 100 ) );
            // The CRLF ends the line and is kept at its end.
            assertEquals( "three\r\n", breaker.getNextLine( 100 ) );
            assertTrue( breaker.doesNextWordFitInto( 100 ) );
            assertEquals( "four", breaker.getNextLine( 100 ) );
            // Once "four" is taken nothing is left, so both the remaining text and the next line
            // are null.
            assertNull( breaker.getRemainingText() );
            assertNull( breaker.getNextLine( 100 ) );
        }
        finally
        {
            breaker.reset();
        }
    }

    @Test
    public void wordLongerThanTheWidthIsCutWithoutWordWrapping()
    {
        TextBreaker breaker = TextBreaker.getBreaker();
        try
        {
            breaker.setFont( new GDIFont( new FixedFont() ) );
            // With wrapping off a line is cut at the width, not at a space.
            breaker.enableWordWrapping( false );
            breaker.setText( "abcdef" );

            // Four characters make 40 pixels, so "abcdef" is cut after "abcd" and "ef" is left for
            // the next line.
            assertEquals( "abcd", breaker.getNextLine( 40 ) );
            assertEquals( "ef", breaker.getRemainingText() );
        }
        finally
        {
            breaker.reset();
        }
    }
}
