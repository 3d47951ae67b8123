package com.nokia.phone.sdk.concept.ui.widgets;

/**
 * List view on an editable <CODE>InputTextField</CODE> model.
 * 
 *
 */
public class EditableListView extends ListView
{
    /**
     * Hides the scroll bar when the view is too low for it.
     */
    protected void updateScrollBar()
    {
        if (getBoundsHeight() < 28)
        {
            scrollBar.setVisible(false);
            return;
        }
        super.updateScrollBar();
    }

    /**
     * Recovery of the model.
     * 
     * @return Model.
     */
    public InputTextField getTextEditor()
    {
        return (InputTextField) model;
    }

    /**
     * Feeding the model.
     * 
     * @param aEditor <CODE>InputTextField</CODE>.
     */
    public void setTextEditor(InputTextField aEditor)
    {
        super.setModel(aEditor);
    }

    public boolean keyPressed(int keyCode)
    {
        boolean consume;

        consume = false;
        {
            int oldValue = model.getRevision();
            // update models
            ((InputTextField) model).handleAction(keyCode);

            // refresh if it is necessary
            if (oldValue != model.getRevision())
            {
                refreshBounds();
            }

            consume = true;
        }

        return consume;
    }

    public boolean keyReleased(int keyCode)
    {
        boolean consume;

        consume = false;

        {
            int oldValue = model.getRevision();
            // update models

            ((InputTextField) model).scrollLeft(keyCode);

            // refresh if it is necessary
            if (oldValue != model.getRevision())
            {
                refreshBounds();
            }

            consume = true;
        }

        return consume;
    }

    public boolean charTyped(char keyChar)
    {
        boolean consume;

        consume = false;
        {
            int oldValue = model.getRevision();
            // update models
            ((InputTextField) model).typeCharacter(keyChar);
            // refresh if it is necessary
            if (oldValue != model.getRevision())
            {
                refreshBounds();
            }

            consume = true;
        }

        return consume;
    }

    public boolean keyRepeated(int keyCode)
    {
        boolean consume;

        consume = false;

        {
            int oldValue = model.getRevision();
            // update models

            ((InputTextField) model).scrollRight(keyCode);

            // refresh if it is necessary
            if (oldValue != model.getRevision())
            {
                refreshBounds();
            }

            consume = true;
        }

        return consume;
    }
}
