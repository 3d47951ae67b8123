/*
 * Holds one menu entry: a label, an optional Command, a font, and enabled and selected flags, with
 * listeners told of selection changes. setSelected either runs the bound command or sends a
 * MenuEvent through notifyListeners, and getWidth measures the label for layout. While
 * Command.mappingFlag is clear the listener Vector is copy-on-write: add and remove build a new
 * Vector and swap the field, so a notification walks a list later changes never touch.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.awt.Image;
import java.util.Vector;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;

public class MenuItem {

    private boolean enabled;
    private String label;
    private Command command;
    private boolean pressed;
    private boolean selected;
    private GDIFont font;
    private transient Vector listeners;

    public MenuItem(String s)
    {
	enabled = true;
	label = "";
	pressed = false;
	selected = false;
	font = new GDIFont(decryptString(""));
	label = s;
    }

    public MenuItem(Command command1)
    {
	enabled = true;
	label = "";
	pressed = false;
	selected = false;
	font = new GDIFont(decryptString(""));
	// The label is copied from the command here; later changes to the command's label are not
	// seen.
	label = command1.label;
	command = command1;
    }

    public void setFont(GDIFont gdifont)
    {
	font = gdifont;
    }

    public int getWidth()
    {
	// Six units of padding on each side: a label 50 wide gives 62.
	return font.stringWidth(label) + 2 * 6;
    }

    public GDIFont getFont()
    {
	return font;
    }

    public void setEnabled(boolean flag)
    {
	enabled = flag;
    }

    public boolean isEnabled()
    {
	return enabled;
    }

    public void setLabel(String s)
    {
	label = s;
    }

    public String getLabel()
    {
	return label;
    }

    public void setCommand(Command command1)
    {
	command = command1;
    }

    public Command getCommand()
    {
	return command;
    }

    public void setSelected(boolean flag)
    {
	boolean flag1 = Command.mappingFlag;
	boolean flag2 = selected;
	selected = flag;
	int i;
	// The selected field is set before the command runs, so a selected command item stays
	// selected; deselecting it, or any change on an item without a command, sends event 1 when it
	// became selected and 2 when it became deselected, and nothing if the state did not change.
	if (command != null) {
	    i = flag ? 1 : 0;
	    if (!flag1) {
		// selecting an item bound to a command runs the command instead of notifying listeners
		if (flag) {
		    command.select();
		    return;
		}
		i = flag2 ? 1 : 0;
	    }
	} else {
	    i = flag2 ? 1 : 0;
	}
	if (!flag1) {
	    if (flag2 == selected)
		return;
	    if (selected)
		i = 1;
	    else
		i = 2;
	}
	MenuEvent menuevent = new MenuEvent(this, i);
	notifyListeners(menuevent);
    }

    public boolean isSelected()
    {
	return selected;
    }

    public Image getImage()
    {
	return null;
    }

    public synchronized void removeListener(MenuListener menulistener)
    {
	boolean flag = Command.mappingFlag;
	Vector vector = listeners;
	if (!flag) {
	    if (listeners == null)
		return;
	    if (!listeners.contains(menulistener))
		return;
	    // Cloning first leaves a notification already walking the old Vector undisturbed; a null
	    // list or absent listener makes this a no-op.
	    vector = (Vector) listeners.clone();
	}
	vector.removeElement(menulistener);
	listeners = vector;
    }

    public synchronized void addListener(MenuListener menulistener)
    {
	boolean flag = Command.mappingFlag;
	Vector vector = listeners;
	if (!flag) {
	    if (vector == null) {
		// A new Vector is made on first add, otherwise the current one is cloned, so iteration
		// over the old reference is unaffected; a listener already present is not added twice.
		vector = new Vector(2);
	    } else {
		vector = listeners;
		vector = (Vector) vector.clone();
	    }
	    if (vector.contains(menulistener))
		return;
	}
	vector.addElement(menulistener);
	listeners = vector;
    }

    protected void notifyListeners(MenuEvent menuevent)
    {
	boolean flag = Command.mappingFlag;
	Vector vector1 = listeners;
	if (!flag) {
	    if (vector1 == null)
		return;
	}
	int i = vector1.size();
	int j = 0;
	while (j < i) {
	    MenuListener menulistener = (MenuListener) vector1.elementAt(j);
	    menulistener.onMenuEvent(menuevent);
	    j++;
	    if (flag)
		break;
	}
    }

    protected Image loadImage(String s)
    {
	// Loads the named resource relative to the simulator's configuration base, takes the first
	// entry ImageCache.createImmutableImage returns, and returns the AWT Image of the object
	// ImageCache.getImage gives for it.
	return ImageCache.getImage(ImageCache.createImmutableImage(ResourceLoader.loadResource(s,
		SimulatorBase.getConfigurationBase()))[0]).getImage();
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        while (j < i) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 124;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
        }
        String s1 = new String(ac);
        return s1;
    }
}
