/*
 * Maps a screen's commands onto three softkey buttons stacked in a strip at the right, draws them
 * into the simulator's graphics buffer, and turns key and mouse input into command selections.
 * setCommands gets a slot mapping from CommandMap, resolves it to commands, sorts both command
 * arrays, fills an empty lower slot with Close outside dialog mode, and redraws. The key and mouse
 * handlers share the buttonStates flags: a press marks a button down and redraws it shifted, and a
 * later release of that same button selects its command. MenuDispatcher, installed on the device
 * view and display by the constructor, offers each event to the handler first and otherwise fills
 * the Actions menu on F1 or on a press over the title area. While the main menu is visible,
 * softkey keys are ignored, and dismissMenu re-runs setCommands after hiding it.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.SimulatorBase;
import com.nokia.phone.sdk.concept.deviceview.EventDispatcher;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.TextBreaker;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ContentAreaMirror;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Graphics;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.StatusZoneMirror;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;

public class CommandHandlerImpl extends CommandHandler {
    /**
     * Each area array is {x, y, width, height}, turned into a Rectangle by toRect. This one is the
     * clip and refresh region for all drawing, and its y of 45 is where drawSoftKeys puts the
     * first button image.
     */
    private static short[] softkeyArea = {509, 45, 135, 275};
    /**
     * Label areas sit 16 pixels below the top of each 80-pixel button (61 = 45 + 16, 141 = 125 +
     * 16, 221 = 205 + 16) and are 114 wide, the width labels are truncated to.
     */
    private static short[] upperCmdTextArea = {519, 61, 114, 48};
    private static short[] middleCmdTextArea = {519, 141, 114, 48};
    private static short[] lowerCmdTextArea = {519, 221, 114, 48};

    /**
     * Hit-test areas stacked at an 80-pixel pitch, matching the y step in drawSoftKeys. Because
     * Rectangle.contains excludes the bottom edge, a point at y = 125 falls in the middle area,
     * not the upper one.
     */
    private static short[] upperCmdButtonArea = {512, 45, 128, 80};
    private static short[] middleCmdButtonArea = {512, 125, 128, 80};
    private static short[] lowerCmdButtonArea = {512, 205, 128, 80};

    private static final String[] defaultLabels =
    {"Select", "Back", "Cancel", "OK", "Help", "Stop", "Close", "Select",};

    /**
     * MODE_NORMAL is the only mode that draws the buttons; MODE_FULL_SCREEN also ignores mouse
     * input; MODE_DIALOG ignores keys and mouse, asks CommandMap for a fourth slot and never adds
     * the Close command.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FULL_SCREEN = 1;
    public static final int MODE_DIALOG = 2;

    /**
     * positiveCmd, neutralCmd and negativeCmd drive the upper, middle and lower buttons (index 0,
     * 1 and 2 of buttonStates); secondNeutralCmd is never drawn and only shows up in
     * getAssignedCommands.
     */
    private Command positiveCmd;
    private Command negativeCmd;
    private Command neutralCmd;
    private Command secondNeutralCmd;
    private Command forcedRightCmd;
    private Command forcedMiddleCmd;
    /**
     * Both arrays are kept by reference from setCommands, which sorts them in place, so the
     * caller's arrays are reordered too; MenuDispatcher reads them in that sorted order.
     */
    private Command itemCommands[];
    private Command commands[];

    /**
     * Fills an index array with positions into the general commands array, using -1 for a slot it
     * leaves empty.
     */
    private CommandMap iMap = new CommandMap();

    /**
     * Selected by MenuDispatcher after it has refilled the Actions menu.
     */
    private Command invokeMenuCmd =
        new Command("Invoke", null, -1, 0,
                    -1, false, false);

    /**
     * Placed on the fourth slot by findSecondNeutralCommand when commands do not all fit on the
     * buttons.
     */
    private Command moreMenuCmd =
        new Command("More", null, -1, 0,
                    -1, false, false);

    private Menu actionsMenu = new Menu("Actions");
    private Menu screenMenu = new Menu("Screen");
    private Menu editMenu = new Menu("Edit");

    private MenuItem screen_cmdBarMenuItem = new MenuItem("Command bar");
    private MenuItem screen_zoomInMenuItem = new MenuItem("Zoom in");
    private MenuItem screen_zoomOutMenuItem = new MenuItem("Zoom out");

    private MenuItem edit_undoMenuItem = new MenuItem("Undo");
    private MenuItem edit_cutMenuItem = new MenuItem("Cut");
    private MenuItem edit_copyMenuItem = new MenuItem("Copy");
    private MenuItem edit_pasteMenuItem = new MenuItem("Paste");
    private MenuItem edit_selectAllMenuItem = new MenuItem("Select all");
    private MenuItem edit_deleteMenuItem = new MenuItem("Delete");
    private MenuItem edit_findMenuItem = new MenuItem("Find");

    /**
     * When the key or mouse handlers find cancelMenuCmd (or, for the middle key, selectMenuCmd) on
     * a button being released, they hide the menu before selecting the command.
     */
    private Command selectMenuCmd =
        new Command("Select", null, -2, 0,
                    -2, false, false);
    private Command cancelMenuCmd =
        new Command("Cancel", null, -2, 0,
                    -2, false, false);
    /**
     * Fallback for the lower button outside dialog mode, and always the last entry MenuDispatcher
     * adds to the Actions menu.
     */
    private Command exitMenuCmd =
        new InternalExitCommand("Close", null, 0, 0, 0, false, false);


    /**
     * Top-level menu holding Actions, Screen and Edit; while it is visible processKeyEvent returns
     * false at once.
     */
    private Menu menu = new Menu("Main");
    private Vector menuCommands = new Vector();
    /**
     * Font handle from the first element of the array Font.createFont1 returns; used both to
     * truncate and to measure labels.
     */
    private int FONT_SOFTKEY;
    private int FONT_MID_SOFTKEY;
    /**
     * Image handles returned by ImageCache, passed later to Graphics.drawImage.
     */
    private int imgSoftkeyArea;
    private int imgSoftkeyUp;
    private int imgSoftkeyDown;
    private int currentMode = MODE_NORMAL;
    /**
     * Cleared after the first drawSoftKeys call; that call paints an empty title and content
     * borders whatever the mode, since the check comes before the mode test.
     */
    private boolean firstPaint = true;
    /**
     * Pressed flags for the upper, middle and lower buttons. A set flag shifts that button's label
     * by 3 pixels and is required before a release selects its command.
     */
    private boolean buttonStates[] = new boolean[3];

    private static final String IMG_SOFT_KEY_UP = "skin/command_button.png";
    private static final String IMG_SOFT_KEY_DOWN = "skin/command_button_pressed.png";

    public CommandHandlerImpl() {
        super();

        // Images and the font are created before the dispatcher is installed, so any event routed
        // through it can already draw the buttons.
        imgSoftkeyArea = createImage("skin/command_area.png");
        imgSoftkeyDown = createImage(IMG_SOFT_KEY_DOWN);
        imgSoftkeyUp = createImage(IMG_SOFT_KEY_UP);
        FONT_SOFTKEY = Font.createFont1(0, 1, 16)[0];

        // One dispatcher serves both the device view and the device display, so input from either
        // reaches the same handler.
        MenuDispatcher dispatcher = new MenuDispatcher(this);
        ConceptSimulator.getInstance().getDeviceView().
            setEventDispatcher(dispatcher);
        ConceptSimulator.getInstance().getDeviceDisplay().
            setEventDispatcher(dispatcher);


        // The menu opens at (5, 45), the same y as the top of the softkey strip.
        menu.setLocation(5, 45);

        //Screen menu items
        screen_cmdBarMenuItem.setEnabled(false);
        screen_zoomInMenuItem.setEnabled(false);
        screen_zoomOutMenuItem.setEnabled(false);
        // The Screen and Edit items are disabled as they are created, and no method in this class
        // enables them, so only the Actions entries can be chosen.
        screenMenu.add(screen_cmdBarMenuItem);
        screenMenu.add(screen_zoomInMenuItem);
        screenMenu.add(screen_zoomOutMenuItem);

        //Edit menu items
        edit_undoMenuItem.setEnabled(false);
        edit_cutMenuItem.setEnabled(false);
        edit_copyMenuItem.setEnabled(false);
        edit_pasteMenuItem.setEnabled(false);
        edit_selectAllMenuItem.setEnabled(false);
        edit_deleteMenuItem.setEnabled(false);
        edit_findMenuItem.setEnabled(false);
        editMenu.add(edit_undoMenuItem);
        editMenu.add(edit_cutMenuItem);
        editMenu.add(edit_copyMenuItem);
        editMenu.add(edit_pasteMenuItem);
        editMenu.add(edit_selectAllMenuItem);
        editMenu.add(edit_deleteMenuItem);
        editMenu.add(edit_findMenuItem);

        //Menu
        menu.add(actionsMenu);
        // Actions is added first, so it is the first submenu; MenuDispatcher clears and refills it
        // each time it opens the menu.
        menu.add(screenMenu);
        menu.add(editMenu);
    }

    /**
     * Returns true only when a softkey press or release is consumed. Example: pressing -6 with
     * positiveCmd set gives buttonStates {true, false, false} and a redraw with the upper label
     * shifted; releasing -6 clears the flag, redraws, then selects positiveCmd.
     */
    public boolean processKeyEvent(KeyEvent e) {
        //No command processing while the menu is shown or in dialog mode
        if (menu.isVisible() ||
            currentMode == MODE_DIALOG) {
            return false;
        }

        //Key codes: -6 upper, -15 middle, -7 lower softkey
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            // A press marks exactly one button and clears the others, so at most one button is
            // drawn pressed from the keyboard.
            if (e.getKeyCode() == -6 && positiveCmd != null) {
                buttonStates[0] = true;
                buttonStates[1] = false;
                buttonStates[2] = false;
                repaintSoftKeys();
                return true;
            } else if (e.getKeyCode() == -15 && neutralCmd != null) {
                buttonStates[1] = true;
                buttonStates[0] = false;
                buttonStates[2] = false;
                repaintSoftKeys();
                return true;
            } else if (e.getKeyCode() == -7 && negativeCmd != null) {
                buttonStates[2] = true;
                buttonStates[1] = false;
                buttonStates[0] = false;

                repaintSoftKeys();
                return true;
            } else if (buttonStates[0] || buttonStates[1] || buttonStates[2]) {

                buttonStates[0] = buttonStates[1] = buttonStates[2] = false;
                repaintSoftKeys();
                return false;
            }
        } else if (e.getID() == KeyEvent.KEY_RELEASED) {
            if (e.getKeyCode() == -15) {
                
                // The flag check means a release whose press came before setCommands or
                // setMiddleCommand reset the button selects nothing.
                if (neutralCmd != null && buttonStates[1]) {
                    buttonStates[1] = false;

                    repaintSoftKeys();

                    //dismissMenu() remaps the softkeys, so keep the command
                    Command cmd = neutralCmd;
                    // neutralCmd is copied first because dismissMenu calls setCommands, which
                    // reassigns every slot.
                    if (cmd == selectMenuCmd) {
                        dismissMenu();
                    }

                    cmd.select();
                    return true;
                }
            } else if (e.getKeyCode() == -7) {
                if (negativeCmd != null && buttonStates[2]) {
                    buttonStates[2] = false;

                    repaintSoftKeys();

                    Command cmd = negativeCmd;
                    // As for the middle key, the command is copied before dismissMenu remaps the
                    // slots.
                    if (cmd == cancelMenuCmd) {
                        dismissMenu();
                    }

                    cmd.select();
                    return true;
                }
            } else if (e.getKeyCode() == -6) {
                if (positiveCmd != null && buttonStates[0]) {
                    buttonStates[0] = false;

                    repaintSoftKeys();

                    Command cmd = positiveCmd;
                    // The upper key uses the same copy-then-dismiss order, comparing against
                    // cancelMenuCmd.
                    if (cmd == cancelMenuCmd) {
                        dismissMenu();
                    }

                    // The button is redrawn up before the command runs, so the command may change
                    // the softkeys without the pressed image coming back.
                    cmd.select();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns false, so MenuDispatcher goes on to test the title area for every event.
     * Example: a press at (600, 150) lies in x 512..639 and y 125..204, the middle area, so
     * buttonStates[1] is set if neutralCmd exists.
     */
    public boolean processMouseEvent(MouseEvent e) {
        // Any visible window, such as an open menu popup, takes the mouse away from the softkeys.
        if (WindowManager.getInstance().hasVisibleWindows()) {
            return false;
        }

        if (currentMode == MODE_FULL_SCREEN ||
            currentMode == MODE_DIALOG) {
            return false;
        }

        // When the pointer leaves the component, all buttons are released without selecting
        // anything.
        if (e.getID() == MouseEvent.MOUSE_EXITED) {
            for (int i = 0; i < buttonStates.length; i++) {
                buttonStates[i] = false;
                repaintSoftKeys();
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            // A release selects a command only if it lands in the area of a button whose flag an
            // earlier press or drag inside that area set.
            if (positiveCmd != null &&
                toRect(upperCmdButtonArea).contains(e.getPoint())) {
                if (buttonStates[0]) {
                    buttonStates[0] = false;
                    //dismissMenu() remaps the softkeys, so keep the command
                    Command cmd = positiveCmd;
                    // As with keys, the command is copied before dismissMenu remaps the slots.
                    if (cmd == cancelMenuCmd) {
                        dismissMenu();
                    }
                    cmd.select();
                    repaintSoftKeys();
                }
            } else if (neutralCmd != null &&
                       toRect(middleCmdButtonArea).contains(e.getPoint())) {
                if (buttonStates[1]) {
                    buttonStates[1] = false;
                    Command cmd = neutralCmd;
                    if (cmd == cancelMenuCmd) {
                        dismissMenu();
                    }
                    cmd.select();
                    repaintSoftKeys();
                }
            } else if (negativeCmd != null &&
                       toRect(lowerCmdButtonArea).contains(e.getPoint())) {
                if (buttonStates[2]) {
                    buttonStates[2] = false;
                    Command cmd = negativeCmd;
                    if (cmd == cancelMenuCmd) {
                        dismissMenu();
                    }
                    cmd.select();
                    repaintSoftKeys();
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED ||
                   e.getID() == MouseEvent.MOUSE_DRAGGED) {
            //Check if the event happened over a command button
            if (positiveCmd != null &&
                toRect(upperCmdButtonArea).contains(e.getPoint())) {
                buttonStates[0] = true;
                repaintSoftKeys();
            } else if (neutralCmd != null &&
                       toRect(middleCmdButtonArea).contains(e.getPoint())) {
                buttonStates[1] = true;
                repaintSoftKeys();
            } else if (negativeCmd != null &&
                       toRect(lowerCmdButtonArea).contains(e.getPoint())) {
                buttonStates[2] = true;
                repaintSoftKeys();
            } else {
                // A press or drag outside all active areas releases every button, redrawing only
                // when one had been down.
                boolean wasPressed = false;
                for (int i = 0; i < buttonStates.length; i++) {
                    wasPressed |= buttonStates[i];
                    buttonStates[i] = false;
                }
                if (wasPressed) {
                    repaintSoftKeys();
                }
            }
        }
        return false;
    }


    /**
     * Requires at least four elements in {x, y, width, height} order; each call returns a new
     * Rectangle.
     */
    public static Rectangle toRect(short[] a) {
        return new Rectangle(a[0], a[1], a[2], a[3]);
    }

    /**
     * Checks which commands are mapped to softkeys and
     * displays the labels to the drawing buffer.
     * @param itemCommands Commands to The current menu item
     * @param commands commands for the current screen
     */
    public synchronized void setCommands(Command itemCommands[],
                                         Command commands[]) {
        //If the menu is being displayed,
        //force-dismiss it

        if (menu.isVisible()) {
            // Hidden directly; dismissMenu would run setCommands again on the previously stored
            // arrays.
            menu.setVisible(false);
        }

        // All slots start empty so a slot the new mapping leaves unfilled does not keep a stale
        // command.
        positiveCmd = null;
        negativeCmd = null;
        neutralCmd = null;
        secondNeutralCmd = null;

        //Save the commands
        this.commands = commands;
        this.itemCommands = itemCommands;

        //Empty index map for computing softkey mapping
        int entries = 3;
        // Normal and full-screen modes ask for 3 slots; dialog mode asks for 4, the last becoming
        // secondNeutralCmd.
        if(currentMode == MODE_DIALOG) {
            entries++;
        }
        int[] cmd_indexes = new int[entries];
        // The indexes point into commands as passed in, so they are resolved into commands here
        // before the sort below reorders the array.
        iMap.computeMapping(cmd_indexes, entries, commands);
        if (cmd_indexes[0] != -1) {
            positiveCmd = commands[cmd_indexes[0]];
        }
        if (cmd_indexes[1] != -1) {
            neutralCmd = commands[cmd_indexes[1]];
        }
        if (cmd_indexes[2] != -1) {
            negativeCmd = commands[cmd_indexes[2]];
        }
        if(entries > 3) {
            if (cmd_indexes[3] != -1) {
                secondNeutralCmd = commands[cmd_indexes[3]];
            }
        }

        //sort both groups of commands with the command comparator
        Arrays.sort(this.commands, commandComparator);
        // Both arrays must be non-null here, since Arrays.sort throws NullPointerException on a
        // null array; the sorted order is the order of the Actions menu entries.
        Arrays.sort(this.itemCommands, commandComparator);

        //If there is no negative command, add Close command
        if (negativeCmd == null && currentMode != MODE_DIALOG) {
            // In dialog mode the lower slot may stay empty, and then no lower label is drawn and
            // -7 is not consumed.
            negativeCmd = exitMenuCmd;
        }

        drawSoftKeys();
    }

    /**
     * These setters replace one slot without remapping and clear its pressed flag so the new
     * command is not drawn pressed; passing null empties the slot, and the key and mouse handlers
     * then ignore that button.
     */
    public void setMiddleCommand(Command c) {
        buttonStates[1] = false;
        neutralCmd = c;
        repaintSoftKeys();
    }

    public void setLeftCommand(Command c) {
        buttonStates[0] = false;
        positiveCmd = c;
        repaintSoftKeys();
    }

    public void setRightCommand(Command c) {
        buttonStates[2] = false;
        negativeCmd = c;
        repaintSoftKeys();
    }

    public void repaintSoftKeys() {
        drawSoftKeys();
    }

    /**
     * Returns the index field of each filled slot in the order upper, middle, fourth, lower, so
     * the length is 0 to 4. Example: with only positiveCmd and negativeCmd set the result is
     * {positiveCmd.index, negativeCmd.index}.
     */
    public int[] getAssignedCommands() {
        Vector commands = new Vector();

        if (positiveCmd != null) {
            commands.addElement(new Integer(positiveCmd.index));
        }
        if (neutralCmd != null) {
            commands.addElement(new Integer(neutralCmd.index));
        }
        if(secondNeutralCmd != null) {
            commands.addElement(new Integer(secondNeutralCmd.index));
        }
        if (negativeCmd != null) {
            commands.addElement(new Integer(negativeCmd.index));
        }
        int[] retVal = new int[commands.size()];
        for (int i = 0; i < commands.size(); i++) {
            retVal[i] = ((Integer) commands.elementAt(i)).intValue();
        }

        return retVal;
    }

    /**
     * Draws the softkey area to the drawing buffer
     */
    private void drawSoftKeys() {

        if (firstPaint) {
            StatusZoneMirror.paintTitle("");
            ContentAreaMirror.paintBorders(false);
            firstPaint = false;
        }

        // In full-screen or dialog mode nothing below is drawn or refreshed, including the refresh
        // of the softkey area.
        if (currentMode != MODE_NORMAL) {
            return;
        }

        // Drawing order is background, then the three button images, then labels on top.
        Graphics.drawImage(0, imgSoftkeyArea,
                           softkeyArea,
                           softkeyArea[0],
                           softkeyArea[1], 0x14);


        // commandDepressed stays 0, so every button image is drawn at the strip's left edge, x =
        // 509.
        int commandDepressed = 0;
        short[] offsets = new short[3];
        short y = softkeyArea[1];
        short x = (short) (softkeyArea[0] + commandDepressed);
        // Draws one button per flag at y = 45, 125 and 205, the 80-pixel pitch of the button
        // areas; a pressed button also sets a 3-pixel label offset.
        for (int i = 0; i < buttonStates.length; i++) {
            if (buttonStates[i]) {
                offsets[i] = 3;

                Graphics.drawImage(0, imgSoftkeyDown,
                                   softkeyArea,
                                   x, y, 0x14);
            } else {
                offsets[i] = 0;

                Graphics.drawImage(0, imgSoftkeyUp,
                                   softkeyArea,
                                   x, y, 0x14);
            }
            y += 80;
        }

        // Drawing is clipped to the softkey strip so labels cannot paint outside it.
        Graphics.setForcedClip(softkeyArea);

        String truncatedStr;

        // The font height is used to center each label vertically within its 48-pixel text area.
        int fontHeight = Font.getFont(FONT_SOFTKEY).getHeight();


        if (positiveCmd != null) {
            if (positiveCmd.label != null) {
                // Labels are cut to fit the 114-pixel text width before being measured, so
                // strWidth never exceeds the area width unless truncation cannot shrink them.
                truncatedStr = TextBreaker.getTruncatedString(positiveCmd.label.toCharArray(),
                    FONT_SOFTKEY, upperCmdTextArea[2]);
                int strWidth =
                    Font.stringWidth(FONT_SOFTKEY,
                                     truncatedStr);

                // Centers the label horizontally. Example: strWidth 60 gives (114 - 60) / 2 = 27,
                // so x = 519 + 27 = 546, or 549 when pressed; with a font height of 20, y = 61 +
                // (48 - 20) / 2 = 75.
                int alignOffset =
                    upperCmdTextArea[2] > strWidth ?
                    (upperCmdTextArea[2] - strWidth) / 2 : 0;


                Graphics.drawChars(-1,
                                   FONT_SOFTKEY,
                                   0x00,
                                   0xff000000,
                                   upperCmdTextArea,
                                   truncatedStr.toCharArray(),
                                   (short) 0,
                                   (short) truncatedStr.length(),
                                   (short) (upperCmdTextArea[0] + alignOffset + offsets[0]),
                                   (short) (upperCmdTextArea[1]
                                            + (upperCmdTextArea[3] -
                                               fontHeight) / 2 + offsets[0]),
                                   0x14);
            }
        }

        if (neutralCmd != null) {
            String labelStr = neutralCmd.label;
            // A null label leaves the button image drawn with no text.
            if (labelStr != null) {
                truncatedStr = TextBreaker.getTruncatedString(labelStr.toCharArray(),
                    FONT_SOFTKEY, middleCmdTextArea[2]);
                int strWidth =
                    Font.stringWidth(FONT_SOFTKEY,
                                     truncatedStr);

                int alignOffset =
                    middleCmdTextArea[2] > strWidth ?
                    (middleCmdTextArea[2] - strWidth) / 2 : 0;

                Graphics.drawChars(-1,
                                   FONT_SOFTKEY, 0x00,
                                   0xff000000,
                                   middleCmdTextArea,
                                   truncatedStr.toCharArray(),
                                   (short) 0,
                                   (short) truncatedStr.length(),
                                   (short) (middleCmdTextArea[0] + alignOffset + offsets[1]),
                                   (short) (middleCmdTextArea[1]
                                            + (middleCmdTextArea[3] -
                                               fontHeight) / 2 + offsets[1]),
                                   0x14);
            }
        }

        if (negativeCmd != null) {
            String labelStr = negativeCmd.label;
            if (labelStr != null) {
                truncatedStr = TextBreaker.getTruncatedString(labelStr.toCharArray(),
                    FONT_SOFTKEY, lowerCmdTextArea[2]);
                int strWidth =
                    Font.stringWidth(FONT_SOFTKEY,
                                     truncatedStr);
                int alignOffset =
                    lowerCmdTextArea[2] > strWidth ?
                    (lowerCmdTextArea[2] - strWidth) / 2 : 0;

                Graphics.drawChars(-1,
                                   FONT_SOFTKEY, 0x00,
                                   0xff000000,
                                   lowerCmdTextArea,
                                   truncatedStr.toCharArray(),
                                   (short) 0,
                                   (short) truncatedStr.length(),
                                   (short) (lowerCmdTextArea[0] + alignOffset + offsets[2]),
                                   (short) (lowerCmdTextArea[1]
                                            + (lowerCmdTextArea[3] -
                                               fontHeight) / 2 + offsets[2]),
                                   0x14);
            }
        }
        // Only the softkey rectangle is pushed to the screen.
        Graphics.refresh(softkeyArea[0],
                         softkeyArea[1],
                         softkeyArea[2],
                         softkeyArea[3]);


    }


    /**
     * Starts from whatever neutralCmd already holds, so a fresh pick needs it cleared first;
     * elements of itemCommands must be non-null. Example for the general loop: [type 1 priority 2,
     * type 8 priority 5, type 8 priority 3] picks the type 1, replaces it with the first type 8
     * because type 8 beats other types, then takes the type 8 with priority 3 because it has the
     * lower value.
     */
    private void findNeutralCommand() {
        //process menu item commands first
        for (int i = 0; itemCommands != null && i < itemCommands.length; i++) {
            //A candidate replaces the current one only if the current
            //one has a lower priority value
            if ((itemCommands[i].isForcedMiddle
                 || neutralCmd == null
                 || neutralCmd != null && itemCommands[i].type == 8 &&
                    (neutralCmd.type == 8 || neutralCmd.type == 1)
                 || neutralCmd != null && itemCommands[i].type == 1 &&
                    neutralCmd.type == 1)
                && (neutralCmd == null || neutralCmd.priority < itemCommands[i].priority)) {
                neutralCmd = itemCommands[i];
            }

        }

        //if a middle command was found from the menu item store
        //the general commands are not checked
        if (neutralCmd != null) {
            return;
        }


        //otherwise process the "general" commands
        if (commands == null || commands.length == 0) {
            return;
        }
        for (int i = 0; i < commands.length; i++) {
            //Forced middle commands override anything else
            if (commands[i].isForcedMiddle) {
                neutralCmd = commands[i];
                return;
            }
            // Forced-right commands are left for the lower button and never chosen here.
            if (commands[i].isForcedRight) {
                continue;
            }

            int type = commands[i].type;

            //process only command types 8 and 1
            switch (type) {
                case 8:
                case 1:
                    if (neutralCmd == null) {
                        neutralCmd = commands[i];
                    } else {
                        //If the types are the same, take the one
                        //with the lower priority value
                        if (type == neutralCmd.type &&
                            commands[i].priority < neutralCmd.priority) {
                            neutralCmd = commands[i];
                        } else {
                            //type 8 goes before type 1
                            if (type == 8 && neutralCmd.type != 8) {
                                neutralCmd = commands[i];
                            } else {
                               if (type == 1 &&
                                   neutralCmd.type != 8 &&
                                   neutralCmd.type != 1) {
                                neutralCmd = commands[i];
                               }
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both arrays must be non-null. Example: 3 item commands plus 2 general commands make 5, more
     * than 4, so More goes on the fourth slot without checking what is mapped. This method never
     * clears secondNeutralCmd, so an earlier value stays when every command is already on a
     * button.
     */
    private void findSecondNeutralCommand() {
        //if there are more than 4 items altogether,
        //map only the more command to the menu
        if ((itemCommands.length + commands.length) > 4) {
            secondNeutralCmd = moreMenuCmd;
            return;
        }

        //otherwise map the more command if any command is left unmapped
        for (int i = 0; i < itemCommands.length; i++) {
            //if current command mapped to menu key is not
            //in menu item store
            if (itemCommands[i] != positiveCmd &&
                itemCommands[i] != negativeCmd &&
                itemCommands[i] != neutralCmd) {
                //add a more item to the menu key
                secondNeutralCmd = moreMenuCmd;
            }
        }

        for (int i = 0; i < commands.length; i++) {
            //if the current command mapped to menu key is not
            //in the general store of the command
            if (commands[i] != positiveCmd &&
                commands[i] != negativeCmd &&
                commands[i] != neutralCmd) {
                //add "more" ...
                secondNeutralCmd = moreMenuCmd;
            }
        }
    }

    /**
     * Skips commands already on the upper or middle button, and returns at once if negativeCmd is
     * already set when the general loop starts.
     */
    private void findNegativeCommand() {
        //Loop through the menu's "local" command stacks first
        //we can have only one negative command hence once we find one
        //from the local stack, we can just return the cmd and not worry
        //about no local or other cmds stash
        for (int i = 0; itemCommands != null && i < itemCommands.length; i++) {
            if (!itemCommands[i].isForcedRight) {
                continue;
            }

            if (neutralCmd != itemCommands[i]
                && positiveCmd != itemCommands[i]) {
                negativeCmd = itemCommands[i];
                return;
            }
        }
        //If still not found, loop through the "general" commands' stacks
        if (commands == null || commands.length == 0) {
            return;
        }

        for (int i = 0; i < commands.length; i++) {
            if (negativeCmd != null) {
                return;
            }
            if (positiveCmd == commands[i] || neutralCmd == commands[i]) {
                continue;
            }

            //If found a cmd that is "forcedRight" then just return it
            if (commands[i].isForcedRight) {
                negativeCmd = commands[i];
                return;
            }

            int type = commands[i].type;

            //process only command types 6, 3, 2, 7, 8 and 1
            switch (type) {
                case 6:
                case 3:
                case 2:
                case 7:
                case 8:
                case 1:

                    if (negativeCmd == null) {
                        negativeCmd = commands[i];
                    } else {


                        //If both of the commands are of same type and the new cmd
                        //has a lower priority value, lets put that as the negative
                        if (type == negativeCmd.type &&
                            commands[i].priority < negativeCmd.priority) {
                            negativeCmd = commands[i];
                        } else {

                            //type 6 takes precedence over the others
                            if (type == 6) {
                                negativeCmd = commands[i];
                            } else if (type == 3 &&
                                       negativeCmd.type != 6) {
                                negativeCmd = commands[i];
                            } else if (type == 2 &&
                                       negativeCmd.type != 6 &&
                                       negativeCmd.type != 3) {
                                negativeCmd = commands[i];
                            } else if (type == 7 &&
                                       negativeCmd.type != 6 &&
                                       negativeCmd.type != 3 &&
                                       negativeCmd.type != 7) {
                                negativeCmd = commands[i];
                            } else if (type == 7 &&
                                       negativeCmd.type != 6 &&
                                       negativeCmd.type != 3 &&
                                       negativeCmd.type != 7 &&
                                       negativeCmd.type != 8) {
                                negativeCmd = commands[i];
                            } else if (type == 7 &&
                                       negativeCmd.type != 6 &&
                                       negativeCmd.type != 3 &&
                                       negativeCmd.type != 7 &&
                                       negativeCmd.type != 8 &&
                                       negativeCmd.type != 1) {
                                negativeCmd = commands[i];
                            }
                        }
                    }
                    break;
                default: // by default the case will not be processed
                    break;
            }
        }
    }

    /**
     * Both arrays must be non-null, since their lengths are read without a check. The first
     * non-null item command not already on the middle or lower button becomes the candidate, and
     * general commands of type 4, 8 or 1 may then replace it.
     */
    private void findPositiveCommand() {
        positiveCmd = null;
        for (int i = 0; i < itemCommands.length; i++) {
            if (itemCommands[i] == null ||
                itemCommands[i] == neutralCmd ||
                itemCommands[i] == negativeCmd) {
                continue;
            }

            if (positiveCmd != null) {
                break;
            } else {
                positiveCmd = itemCommands[i];
            }
        }

        for (int i = 0; i < commands.length; i++) {
            if (commands[i] == null) {
                continue;
            }
            if (neutralCmd == commands[i] ||
                negativeCmd == commands[i]) {
                continue;
            }

            int type = commands[i].type;

            switch (type) {
                case 4:
                case 8:
                case 1:

                    if (positiveCmd == null) {
                        positiveCmd = commands[i];
                    } else {
                        //pick the one with the lower priority value
                        if (type == positiveCmd.type &&
                            commands[i].priority < positiveCmd.priority) {
                            positiveCmd = commands[i];
                        } else {
                            //type 4 goes before type 8, type 8 before type 1
                            if (type == 4 &&
                                positiveCmd.type != 4 &&
                                (positiveCmd == null || positiveCmd.type != 4)) {
                                positiveCmd = commands[i];
                            } else if (type == 8 &&
                                       positiveCmd.type != 4 &&
                                       positiveCmd.type != 8) {
                                positiveCmd = commands[i];
                            } else if (type == 1 &&
                                       positiveCmd.type != 4 &&
                                       positiveCmd.type != 8 &&
                                       positiveCmd.type != 1) {
                                positiveCmd = commands[i];
                            }
                        }
                    }

                    break;
                default: //If not any other type, just don't process it
                    break;
            }
        }
    }

    /**
     * Only stores the mode; it takes effect at the next setCommands, drawSoftKeys or input event,
     * with no redraw here.
     */
    public void setCommandMode(int mode) {
        currentMode = mode;
    }

    public void paintMenu() {
        // Showing an already visible menu is skipped, so repeated calls have no extra effect.
        if (menu.isVisible() == false) {
            menu.setVisible(true);
        }

    }

    /**
     * Does nothing while the menu is hidden; otherwise hides it and recomputes the softkey mapping
     * from the stored arrays, which is why callers copy a slot's command before calling it.
     */
    public void dismissMenu() {
        if (menu.isVisible()) {
            menu.setVisible(false);

            setCommands(itemCommands, commands);
        }
    }

    /**
     * Loads the resource relative to the simulator's configuration base and returns the first
     * element of the created image's handle array, the value Graphics.drawImage takes.
     */
    private static int createImage(String id) {
        return ImageCache.createImmutableImage(
            ResourceLoader.loadResource(id,
                                        SimulatorBase.getConfigurationBase()))[
            0];
    }

    //*******************************************************************    */
    //Command Comparator
    //*******************************************************************    */
    private static Comparator commandComparator =
        new Comparator() {
        //Sort rank for each command type; unknown types get the first entry
        private int[] typeOrder = {127, 5, 8, 3, 2, 6, 1, 7, 4};

        // Indexes typeOrder by command type; a negative type or one above 8 gets typeOrder[0],
        // 127, and so sorts after every known type. By rank the known order is 6, 4, 3, 8, 1, 5,
        // 7, 2.
        private int typeRank(int type) {
            try {
                return typeOrder[type];
            } catch (ArrayIndexOutOfBoundsException e) {
                return typeOrder[0];
            }
        }

        // Orders by type rank, then by priority value, except that two selectable commands compare
        // by priority alone. Example: type 6 priority 3 against type 4 priority 1 gives ranks 1 -
        // 2 = -1, so the type 6 comes first; if both are selectable the result is 3 - 1 = 2, so
        // the type 4 comes first.
        public int compare(Object o1, Object o2) {


            Command cmd1 = (Command) o1;
            Command cmd2 = (Command) o2;

            //check the type. within the type-order list -
            //command with the lower order-number comes first

            int o1SoftkeyOrder = typeRank(cmd1.type);
            int o2SoftkeyOrder = typeRank(cmd2.type);

            int ordercheck = o1SoftkeyOrder - o2SoftkeyOrder;

            //if both commands are selectable, only the priority counts
            if (cmd1.selectable && cmd2.selectable) {
                return cmd1.priority - cmd2.priority;
            }

            if (ordercheck == 0) {
                ordercheck = cmd1.priority - cmd2.priority;
            }
            return ordercheck;

        }
    };

    //*************************************************************************    */
    //Dispatcher for menu event handling
    //*************************************************************************    */
    static class MenuDispatcher implements EventDispatcher {
        /**
         * The title rectangle is copied once from StatusZoneMirror.TITLE_AREA when the dispatcher
         * is built.
         */
        Rectangle titleBounds;
        private final CommandHandlerImpl handler;

        MenuDispatcher(CommandHandlerImpl handler) {
            this.handler = handler;
            titleBounds = new Rectangle(StatusZoneMirror.TITLE_AREA[0],
                                        StatusZoneMirror.TITLE_AREA[1],
                                        StatusZoneMirror.TITLE_AREA[2],
                                        StatusZoneMirror.TITLE_AREA[3]);

        }

        /**
         * Offers each key to the handler first. Only F1 with the menu hidden is handled here,
         * returning true; F1 while the menu is visible, or any other unconsumed key, returns
         * false.
         */
        public boolean processKeyEvent(KeyEvent e) {
            boolean retVal = false;

            //Custom means for having more "softkeys" than two
            if (handler.processKeyEvent(e)) {
                return true;
            }

            if (e.getKeyCode() == KeyEvent.VK_F1) {
                if (!handler.menu.isVisible()) { //show the menu only if it is not visible yet

                    //add the actions commands to menu
                    handler.actionsMenu.clearItems();


                    // The key path checks each array for null before filling Actions; items come
                    // in sorted order, item commands before general ones, with Close last.
                    if (handler.itemCommands != null) {
                        for (int i = 0;
                             i < handler.itemCommands.length; i++) {
                            handler.actionsMenu.add(new MenuItem(handler.
                                itemCommands[i]));
                        }
                    }

                    if (handler.commands != null) {
                        for (int i = 0; i < handler.commands.length; i++) {
                            handler.actionsMenu.add(new MenuItem(handler.
                                commands[i]));
                        }
                    }
                    handler.actionsMenu.add(new MenuItem(handler.exitMenuCmd));

                    // The Actions entries are in place before invokeMenuCmd is selected, so
                    // whatever its selection shows sees the current commands.
                    handler.invokeMenuCmd.select();
                    retVal = true;
                }
            }
            return retVal;
        }

        /**
         * The handler's mouse method always returns false, so every event reaches the title test.
         * Events inside the title area are consumed whatever their type, but only a press acts.
         */
        public boolean processMouseEvent(MouseEvent e) {

            boolean retVal = false;
            //Give the command handler a possibility to process the mouse event first
            retVal = handler.processMouseEvent(e);
            if (retVal) {
                return true;
            }
            //Only events over the title area are processed here

            retVal = titleBounds.contains(e.getPoint());
            if (retVal == false) {
                return false;
            }

            if (e.getID() == MouseEvent.MOUSE_PRESSED) {

                // This path reads both arrays' lengths without a null check, so both must be set
                // before a press on the title.
                if (!handler.menu.isVisible()) {

                    handler.actionsMenu.clearItems();

                    //add the actions commands to menu
                    for (int i = 0;
                         i < handler.itemCommands.length; i++) {
                        handler.actionsMenu.add(new MenuItem(handler.
                            itemCommands[i]));
                    }

                    for (int i = 0; i < handler.commands.length; i++) {
                        handler.actionsMenu.add(new MenuItem(handler.
                            commands[i]));
                    }

                    handler.actionsMenu.add(new MenuItem(handler.
                        exitMenuCmd));

                    handler.invokeMenuCmd.select();
                } else if (WindowManager.getInstance().getTopWindow() instanceof
                           MenuPopup) {
                    //the menu is already visible, close it
                    MenuPopup popup =
                        (MenuPopup) WindowManager.getInstance().getTopWindow();
                    popup.hideAll();
                }
            }

            return true;
        }
    }


}
