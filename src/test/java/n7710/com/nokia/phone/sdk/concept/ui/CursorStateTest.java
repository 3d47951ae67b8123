/*
 * Drives a CursorState against a stub input model and checks multi-tap entry. Repeated presses of
 * one key cycle through its characters, and a different key, onTimer or typeChar commits the
 * pending one. Two moveRight calls on the same key turn it into the digit, and a numeric
 * constraint commits every key at once. Each test builds its own Model and caret and calls
 * setModel before any key, because commits land in the model. Committed characters are read back
 * from Model.text and the input mode from Model.mode.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;

/**
 * Multi-tap text entry at the caret: the characters the caret commits to its input model (as
 * TextInputModel passes them on to the text field) and the ones it shows while composing.
 */
public class CursorStateTest
{
    /** An input model that keeps the committed text and the input mode shown. */
    static class Model implements ScreenComponent
    {
        /**
         * Collects every committed character in order; the tests compare it as a string, so ""
         * means nothing has been committed yet.
         */
        final StringBuffer text = new StringBuffer();
        /**
         * Starts at -1 so a test can tell whether scrollTo was ever called.
         */
        int mode = -1;

        /**
         * The caret commits by passing the character code here, so each call appends exactly one
         * char.
         */
        public void setSelectedIndex( int c ) { text.append( (char) c ); }
        public void scrollTo( int mode ) { this.mode = mode; }
        public void setHandler( CursorState state ) {}
        public void setTitle( String title ) {}
        public String getTitle() { return null; }
        public void setItems( String[] items ) {}
        public String[] getItems() { return null; }
        public int getSelectedIndex() { return 0; }
        public boolean applyConstraints( int constraints ) { return false; }
        public Display getDisplay() { return null; }
        public void showScreen( Displayable screen, Display display ) {}
        public boolean isVisible() { return false; }
        public boolean isFocused() { return false; }
        public boolean isEnabled() { return false; }
    }

    @Test
    public void repeatedKeyCyclesAndAnotherKeyCommits()
    {
        Model model = new Model();
        CursorState caret = new CursorState();
        caret.setModel( model );

        // Two presses of '2' give 'a' then 'b' and still commit nothing; pressing '3' then commits
        // the pending 'b' before starting 'd'.
        assertEquals( 'a', caret.keyToChar( '2' ) );
        assertEquals( 'b', caret.keyToChar( '2' ) );
        assertTrue( caret.isRevealed( 'b' ) );
        assertEquals( "", model.text.toString() );
        assertEquals( 'd', caret.keyToChar( '3' ) );
        assertEquals( "b", model.text.toString() );
        // onTimer commits the pending 'd', after which 'd' is no longer reported as revealed.
        caret.onTimer();
        assertEquals( "bd", model.text.toString() );
        assertFalse( caret.isRevealed( 'd' ) );
        // Past the last character the cycle starts again.
        for ( int i = 0; i < 6; i++ )
        {
            caret.keyToChar( '9' );
        }
        // typeChar first commits the character left pending by the six '9' presses, which the test
        // expects to be 'w', and then the '!'.
        caret.typeChar( '!' );
        assertEquals( "bdw!", model.text.toString() );
    }

    @Test
    public void longPressGivesTheDigit()
    {
        Model model = new Model();
        CursorState caret = new CursorState();
        caret.setModel( model );

        caret.keyToChar( '7' );
        // Two moveRight calls with the key still '7' replace the pending character with the digit
        // and commit it, so only "7" reaches the model.
        caret.moveRight( '7' );
        caret.moveRight( '7' );
        assertEquals( "7", model.text.toString() );
    }

    @Test
    public void numericModeCommitsEachKeyAtOnce()
    {
        Model model = new Model();
        CursorState caret = new CursorState();
        caret.setModel( model );

        assertTrue( caret.setConstraints( 2 ) );
        assertEquals( 2, model.mode );
        assertFalse( caret.setConstraints( 0x10002 ) );
        // In this mode keyToChar returns -1 for every key and commits it at once; the key code -1
        // itself commits nothing, leaving "5#".
        assertEquals( -1, caret.keyToChar( '5' ) );
        assertEquals( -1, caret.keyToChar( '#' ) );
        assertEquals( -1, caret.keyToChar( -1 ) );
        assertEquals( "5#", model.text.toString() );
    }

    @Test( timeout = 5000 )
    public void releasedKeyIsCommittedAfterTheDelay() throws Exception
    {
        Model model = new Model();
        CursorState caret = new CursorState();
        caret.setModel( model );

        caret.keyToChar( '4' );
        // moveLeft on the same key stands for its release; nothing is called afterwards, so only
        // the caret's own delayed commit can put 'g' in the model, and the extra 300 ms leaves
        // room for scheduling.
        caret.moveLeft( '4' );
        Thread.sleep( CursorState.COMMIT_DELAY + 300 );
        assertEquals( "g", model.text.toString() );
    }
}
