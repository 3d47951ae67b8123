/*
 * Draws one TextHolder row of an ItemList: the text is fitted by TextWrapper.fitText to the row
 * width less 8 pixels using the list's font, an optional bevel border is drawn, and the text goes
 * out in the list's text color 2 pixels right and 5 pixels down from the row origin. Nothing is
 * drawn while the control flag is nonzero.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

public class TextItemPainter
{
    public void drawItem( ItemList itemList, TextHolder value, GDIGraphics g, int x, int y, int width, int height, boolean onFocus, boolean drawBorder )
    {
        int textColor = itemList.textColor;
        TextHolder textHolder = value;
        GDIFont font = itemList.font;
        
        String txt = TextWrapper.fitText( textHolder.getText().toCharArray(), font, width - 8 );

        int m = Widget.controlFlag;

        if ( m == 0 )
        {
            if ( drawBorder )
            {
                WidgetBorders.drawBevelBorder( g, x, y, width, height );
            }
            g.setColor( textColor );

            g.drawString( txt, x + 2, y + 5, 20 );
        }
    }

}
