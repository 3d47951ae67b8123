/*
 * Defines the abstract controller for soft keys and the command menu: an implementation takes AWT
 * key and mouse events, holds the left, right and middle soft-key commands plus two command
 * arrays, and paints, repaints or dismisses the menu. The negative constants are shared codes for
 * the three soft keys, the select key, and the menu requested and dismissed notices.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import com.nokia.phone.sdk.concept.deviceview.EventDispatcher;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public abstract class CommandHandler implements EventDispatcher, Protection {

    public static final int DEVICE_MIDDLE_SOFTKEY = -15;
    public static final int DEVICE_LEFT_SOFTKEY = -6;
    public static final int DEVICE_RIGHT_SOFTKEY = -7;
    public static final int MENU_REQUESTED = -1;
    public static final int MENU_DISMISSED = -2;
    public static final int DEVICE_SELECT_KEY = -5;

    public abstract boolean processKeyEvent(KeyEvent keyevent);

    public abstract boolean processMouseEvent(MouseEvent mouseevent);

    public abstract void paintMenu();

    public abstract void dismissMenu();

    public abstract void setCommands(Command[] acommand, Command[] acommand1);

    public abstract void setLeftCommand(Command command);

    public abstract void setRightCommand(Command command);

    public abstract void setMiddleCommand(Command command);

    public abstract void repaintSoftKeys();

    public abstract void setCommandMode(int i);

    public abstract int[] getAssignedCommands();
}
