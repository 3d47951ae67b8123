/*
 * Keeps a fixed number of options and at most one selected index. Each option's rectangle is found
 * by cutting the given bounds into equal vertical strips, and both drawing and the selection
 * bounds use that one split.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.model;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

/**
 * The model behind a ModelItem: a row of equally wide options, one of which
 * may be selected.
 */
public class ItemModel
{

    private int count;
    private int selected;

    public ItemModel()
    {
        this(0);
    }

    public ItemModel(int max)
    {
        count = max;
        // -1 marks no selection; select(-1) restores that state.
        selected = -1;
    }

    public boolean isEmpty()
    {
        return count == 0;
    }

    public void select(int index)
    {
        // An out-of-range index is ignored and the previous selection stays.
        if(index >= -1 && index < count)
            selected = index;
    }

    /** Paints the options into bounds: a frame round each one. */
    public void draw(GDIGraphics g, Rect bounds)
    {
        // This check also keeps cellBounds from dividing by a zero count.
        if(count == 0)
            return;
        g.setColor(0xff000000);
        for(int i = 0; i < count; i++)
        {
            Rect cell = cellBounds(bounds, i);
            g.drawRect(cell.topLeft.x, cell.topLeft.y, cell.getWidth(), cell.getHeight());
        }
    }

    /** The bounds of the selected option within bounds; empty when none is selected. */
    public Rect getSelectionBounds(Rect bounds)
    {
        if(selected < 0)
            return new Rect(bounds.topLeft, bounds.topLeft);
        return cellBounds(bounds, selected);
    }

    private Rect cellBounds(Rect bounds, int index)
    {
        int width = bounds.getWidth();
        Rect cell = new Rect(bounds);
        // Integer division spreads the leftover pixels, so cells meet without gaps: width 100 and
        // count 3 give edges 0, 33, 66 and 100.
        cell.topLeft.x = bounds.topLeft.x + width * index / count;
        cell.bottomRight.x = bounds.topLeft.x + width * (index + 1) / count;
        return cell;
    }
}
