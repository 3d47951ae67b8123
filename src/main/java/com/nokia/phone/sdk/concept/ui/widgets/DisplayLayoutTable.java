/*
 * Supplies layout regions and item-state answers as a BoundsProvider. getBounds picks a region
 * array by the item: null gets the list regions, a Displayable with a ticker gets the ticker
 * regions, and anything else gets the default regions. Every item is reported selectable and
 * enabled; only Displayable items are reported focusable.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.BoundsProvider;
import n7710.javax.microedition.lcdui.Displayable;

public class DisplayLayoutTable extends BoundsProvider
{
    private int[] defaultRegions = {};
    private int[] tickerRegions = {};
    private int[] titleRegions = {};
    private int[] softKeyRegions = {};
    private int[] listRegions = {};
    private int[] rightMarginRegions = {};
    private int[] scrollRegions = {};
    private int[] indicatorRegions = {};
    private int[] cursorRegions = {};
    
    /**
     * Writes index 3 of defaultRegions and rightMarginRegions, so both arrays need at least four
     * entries. The margin entry is 320 whatever the height, since height+(320-height) cancels, and
     * width is not read.
     */
    public void setRightMargin(int width,int height)
    {
        defaultRegions[3] = height;
        rightMarginRegions[3] = height+(320-height);
    }
    
    public int[] getDefaultRegions()
    {
        return defaultRegions;
    }
    
    public int[] getBounds(Object item)
    {
        if (item==null)
            return listRegions;
        else if (!(item instanceof Displayable))
            return defaultRegions;
        else if (((Displayable)item).getTicker()!=null)
            return tickerRegions;
        else
            return defaultRegions;
    }
    
    public boolean isSelectable(Object item)
    {
        return true;
    }
    
    public boolean isEnabled(Object item)
    {
        return true;
    }
    
    public boolean isFocusable(Object item)
    {
        if (item instanceof Displayable)
            return true;
        else
            return false;
    }
}
