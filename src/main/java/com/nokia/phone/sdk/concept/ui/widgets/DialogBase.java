/*
 * A bordered, scrollable list panel framed by two image buttons, an up bar above the ItemList and
 * a down bar below it. Key presses go straight to the list, and pressing either bar scrolls the
 * list by one row. setContentSize picks the outer bounds from a row count and a width; layout then
 * places the bars and the list inside the content area. onChanged is empty here, so subclasses
 * such as a popup can react to a chosen row.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class DialogBase extends BorderedPanel implements ItemCallback, ItemListener2
{
    /**
     * These images are shared by all instances, and each is built from a string run through
     * decode. Their sizes set the sizes of the bars.
     */
    protected static GDIImage topImage = new GDIImage( decode( "" ), false );
    protected static GDIImage topFillImage = new GDIImage( decode( "" ), false );
    protected static GDIImage bottomImage = new GDIImage( decode( "" ), false );
    protected static GDIImage bottomFillImage = new GDIImage( decode( "" ), false );
    protected ItemList itemList;
    protected ImageButton topBar;
    protected ImageButton bottomBar;
    protected int gap;

    public DialogBase()
    {
        topBar = new ImageButton();
        topBar.setSize( topImage.getWidth(), topImage.getHeight() );
        // The negative keys -1 and -2 tag the two bars, and both bars report to this panel through
        // onButtonPressed.
        topBar.setKey( -1 );
        topBar.setListener( this );
        topBar.setImages( topImage, topFillImage );
        content.addChild( topBar );
        bottomBar = new ImageButton();
        bottomBar.setSize( bottomImage.getWidth(), bottomImage.getHeight() );
        bottomBar.setKey( -2 );
        bottomBar.setImages( bottomImage, bottomFillImage );
        bottomBar.setListener( this );
        content.addChild( bottomBar );
        itemList = new ItemList();
        itemList.setListener( this );
        content.addChild( itemList );
    }

    public void setContentSize( int itemCount, int itemWidth )
    {
        // Height adds up the frame edges, both bars and one row height per item; for example,
        // edges of 10 and 10, bars of 15 and 15 and 5 rows of 20 give 150.
        int height = topEdge.getHeight() + topBar.getBoundsHeight() + itemList.getItemHeight() * itemCount + bottomBar.getBoundsHeight() + bottomEdge.getHeight();
        // Width adds the left and right edge widths to the item width, and the current x and y are
        // kept.
        setBounds( x, y, leftEdge.getWidth() + rightEdge.getWidth() + itemWidth, height );
    }

    public DialogBase( Window2 parent )
    {
        // The no-argument constructor builds the bars and the list first, and only then is the
        // parent set.
        this();
        setParent( parent );
    }

    public ItemList getItemList()
    {
        return itemList;
    }

    public void layout()
    {
        // The content area is the panel bounds minus all four edge thicknesses. The bar and list
        // positions below are relative to it.
        content.storeBounds( x + leftEdge.getWidth(), y + topEdge.getHeight(), width - rightEdge.getWidth() - leftEdge.getWidth(), height - topEdge.getHeight() - bottomEdge.getHeight() );
        // Both bars use one horizontal position computed from the top bar's width, so the bottom
        // bar is centered by the top bar's width too.
        int centerButton = content.getBoundsWidth() / 2 - topBar.getBoundsWidth() / 2;
        topBar.setPosition( centerButton, 0 );
        bottomBar.setPosition( centerButton, content.getBoundsHeight() - bottomBar.getBoundsHeight() );
        // The list starts below the top edge height plus the top bar, and its height is the
        // content height less both bars.
        itemList.storeBounds( 0, topEdge.getHeight() + topBar.getBoundsHeight(), content.width, content.height - bottomBar.height - topBar.height );
    }

    public boolean handleKeyPress( int keyCode )
    {
        itemList.keyPressed( keyCode );
        // Returning true marks every key as consumed, whatever the list does with it.
        return true;
    }

    public boolean handleKeyRelease( int keyCode )
    {
        itemList.keyReleased( keyCode );
        return true;
    }

    public void onChanged( TextHolder item, int index )
    {
    }

    public void onButtonPressed( ImageButton button )
    {
        // The up bar scrolls back one row and the down bar scrolls forward one; any other button
        // is ignored.
        if ( button == topBar )
            itemList.scrollBy( -1 );
        else if ( button == bottomBar )
            itemList.scrollBy( 1 );
    }

    // XOR with a repeating five-value key
    private static String decode( String s )
    {
        // Each char is XORed with a key picked by its index modulo 5, so index 7 takes 92.
        // Applying the function twice gives back the input.
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
            case 0:
                key = 78;
                break;
            case 1:
                key = 72;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 45;
                break;
            default:
                key = 4;
                break;
            }
            chars[i] = (char)( chars[i] ^ key );
        }
        return new String( chars );
    }

}
