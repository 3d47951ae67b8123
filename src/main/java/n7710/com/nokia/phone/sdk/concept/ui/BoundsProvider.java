/*
 * Abstract base that derives an object's x, y, width and height from the int array returned by
 * getBounds, read at indexes 0 to 3 in that order. Subclasses supply the bounds and the focusable,
 * selectable and enabled tests. When Device.mode is 0, a null bounds array makes each getter
 * return -1.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

public abstract class BoundsProvider
{

    public BoundsProvider()
    {
    }

    public int getX(Object obj)
    {
        int bounds[] = getBounds(obj);
        if (Device.mode == 0)
        {
            if (bounds == null) return -1;
        }
        return bounds[0];
    }

    public int getY(Object obj)
    {
        int bounds[] = getBounds(obj);
        if (Device.mode == 0)
        {
            if (bounds == null) return -1;
        }
        return bounds[1];
    }

    public int getWidth(Object obj)
    {
        int bounds[] = getBounds(obj);
        if (Device.mode == 0)
        {
            if (bounds == null) return -1;
        }
        return bounds[2];
    }

    public int getHeight(Object obj)
    {
        int bounds[] = getBounds(obj);
        if (Device.mode == 0)
        {
            if (bounds == null) return -1;
        }
        return bounds[3];
    }

    /**
     * Implementations return an array of at least four ints ordered x, y, width, height. Each
     * getter calls this once per query, and nothing here caches the result.
     */
    public abstract int[] getBounds(Object obj);

    public abstract boolean isFocusable(Object obj);

    public abstract boolean isSelectable(Object obj);

    public abstract boolean isEnabled(Object obj);
}
