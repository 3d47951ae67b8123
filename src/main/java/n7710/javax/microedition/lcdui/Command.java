/*
 * Holds an action's label, optional long label, type and priority, and gives every new instance
 * its own int id. Display matches that id against the id the device reports back. The id and the
 * forced-placement flags stay package state, which CommandSet reaches through the CommandAccess
 * that Display installs.
 */
package n7710.javax.microedition.lcdui;

/**
 * A semantic action of the application: a label, a type and a priority.
 * Each command carries the id under which the command set sends it to the
 * device and under which the device reports it back.
 */
public class Command
{

    public static final int SCREEN = 1;
    public static final int BACK = 2;
    public static final int CANCEL = 3;
    public static final int OK = 4;
    public static final int HELP = 5;
    public static final int STOP = 6;
    public static final int EXIT = 7;
    public static final int ITEM = 8;

    /**
     * Shared counter, read and bumped under the Command class lock so two threads building
     * commands at once never get the same id; the first command built gets 1, the next 2.
     */
    private static int nextId = 1;

    private String shortLabel;
    private String longLabel;
    private int commandType;
    private int priority;
    /**
     * Assigned from nextId in the constructor, but CommandAccess.setID can overwrite it later, so
     * it is not fixed for the command's life.
     */
    int id;
    boolean forcedRight;
    boolean forcedMiddle;

    public Command(String label, int commandType, int priority)
    {
        this(label, null, commandType, priority);
    }

    public Command(String shortLabel, String longLabel, int commandType, int priority)
    {
        // A null label throws NullPointerException and a type outside 1 to 8 (for example 0 or 9)
        // throws IllegalArgumentException, both before an id is taken; the long label may be null.
        if(shortLabel == null)
            throw new NullPointerException();
        if(commandType < SCREEN || commandType > ITEM)
            throw new IllegalArgumentException();
        this.shortLabel = shortLabel;
        this.longLabel = longLabel;
        this.commandType = commandType;
        this.priority = priority;
        synchronized(Command.class)
        {
            id = nextId++;
        }
    }

    public String getLabel()
    {
        return shortLabel;
    }

    public String getLongLabel()
    {
        return longLabel;
    }

    public int getCommandType()
    {
        return commandType;
    }

    public int getPriority()
    {
        return priority;
    }
}
