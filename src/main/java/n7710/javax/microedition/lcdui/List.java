/*
 * Presents a Choice as a full screen by handing its work to a Form that holds one ChoiceGroup. The
 * Choice methods go to the ChoiceGroup, while paint, layout, key, pointer, show and hide calls go
 * to the Form. The title and ticker are set on both the List and the Form. For IMPLICIT lists,
 * both the select key and the ChoiceGroup's report end in triggerSelection, which sends the select
 * command to the command listener.
 */
package n7710.javax.microedition.lcdui;

/**
 * A screen with a list of choices, built on a Form holding one ChoiceGroup.
 * The Form paints and takes the events for the List; the ChoiceGroup tells the
 * List when an implicit choice is picked.
 */
public class List extends Screen implements Choice
{

    /**
     * The default select command; neither the constructor nor setSelectCommand adds it to the
     * command list, so it reaches the listener only through triggerSelection.
     */
    public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);

    private static final int SELECT_KEY = -5;

    private Form form;
    private ChoiceGroup cg;
    private Command selectCommand;

    public List(String title, int listType)
    {
        this(title, listType, new String[0], null);
    }

    public List(String title, int listType, String stringElements[], Image imageElements[])
    {
        super(title);
        // The type is checked before the lock is taken or any member is built.
        if(listType != IMPLICIT && listType != EXCLUSIVE && listType != MULTIPLE)
            throw new IllegalArgumentException();
        synchronized(Display.LCDUILock)
        {
            cg = new ChoiceGroup(null, listType, stringElements, imageElements, true);
            // The ChoiceGroup reports back to this List, and the Form gets this List as its paint
            // delegate.
            cg.listener = this;
            cg.fullWidth = true;
            form = new Form(title);
            form.paintDelegate = this;
            form.append(cg);
            // Every list starts with the default select command, but only IMPLICIT lists use it.
            selectCommand = SELECT_COMMAND;
        }
    }

    public void setTitle(String s)
    {
        // Both the List and its Form keep the title, so the same value is read from either.
        super.setTitle(s);
        form.setTitle(s);
    }

    public void setTicker(Ticker ticker)
    {
        super.setTicker(ticker);
        // The ticker ends up with both the List and the Form as owners.
        form.setTicker(ticker);
    }

    public int size()
    {
        return cg.size();
    }

    public String getString(int elementNum)
    {
        return cg.getString(elementNum);
    }

    public Image getImage(int elementNum)
    {
        return cg.getImage(elementNum);
    }

    public int append(String stringPart, Image imagePart)
    {
        return cg.append(stringPart, imagePart);
    }

    public void insert(int elementNum, String stringPart, Image imagePart)
    {
        cg.insert(elementNum, stringPart, imagePart);
    }

    public void delete(int elementNum)
    {
        cg.delete(elementNum);
    }

    public void deleteAll()
    {
        cg.deleteAll();
    }

    public void set(int elementNum, String stringPart, Image imagePart)
    {
        cg.set(elementNum, stringPart, imagePart);
    }

    public boolean isSelected(int elementNum)
    {
        return cg.isSelected(elementNum);
    }

    public int getSelectedIndex()
    {
        return cg.getSelectedIndex();
    }

    public int getSelectedFlags(boolean selectedArray_return[])
    {
        return cg.getSelectedFlags(selectedArray_return);
    }

    public void setSelectedIndex(int elementNum, boolean selected)
    {
        cg.setSelectedIndex(elementNum, selected);
    }

    public void setSelectedFlags(boolean selectedArray[])
    {
        cg.setSelectedFlags(selectedArray);
    }

    public void removeCommand(Command cmd)
    {
        synchronized(Display.LCDUILock)
        {
            // Removing the select command also stops implicit selections from being reported.
            if(cmd == selectCommand)
                selectCommand = null;
            super.removeCommand(cmd);
        }
    }

    public void setSelectCommand(Command command)
    {
        // Lists that are not IMPLICIT ignore the call without error.
        if(cg.getType() != IMPLICIT)
            return;
        synchronized(Display.LCDUILock)
        {
            if(command == null)
            {
                selectCommand = null;
                return;
            }
            // A custom command is also added to the commands, and the duplicate check in
            // addCommandImpl keeps one entry; the default command is only remembered.
            if(command != SELECT_COMMAND)
                addCommandImpl(command);
            selectCommand = command;
        }
    }

    public void setFitPolicy(int fitPolicy)
    {
        cg.setFitPolicy(fitPolicy);
    }

    public int getFitPolicy()
    {
        return cg.getFitPolicy();
    }

    public void setFont(int elementNum, Font font)
    {
        cg.setFont(elementNum, font);
    }

    public Font getFont(int elementNum)
    {
        return cg.getFont(elementNum);
    }

    /** An implicit choice was picked: the select command goes to the command listener. */
    void triggerSelection()
    {
        // The listener and command are read into locals once, so a concurrent change cannot make
        // them null between the check and the call.
        CommandListener l = listener;
        Command c = selectCommand;
        // Nothing happens for other list types, without a listener or select command, or when the
        // list is empty.
        if(cg.getType() != IMPLICIT || l == null || c == null || cg.size() == 0)
            return;
        try
        {
            // The listener runs under calloutLock, not LCDUILock, and anything it throws goes to
            // Display.handleThrowable instead of back to the caller.
            synchronized(Display.calloutLock)
            {
                l.commandAction(c, this);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    /** The Form checked whether it needs a scroll bar: the choices are laid out again in its width. */
    void callCheckScrollbar()
    {
        // The ChoiceGroup is resized to the Form's current viewport.
        cg.callSizeChanged(form.viewport[2], form.viewport[3]);
    }

    void callPaint(Graphics g, Object target)
    {
        form.callPaint(g, target);
    }

    void callShowNotify(Display d)
    {
        // The List gets its Display before the Form is shown, and on hide the Form is hidden
        // before the List.
        super.callShowNotify(d);
        form.callShowNotify(d);
    }

    void callHideNotify(Display d)
    {
        form.callHideNotify(d);
        super.callHideNotify(d);
    }

    void callSizeChanged(int w, int h)
    {
        form.callSizeChanged(w, h);
    }

    void callInvalidate(Item item)
    {
        form.callInvalidate(item);
    }

    void callKeyPressed(int keyCode)
    {
        form.callKeyPressed(keyCode);
        // The Form handles the key first; the select key then also triggers the select command.
        if(keyCode == SELECT_KEY)
            triggerSelection();
    }

    void callKeyReleased(int keyCode)
    {
        form.callKeyReleased(keyCode);
    }

    void callKeyRepeated(int keyCode)
    {
        form.callKeyRepeated(keyCode);
    }

    void callKeyTyped(char keyChar)
    {
        form.callKeyTyped(keyChar);
    }

    void callPointerPressed(int x, int y)
    {
        form.callPointerPressed(x, y);
    }

    void callPointerReleased(int x, int y)
    {
        form.callPointerReleased(x, y);
    }

    void callPointerDragged(int x, int y)
    {
        form.callPointerDragged(x, y);
    }

    Command[] getInternalCommands()
    {
        // The internal commands are those of the Form.
        return form.getInternalCommands();
    }

    void launchInternalCommand(Command c)
    {
        form.launchInternalCommand(c);
    }
}
