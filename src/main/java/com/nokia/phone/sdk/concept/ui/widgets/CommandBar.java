/*
 * Turns an array of LCDUI Commands into a centred row of SegmentButton children and maps key codes
 * onto them. setCommands groups the commands by type through splitCommands and moveByType, chooses
 * which ones get a button (adding moreCommand on overflow), builds items, assigns four key slots
 * and calls onLayout to size and place the buttons. keyPressed marks the button in the slot for
 * one of four key codes as pressed, and the matching keyReleased clears it and passes the button
 * to the listener given to setListener. Both items and slots are filled only by setCommands, so
 * key handling relies on it having run first.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.javax.microedition.lcdui.Command;

public class CommandBar extends WidgetContainer implements ItemListener2 {

    /**
     * Added as a button in place of a command that no longer fits when setCommands finds overflow;
     * it never goes through splitCommands.
     */
    private Command        moreCommand = new Command(decodeString3(""), "", 7, 5000);
    private Command[]      commands;
    /**
     * Despite its name, setCommands fills this with the commands that did not get a button.
     */
    protected Vector       visibleCommands;

    /**
     * Four key positions indexed by LEFT_SLOT to MENU_SLOT; one button can fill several entries
     * when there are fewer than four buttons.
     */
    protected SegmentButton[] slots;
    private ItemListener2   listener;

    private static final int      SLOT_MASK = 15;

    private static final int      STATE_NONE = 0;
    private static final int      STATE_ONE = 1;
    private static final int      STATE_TWO = 2;

    private static final int[]    LEFT_TYPES = new int[] {4};
    private static final int[]    RIGHT_TYPES = new int[] {8, 1};
    private static final int[]    CENTER_TYPES = new int[] {};

    public static final int       ALIGN_LEFT = 0;
    public static final int       ALIGN_CENTER = 1;
    public static final int       ALIGN_RIGHT = 2;
    public static final int       ALIGN_FULL = 3;

    private static final int PRIMARY_SLOT = 0;
    private static final int SECONDARY_SLOT = 1;

    private static final int LEFT_SLOT = 0;
    private static final int MIDDLE_SLOT = 1;
    private static final int RIGHT_SLOT = 2;
    private static final int MENU_SLOT = 3;
    private static final int EXTRA_SLOT = 4;

    /**
     * Shared table indexed by row and then by the slot constants; getIcons hands out this same
     * array, so any change made through it is seen everywhere.
     */
    private static final GDIImage[][] icons = new GDIImage[2][5];

    static {
        icons[0][LEFT_SLOT] = new GDIImage(decodeString3(""), false);
        icons[0][MIDDLE_SLOT] = new GDIImage(decodeString3(""), false);
        icons[0][RIGHT_SLOT] = new GDIImage(decodeString3(""), false);
        icons[0][MENU_SLOT] = new GDIImage(decodeString3(""), false);
        icons[0][EXTRA_SLOT] = new GDIImage(decodeString3(""), false);

        icons[1][LEFT_SLOT] = new GDIImage(decodeString3(""), false);
        icons[1][MIDDLE_SLOT] = new GDIImage(decodeString3(""), false);
        icons[1][RIGHT_SLOT] = new GDIImage(decodeString3(""), false);
        icons[1][MENU_SLOT] = new GDIImage(decodeString3(""), false);
        icons[1][EXTRA_SLOT] = new GDIImage(decodeString3(""), false);
    }

    public static final int ITEM_HEIGHT = 47;
    public static final int ITEM_GAP = 5;
    public static final int ITEM_MIN_HEIGHT = 35;
    public static final int ITEM_BASE_HEIGHT = 29;
    public static final int MIN_ITEM_WIDTH = 105;

    /**
     * The bar narrows by 35 for each command from one to four, and stays at WIDTH_DEFAULT from
     * four on.
     */
    public static final int WIDTH_ONE = 502;
    public static final int WIDTH_TWO = 467;
    public static final int WIDTH_THREE = 432;
    public static final int WIDTH_DEFAULT = 397;

    private static final int      ITEM_SPACING = ITEM_GAP;

    /**
     * Every button in creation order, unlike slots, which holds only the key-mapped ones.
     */
    protected SegmentButton[]     items;
    
    public Command getMoreCommand() {
        return moreCommand;
    }

    public Vector getVisibleCommands() {
        return visibleCommands;
    }

    public CommandBar() {
        visibleCommands = new Vector(10);
        slots = new SegmentButton[4];
    }
 
    public void setListener(ItemListener2 listener) {
        this.listener = listener;
    }

    /**
     * With controlFlag 0, an empty bar takes no height and any other bar takes ITEM_HEIGHT;
     * otherwise the item count itself is returned.
     */
    public int getPreferredHeight() {
        int count = getItemCount();
        if (controlFlag == 0) {
            if (count > 0) {
                return ITEM_HEIGHT;
            } else {
                return 0;
            }
        }
        return count;
    }

    public int getWidth() {
        // Based on the length of the commands array, so commands left without a button still
        // narrow the bar.
        return getWidthForCount(commands == null ? 0 : commands.length);
    }

    public int getWidthForCount(int count) {
        if (controlFlag == 0) {
             switch (count) {
             case 0: return 0;
             case 1: return WIDTH_ONE;
             case 2: return WIDTH_TWO;
             case 3: return WIDTH_THREE;
             default: return WIDTH_DEFAULT;
             }
        }
        return count;
    }

    /**
     * Slots stay null until setCommands fills them; any exception from a slot ends the loop and is
     * ignored.
     */
    private synchronized void resetSlots() {
        try {
            for (int i = 0; i < slots.length; i ++) {
                slots[i].setPressed(false);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * An empty bar reports the key as handled; otherwise one of four key codes presses the button
     * in slot 0 to 3, and any other key clears presses if some item is pressed.
     */
    public boolean keyPressed(int keyCode) {
        boolean result = false;
        if (getItemCount() == 0) {
        	return true;
        }
        switch (keyCode) {
        case -6: resetSlots(); slots[0].setPressed(true); result = true; break;
        case -5: resetSlots(); slots[1].setPressed(true); result = true; break;
        case -15: resetSlots(); slots[2].setPressed(true); result = true; break;
        case -7: resetSlots(); slots[3].setPressed(true); result = true; break;
        default:
            // With controlFlag 0 and items still null, the item count is zero and the method
            // returns early, so items is non-null here.
            for (int i = 0; i < items.length; i ++) {
                result |= items[i].isPressed();
            }
            if (result) {
                resetSlots();
            }
        }
        // Bounds are refreshed only when the pressed state may have changed.
        if (result) {
            refreshBounds();
        }

        return (result & true);
    }

    /**
     * A release fires only if the same slot's button is still pressed, so a release without a
     * matching press does nothing.
     */
    public boolean keyReleased(int keyCode) {
        boolean clear = false;
        SegmentButton triggered = null;

        switch (keyCode) {
        case -6:
            if (!(slots[0] != null && slots[0].isPressed())) {
                break;
            }
            resetSlots();
            triggered = slots[0];
            clear = true;
            break;
        case -5:
            if (!(slots[1] != null && slots[1].isPressed())) {
                break;
            }
            resetSlots();
            triggered = slots[1];
            clear = true;
            break;
        case -15:
            if (!(slots[2] != null && slots[2].isPressed())) {
                break;
            }
            resetSlots();
            triggered = slots[2];
            clear = true;
            break;
        case -7:
            if (slots[3] != null && slots[3].isPressed()) {
                resetSlots();
                triggered = slots[3];
                clear = true;
            }
        }

        // The pressed state is cleared and redrawn before the listener is told, so a listener that
        // rebuilds the bar sees it in its released state.
        if (clear) {
            refreshBounds();
        }

        if (triggered != null) {
            onButtonPressed(triggered);
        }

        return clear;
    }

    /**
     * Notifies the listener that an item was selected
     * @param button the ImageButton containing the item
     */
    public synchronized void onButtonPressed(ImageButton button) {
        listener.onButtonPressed(button);
    }

    /**
     * Prints the labels of the three groups from splitCommands, each after a header line.
     */
    private void dumpCommands(Command[][] ac) {
        Command[] list = ac[0];

        System.out.println(decodeString3(""));
        for (int i = 0; i < list.length; i ++) {
            System.out.println(list[i].getLabel());
        }

        System.out.println(decodeString3(""));
        list = ac[1];
        for (int i = 0; i < list.length; i ++) {
            System.out.println(list[i].getLabel());
        }

        System.out.println(decodeString3(""));
        list = ac[2];
        for (int i = 0; i < list.length; i ++) {
            System.out.println(list[i].getLabel());
        }
    }

    /**
     * Example: three type-4 commands A, B, C and two type-8 commands D, E give overflow; A and B
     * take the first places, D fits, then the more command replaces E, giving buttons A, B, D,
     * more, with C and E in visibleCommands.
     */
    public void setCommands(Command[] comms) {
        this.commands = comms;
        Command[][] convertedCommands = null;
        Command[][] ac = splitCommands(commands);

        ac[0] = ac[0] == null ? new Command[0] : ac[0];
        ac[1] = ac[1] == null ? new Command[0] : ac[1];
        ac[2] = ac[2] == null ? new Command[0] : ac[2];

        // check if we have overflow
        boolean overflow = comms.length > EXTRA_SLOT;
        // A group with more than two commands also counts as overflow.
        overflow |= ac[0].length > 2;
        overflow |= ac[2].length > 2;

        // put in soft keys leftmost 2
        Vector all = new Vector(4);

        // commands that get no button of their own
        visibleCommands = new Vector();
        // This local hides the slots field, which is why the slot assignments below go through
        // this.slots.
        int slots = 0;
        int leftAvailable = 2;
        for (int i = 0, to = ac[0].length; i < to; i ++) {
            if (slots < leftAvailable) {
                slots ++;
                all.addElement(ac[0][i]);
            } else {
                visibleCommands.addElement(ac[0][i]);
            }
        }

        // adjust quota, subtract used
        leftAvailable = EXTRA_SLOT - slots;

        // room for right commands once the remaining group is accounted for
        int rightExtra = ac[2].length;
        // Whatever the first group did not use goes to the second, minus the size of the third
        // group.
        int rightAvailable = Math.max(leftAvailable - rightExtra, 0);

        // on overflow one place is kept for the "more" command
        int rightCount = overflow ? 1 : 0;
        int rightLimit = ac[1].length;

        boolean more = false;
        for (int i = 0; i < rightLimit; i ++) {
            // Once more than two buttons exist, the next command of the second group gives up its
            // place to moreCommand.
            if (all.size() > 2 && overflow && !more) {
                rightCount ++;
                more = true;
                all.addElement(moreCommand);
                visibleCommands.addElement(ac[1][i]);
            } else if (rightCount < rightAvailable) {
                rightCount ++;
                all.addElement(ac[1][i]);
            } else {
                visibleCommands.addElement(ac[1][i]);
            }
        }

        // Overflow with too few buttons for the check above still adds moreCommand, at the end.
        if (overflow && !more) {
            all.addElement(moreCommand);
        }

        // whatever room is left goes to the remaining group
        int extraLimit = Math.max(4 - (slots + rightCount), 0);
        int extraCount = 0;

        for (int i = 0, to = ac[2].length; i < to; i ++) {
            if (extraCount < extraLimit) {
                extraCount ++;
                all.addElement(ac[2][i]);
            } else {
                visibleCommands.addElement(ac[2][i]);
            }
        }

        clearChildren();
        items = new SegmentButton[all.size()];
        for (int i = 0; i < items.length; i ++) {
            Command cmd = (Command)all.elementAt(i);
            items[i] = new SegmentButton(this);
            items[i].setCommand(cmd);
            items[i].setListener(this);
            this.addChild(items[i]);
        }

        // One button fills all four slots, two split them in halves, and three give the middle and
        // right slot to the second button.
        if (items.length == 1) {
            this.slots[LEFT_SLOT] = items[0];
            this.slots[MIDDLE_SLOT] = items[0];
            this.slots[RIGHT_SLOT] = items[0];
            this.slots[MENU_SLOT] = items[0];
            onLayout();
            return;
        }
        else if (items.length == 2) {
            this.slots[LEFT_SLOT] = items[0];
            this.slots[MIDDLE_SLOT] = items[0];
            this.slots[RIGHT_SLOT] = items[1];
            this.slots[MENU_SLOT] = items[1];
            onLayout();
            return;
        }
        else if (items.length == 3) {
            this.slots[LEFT_SLOT] = items[0];
            this.slots[MIDDLE_SLOT] = items[1];
            this.slots[RIGHT_SLOT] = items[1];
            this.slots[MENU_SLOT] = items[2];
            onLayout();
            return;
        }
        else if(this.items.length >= 4){
        	this.slots[LEFT_SLOT] = items[0];
            this.slots[MIDDLE_SLOT] = items[1];
            this.slots[RIGHT_SLOT] = items[2];
            this.slots[MENU_SLOT] = items[3];
        }
        onLayout();
    }
    
    /**
     * Matches by identity, not equals, and gives -1 when there are no items or the button is not
     * one of them.
     */
    private int indexOfItem(SegmentButton button) {
        if (items == null) {
            return -1;
        }
        if (items.length == 0) {
            return -1;
        }
        for (int i = 0; i < items.length; i ++) {
            if (items[i] == button) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts commands into groups by command type.
     */
    private Command[][] splitCommands(Command[] list) {
        // Null entries are skipped, and commands whose type is in none of the type lists stay
        // behind and are dropped.
        list = list == null ? new Command[0] : list;

        // build a list of all commands
        Vector comms = new Vector(list.length);

        for (int i = 0; i < list.length; i ++) {
            if(list[i] != null) {
				comms.addElement(list[i]);
			}
		}
        Vector left = new Vector();
        Vector right = new Vector();
        Vector middle = new Vector();

        // select left
        moveByType(comms, left, LEFT_TYPES);
        // CENTER_TYPES is empty, so nothing moves here and the third group comes back empty.
        moveByType(comms, middle, CENTER_TYPES);
        moveByType(comms, right, RIGHT_TYPES);


        Command[][] coms = new Command[3][];
        coms[0] = new Command[left.size()];
        left.copyInto(coms[0]);

        coms[1] = new Command[right.size()];
        right.copyInto(coms[1]);

        coms[2] = new Command[middle.size()];
        middle.copyInto(coms[2]);

        return coms;
    }

    /**
     * Types are handled in array order, so the destination gets all commands of the first type
     * before those of the next, each in its original order.
     */
    private void moveByType(Vector orig, Vector dest, int[] types) {
        for (int i = 0, to = types.length; i < to; i ++) {
            for (int j = 0; j < orig.size(); j ++) {
                Command comm = (Command)orig.elementAt(j);
                if(comm != null){
	                if (comm.getCommandType() == types[i]) {
	                    dest.addElement(comm);
	                    orig.removeElementAt(j);
	                    // the next element has moved into this index
	                    j --;
	                }
                }
            }
        }
    }

    /**
     * With controlFlag 0 a null items counts as zero; in any other mode items must already be set.
     */
    public int getItemCount() {
    	if(controlFlag == 0)
    	{
    		if(items == null)
    			return 0;
    	}
    		
        return items.length;
    }

    /**
     * Example: five commands and four buttons give width 397, so w = (397 - 3 * 5) / 4 = 95;
     * labels narrower than that are raised to 105, giving a total of 4 * 105 + 3 * 5 = 435 centred
     * on the bounds.
     */
    public void onLayout() {
        int n = getItemCount();
        if (n <= 0) {
            return;
        }
        int s = getWidth();

        // now calculate widths
        int w = Math.max(s - ((n -1 ) * ITEM_SPACING), 0) / (n);

        int total = 0;
        for (int i = 0; i < items.length; i ++) {
            // A button takes its label's width up to the equal share w, but never less than
            // MIN_ITEM_WIDTH, so the row can grow wider than the bar.
            int itemWidth = Math.min(w, items[i].font.stringWidth(items[i].label));
            itemWidth = Math.max(itemWidth, MIN_ITEM_WIDTH);
            items[i].setSize(itemWidth, ITEM_HEIGHT);
            total += itemWidth;
            if (i < items.length - 1) {
                total += ITEM_SPACING;
            }
        }

        // A row wider than the bounds gets a negative start and overflows equally on both sides.
        int x = (getBoundsWidth() / 2) - (total / 2);
        int y = 0;
        
        for (int i = 0; i < items.length; i ++) {
            items[i].setPosition(x, y);
            x += items[i].getBoundsWidth();
            if (i < items.length - 1) {
                x += ITEM_SPACING;
            }
        }
    }

    static int indexOf(CommandBar bar, SegmentButton button) {
        return bar.indexOfItem(button);
    }

    static GDIImage[][] getIcons() {
        return icons;
    }
    
    /**
     * XORs each character with one of five masks chosen by its index modulo 5; applying it twice
     * gives back the input, and empty input gives an empty string.
     */
    private static String decodeString3(String input) {
    	char[] chars            = input.toCharArray();
    	int     size            = chars.length;
    	
    	for(int i=0; i<size; i++) {
    		int    mask = 0;
    		switch(i % 5) {
    		case 0:  mask = 17; break;
    		case 1:  mask = 2;  break;
    		case 2:  mask = 75; break;
    		case 3:  mask = 65; break;
    		default: mask = 46; break;
    		}
    		chars[i] = (char)(chars[i] ^ mask); 
    	}
    	return new String(chars);
    }
}
