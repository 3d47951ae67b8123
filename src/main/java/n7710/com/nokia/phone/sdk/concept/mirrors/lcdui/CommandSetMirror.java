/*
 * Collects the commands of one command set through static calls and hands them, when the set is
 * closed, to a command handler created by reflection. addCommand sorts each new command into one
 * of two lists by its useLongLabel flag, and closeCommandSet turns both lists into arrays, passes
 * them to the handler and empties them. Callers are therefore expected to add all commands of a
 * set and then close it. Soft key labels, command mode, menu painting and key and mouse events go
 * straight to the same handler. All state lives in the single instance built when the class loads.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import n7710.com.nokia.phone.sdk.concept.cmp.Command;
import n7710.com.nokia.phone.sdk.concept.cmp.CommandHandler;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class CommandSetMirror implements Protection {

    /**
     * Built eagerly at class load, and every static method works through it; the null checks only
     * matter if this field is ever unset.
     */
    private static CommandSetMirror instance = new CommandSetMirror();

    /**
     * Set by reflection in the constructor. If the class can't be loaded or instantiated, the
     * stack trace is printed and this stays null, so later calls that go through it throw
     * NullPointerException.
     */
    private CommandHandler handler;
    /**
     * Holds commands added with useLongLabel false until the next closeCommandSet.
     */
    private List commandList;
    /**
     * Holds commands added with useLongLabel true until the next closeCommandSet.
     */
    private List itemCommandList;

    /**
     * This zero-length array is returned for empty lists and also passed to toArray as the element
     * type. Because it can't hold anything, toArray allocates a new array of the right size for a
     * non-empty list.
     */
    private static Command[] emptyCommandArray = new Command[0];


    protected CommandSetMirror() {
        try {
            handler = (CommandHandler) Class.forName("n7710.com.nokia.phone.sdk.concept.cmp.CommandHandlerImpl").newInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        commandList = new ArrayList();
        itemCommandList = new ArrayList();
    }

    public static CommandSetMirror getInstance() {
        return instance;
    }


    /**
     * Queues the command for the set being built instead of sending it now. Only useLongLabel
     * picks the list, whatever the type or priority, so useLongLabel=true always lands in the item
     * commands.
     */
    public static void addCommand(String shortLabel, String longLabel, int type, int priority, int index, boolean useLongLabel, boolean autoDismiss, boolean forPixels) {
        if (instance != null) {
            Command newCommand = new Command(shortLabel, longLabel, type, priority, index, useLongLabel, autoDismiss, forPixels);
            if (useLongLabel) {
                instance.itemCommandList.add(newCommand);
            }
            else {
                instance.commandList.add(newCommand);
            }
        }
    }


    /**
     * An empty label clears the left soft key by passing null. Otherwise a command is built from
     * the short label and index only, with type and priority 0. A null label throws at length().
     */
    public static void setLeftCommand(String shortLabel, int index) {
        if (instance != null) {
            if (shortLabel.length() == 0) {
                instance.handler.setLeftCommand(null);
            }
            else {
                Command leftCommand = new Command(shortLabel, null, 0, 0, index, false, false);
                instance.handler.setLeftCommand(leftCommand);
            }
        }
    }

    /**
     * Same scheme as setLeftCommand, for the middle soft key.
     */
    public static void setMiddleCommand(String shortLabel, int index) {
        if (instance != null) {
            if (shortLabel.length() == 0) {
                instance.handler.setMiddleCommand(null);
            }
            else {
                Command middleCommand = new Command(shortLabel, null, 0, 0, index, false, false);
                instance.handler.setMiddleCommand(middleCommand);
            }
        }
    }

    /**
     * Same scheme as setLeftCommand, for the right soft key.
     */
    public static void setRightCommand(String shortLabel, int index) {
        if (instance != null) {
            if (shortLabel.length() == 0) {
                instance.handler.setRightCommand(null);
            }
            else {
                Command rightCommand = new Command(shortLabel, null, 0, 0, index, false, false);
                instance.handler.setRightCommand(rightCommand);
            }
        }
    }

    /**
     * Returns an empty array when there is no instance; otherwise it returns the handler's array
     * as given.
     */
    public static int[] getAssignedCommands() {
        int[] returnValue = new int[0];
        if (instance != null) {
            returnValue = instance.handler.getAssignedCommands();
        }
        return returnValue;
    }

    public static void repaintSoftKeys() {
        if (instance != null) {
            instance.handler.repaintSoftKeys();
        }
    }


    /**
     * The item commands are passed as the first argument and the plain commands as the second,
     * with an empty list mapped to the shared empty array.
     */
    public static void closeCommandSet() {
        if (instance != null) {
            Command[] itemCommands;
            if (instance.itemCommandList.isEmpty()) {
                itemCommands = emptyCommandArray;
            }
            else {
                itemCommands = (Command[]) instance.itemCommandList.toArray(emptyCommandArray);
            }

            Command[] commands;
            if (instance.commandList.isEmpty()) {
                commands = emptyCommandArray;
            }
            else {
                commands = (Command[]) instance.commandList.toArray(emptyCommandArray);
            }

            instance.handler.setCommands(itemCommands, commands);
            instance.itemCommandList.clear(); // Cleared so that commands of this set
            instance.commandList.clear(); // are not carried into the next set.
        }
    }


    public static void setCommandMode(int mode) {
        if (instance != null) {
            instance.handler.setCommandMode(mode);
        }
    }

    /**
     * Unlike the methods above, this and dismissMenu dereference the instance without a null
     * check.
     */
    public static void paintMenu() {
        instance.handler.paintMenu();
    }

    public static void dismissMenu() {
        instance.handler.dismissMenu();
    }

    /**
     * Instance method, called on the object from getInstance; it returns the handler's result
     * unchanged.
     */
    public boolean processKeyEvent(KeyEvent evt) {
        return handler.processKeyEvent(evt);
    }


    public boolean processMouseEvent(MouseEvent evt) {
        return handler.processMouseEvent(evt);
    }
}
