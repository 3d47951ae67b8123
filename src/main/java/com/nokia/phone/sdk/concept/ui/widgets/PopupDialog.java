/*
 * A framed dialog that shows an optional scrolling message above a CommandBar and keeps itself
 * centered on the display. Pressing a command button normally forwards its Command to
 * onDialogCommand, which subclasses override. The bar's more button instead fills the shared
 * CommandPopup with the bar's visible commands, then sizes and places it above the button and adds
 * it to the WindowManager. setMessage re-runs layout, sizing and centering so that the frame
 * follows the message.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.javax.microedition.lcdui.Command;

public class PopupDialog extends TextButton implements ItemListener2
{
    public static final int minHeight = 35;
    public static final int rowHeight = 29;
    /**
     * maxVisibleItems caps the number of popup rows and menuWidth sets the popup's width; both are
     * applied each time the popup opens.
     */
    public static final int maxVisibleItems = 5;
    public static final int menuWidth = 120;
    protected MarqueeLabel input;
    protected CommandBar commandList;
    protected CommandPopup popupMenu;
    public static int instanceCount = 0;

    public PopupDialog()
    {
        input = new MarqueeLabel();
        input.setEnabled( false );
        content.addChild( input );
        commandList = new CommandBar();
        commandList.setListener( (ItemListener2) this );
        content.addChild( (Widget) commandList );
        // Passing this twice makes the dialog both the popup's parent window and its callback
        // target. The starting size of five rows at width 120 matches maxVisibleItems and
        // menuWidth.
        popupMenu = new CommandPopup( this, this );
        popupMenu.setContentSize( 5, 120 );
    }

    public void setCommands( Command commands[] )
    {
        commandList.setCommands( commands );
    }

    public void setMessage( String message )
    {
        input.setText( message );
        // A null message disables the label, which makes layout skip giving it bounds.
        input.setEnabled( message != null );
        // The order matters: the size depends on the laid-out content, and centering depends on
        // the new size.
        layout();
        sizeToContent();
        centerOnScreen();
        if ( message != null && !input.isScrolling() )
            if ( isVisible() )
                input.stop();
    }

    public void setVisible( boolean visible )
    {
        centerOnScreen();
        if ( input.getText() != null )
        {
            if ( !input.isScrolling() )
                input.stop();
        } else
        {
            input.start();
        }
        try
        {
            // A 200 ms pause comes before every visibility change. An exception from the sleep is
            // ignored, and the change still happens.
            Thread.sleep( 200L );
        }
        catch ( Exception _ex ) { }
        super.setVisible( visible );
    }

    public void centerOnScreen()
    {
        // Centering uses the current width and height, so the size must be settled first; for
        // example, a dialog 200 wide on a display 640 wide gets x = 320 - 100 = 220.
        setLocation( Device.getDisplayWidth() / 2 - width / 2, Device.getDisplayHeight() / 2 - height / 2 );
    }

    public void sizeToContent()
    {
        // Width adds two insets to the content width. Height adds the top image height and one
        // more inset to the preferred content height.
        setBounds( x, y, content.getWidth() + insets[1] + insets[3], content.getPreferredHeight() + rightImage.getHeight() + insets[2] );
    }

    public final void onButtonPressed( ImageButton button )
    {
        if ( button.getCommand() == commandList.getMoreCommand() )
        {
            Vector items = commandList.getVisibleCommands();
            // The popup's height allows at most five rows, but the full vector is still passed to
            // setItems; for example, 8 visible commands give a popup 5 rows high.
            popupMenu.setContentSize( Math.min( items.size(), maxVisibleItems ), menuWidth );
            int menuX = button.getAbsoluteX();
            // The popup opens above the button: its top is the button's absolute y minus the popup
            // height, and it is never placed above y = 40.
            int menuY = button.getAbsoluteY() - popupMenu.height;
            if ( menuY < 40 )
                menuY = 40;
            popupMenu.setItems( items );
            popupMenu.setLocation( menuX, menuY );
            // The popup is added to the WindowManager before it is shown, and CommandPopup removes
            // itself again when dismissed.
            WindowManager.getInstance().addWindow( popupMenu );
            popupMenu.setVisible( true );
        } else
        {
            onDialogCommand( button.getCommand() );
        }
    }

    /**
     * This empty hook is called for every command except more, and by CommandPopup for a chosen
     * item; subclasses override it to act on commands.
     */
    public void onDialogCommand( Command command )
    {
    }

    public void layout()
    {
        super.layout();
        // The content area starts below the top image height rather than below the top edge, which
        // leaves room for the title strip that TextButton paints.
        content.storeBounds( x + leftEdge.getWidth(), y + rightImage.getHeight(), width - leftEdge.getWidth() - rightEdge.getWidth(), height - rightImage.getHeight() - bottomEdge.getHeight() );
        if ( input.isEnabled() )
            input.storeBounds( 0, 0, content.getBoundsWidth(), input.getPreferredHeight() );
        // The command bar is pinned to the bottom using its preferred height, although the height
        // argument is the full content height.
        commandList.storeBounds( 0, content.getBoundsHeight() - commandList.getPreferredHeight(), content.getBoundsWidth(), content.getBoundsHeight() );
    }
}
