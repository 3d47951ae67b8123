/*
 * Runs CommandMap's mapping on small command arrays and checks which array index ends up in each
 * soft key slot.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The soft key mapping CommandHandlerImpl.setCommands takes from CommandMap: slot 0 is the upper
 * key, 1 the middle and the last one the lower key.
 */
public class CommandHandlerTest
{
    private static Command command( int type, int priority )
    {
        // Only type and priority vary; the label c and the other arguments are the same for every
        // command.
        return new Command( "c", null, type, priority, 0, true, false );
    }

    @Test
    public void okStopAndCancelGoToUpperMiddleAndLowerKeys()
    {
        Command[] commands = {
            command( Command.CANCEL_TYPE, 1 ), command( Command.OK_TYPE, 2 ),
            command( Command.STOP_TYPE, 1 ), command( Command.OK_TYPE, 1 ) };
        int[] slots = new int[3];

        // computeMapping returns 3, the number of slots filled: the OK command at index 3 goes to
        // the upper key, STOP at index 2 to the middle key and CANCEL at index 0 to the lower key.
        assertEquals( 3, new CommandMap().computeMapping( slots, 3, commands ) );
        // Of the two OK commands the one with the lower priority value wins.
        assertArrayEquals( new int[] { 3, 2, 0 }, slots );
    }

    @Test
    public void commandIsFoundOnlyOnceAndByLowestPriority()
    {
        CommandMap map = new CommandMap();
        Command[] commands = { command( Command.ITEM_TYPE, 5 ), command( Command.ITEM_TYPE, 3 ) };
        int[] slots = new int[3];
        map.resetMapping( slots, 3 );

        // Index 1 wins with priority 3 over 5; once slots[0] holds 1 that command is taken, so the
        // search falls to index 0, and a type with no command gives -1.
        assertEquals( 1, map.findCommandByType( slots, 3, commands, Command.ITEM_TYPE ) );
        slots[0] = 1;
        assertEquals( 0, map.findCommandByType( slots, 3, commands, Command.ITEM_TYPE ) );
        assertEquals( -1, map.findCommandByType( slots, 3, commands, Command.BACK_TYPE ) );
    }
}
