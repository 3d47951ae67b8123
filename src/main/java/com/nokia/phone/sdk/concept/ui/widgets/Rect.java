/*
 * Mutable axis-aligned rectangle given by an origin and a size, with point containment,
 * intersection, union and overlap tests. Window2 extends it, so every window is its own bounds
 * rectangle, and Window2.setBounds uses union to build its repaint area. Most tests read
 * Widget.controlFlag and follow their ordinary geometry only while it is zero; otherwise they
 * return shortcut results.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

public class Rect 
{
    public int x;
    public int y;
    public int width;
    public int height;
    public static boolean enabled;

    public Rect() 
    {
    }

    /**
     * Half-open test: px must lie in [x, x+width) and py in [y, y+height), so for a 10x10 rect at
     * (0,0) the point (9,9) is inside and (10,0) is not. With a nonzero control flag every step is
     * skipped and the result is just px < x.
     */
    public boolean containsPoint(int px, int py) 
    {
        int m = Widget.controlFlag;
        int n = px;
        int o = this.x;
        boolean bl = true;
        
        if ( m == 0 )
        {
            if ( n < o )
            {
                bl = false;
                return bl;
            }
            
            n = px - this.x;
            o = this.width;
        }
        
        if ( m == 0 )
        {
            if ( n >= o )
            {
                bl = false;
                return bl;
            }
            
            n = py;
            o = this.y;            
        }

        if ( m == 0 )
        {
            if ( n < o )
            {
                bl = false;
                return bl;
            }
            
            n = py - this.y;
            o = ( m != 0 ? (o & 1) : this.height);
        } 
        
        return n < o;
    }

    public Rect(int x, int y, int width, int height) 
    {
        this.set(x, y, width, height);
    }

    public void clear() 
    {
        this.set(0, 0, 0, 0);
    }

    public void set(int x, int y, int width, int height) 
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Shrinks this rect to its overlap with other, or to all zeros when an extent comes out
     * negative. Touching edges give zero width rather than zeros: (0,0,10,10) with (10,0,5,5)
     * gives (10,0,0,5).
     */
    public void intersect(Rect other) {
        int m = Widget.controlFlag;
        int x1 = Math.max(this.x, other.x);
        int x2 = Math.min(this.x + this.width, other.x + other.width);
        int y1 = Math.max(this.y, other.y);
        int y2 = Math.min(this.y + this.height, other.y + other.height);
        if (m == 0) {
            if (x2 - x1 < 0 || y2 - y1 < 0) {
                this.set(0, 0, 0, 0);
                return;
            }
        }
        this.set(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Grows this rect to the bounding box of both. An empty rect still counts by its origin, so a
     * union with (0,0,0,0) stretches the box to reach (0,0).
     */
    public void union(Rect other) 
    {
        int x1 = Math.min(this.x, other.x);
        int x2 = Math.max(this.x + this.width, other.x + other.width);
        int y1 = Math.min(this.y, other.y);
        int y2 = Math.max(this.y + this.height, other.y + other.height);
        
        this.set(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Strict overlap: an empty rect on either side never intersects, and rects that only share an
     * edge do not count, e.g. (0,0,10,10) and (10,0,5,5) give false because thisRight 10 is not
     * greater than otherX 10.
     */
    public boolean intersects(Rect other) 
    {
        int m = Widget.controlFlag;
        int thisWidth = this.width;
        int thisHeight = this.height;
        int otherWidth = other.width;
        int otherHeight = other.height;

        // With a nonzero flag the result depends only on the low bit of other's width.
        if ( m != 0 )
        {
            return (otherWidth & 1) != 0;
        }

        if ( otherWidth <= 0 || otherHeight <= 0 || thisWidth <= 0 || thisHeight <= 0 )
        {
            return false;
        }

        int thisX = this.x;
        int thisY = this.y;
        int otherX = other.x;
        int otherY = other.y;

        // An edge below its origin means the sum overflowed
        int otherRight = otherWidth + otherX;
        int otherBottom = otherHeight + otherY;
        int thisRight = thisWidth + thisX;
        int thisBottom = thisHeight + thisY;

        return ( otherRight < otherX || otherRight > thisX )
            && ( otherBottom < otherY || otherBottom > thisY )
            && ( thisRight < thisX || thisRight > otherX )
            && ( thisBottom < thisY || thisBottom > otherY );
    }

    /**
     * The same strict test as intersects, against a rect given as components, but with no
     * empty-size or overflow checks. With a nonzero flag the result is just px + pw < x.
     */
    public boolean overlaps(int px, int py, int pw, int ph) 
    {
        int m = Widget.controlFlag;
        int n = px + pw;
        int o = this.x;
        boolean bl = true;
        
        if ( m == 0 )
        {
            if (n <= o )
            {
                bl = false;
                return bl;
            }
            
            n = py + ph;
            o = this.y;
        }
        
        if ( m == 0 )
        {
            if ( n <= o )
            {
                bl = false;
                return bl;
            }
            
            n = px;
            o = this.x + this.width;
        }
        
        if ( m == 0 )
        {
            if ( n >= o )
            {
                bl = false;
                return bl;
            }
        
            n = py;        
            o = this.y + this.height;
        }
        
        return n < o;        
    }
}
