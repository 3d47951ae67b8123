/*
 * A modal popup list of commands that a PopupDialog opens from its more button. setItems fills the
 * list with each Command's label. Choosing a row or pressing outside the popup hides it, removes
 * it from the WindowManager and calls close on the listener dialog; a chosen row is then passed on
 * through onDialogCommand.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import n7710.javax.microedition.lcdui.Command;

class CommandPopup extends DialogBase
{
    private Vector items;
    private final PopupDialog creator;
    private PopupDialog listener;

    CommandPopup(PopupDialog creator, PopupDialog dialogsCallbackHandler)
    {
        super(creator);
        this.creator = creator;
        items = new Vector(1);
        setModal(true);
        listener = dialogsCallbackHandler;
    }

    public boolean handlePointerPress(int pointerX, int pointerY)
    {
        // The base class reports whether the press landed on the popup. Any press outside it
        // dismisses the popup, and true is returned either way so the press counts as handled.
        boolean pointerAtMenu = super.handlePointerPress(pointerX, pointerY);
        if(!pointerAtMenu)
        {
            setVisible(false);
            WindowManager.getInstance().removeWindow(this);
            listener.close((Object) listener);
        }
        return true;
    }

    public void onChanged(TextHolder textholder, int itemIndex)
    {
        // itemIndex matches a position in items because setItems adds one row per command, in the
        // same order.
        Command command = (Command)items.elementAt(itemIndex);
        setVisible(false);
        WindowManager.getInstance().removeWindow(this);
        // close runs before onDialogCommand, so the dialog's command handler runs with the popup
        // already gone.
        listener.close((Object) listener);
        listener.onDialogCommand(command);
    }

    void setItems(Vector items)
    {
        // Old rows are cleared first so that rows and the commands vector stay aligned index for
        // index.
        itemList.clear();
        this.items = items;
        for(int i = 0; i < items.size(); i++)
        {
            Command command = (Command)items.elementAt(i);
            TextHolder item = new TextHolder(command.getLabel());
            itemList.add(item);
        }

    }
}
