/*
 * Axis-aligned integer rectangle stored as two corner points, with size, containment, union,
 * intersection, translation and equality operations. Size is always derived as bottomRight minus
 * topLeft and is never normalized, so swapped corners give negative sizes. contains, intersects,
 * intersect and equals take a different branch while Offset.state is nonzero. union raises
 * Offset.state when PrototypeState.stateCounter is nonzero, and intersect raises stateCounter
 * while Offset.state is nonzero, so a call to either method can change what later calls return.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.geom;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class Rect {
    /**
     * Each rect owns its two corner objects; constructors and copyFrom copy coordinates into them
     * instead of keeping the passed points, so later changes to an argument do not reach this
     * rect.
     */
    public Point2 topLeft = new Point2();
    public Point2 bottomRight = new Point2();
    public static boolean flagSet;

    public Rect() {}

    public Rect(Rect r) {
        copyFrom(r);
    }

    public Rect(Point2 topLeft, Point2 bottomRight) {
        this.topLeft.x = topLeft.x;
        this.topLeft.y = topLeft.y;
        this.bottomRight.x = bottomRight.x;
        this.bottomRight.y = bottomRight.y;
    }

    /**
     * The far corner is origin plus size; for example origin (10,20) and size (30,40) give corners
     * (10,20) and (40,60).
     */
    public Rect(Point2 origin, Offset size) {
        this.topLeft.x = origin.x;
        this.topLeft.y = origin.y;
        this.bottomRight.x = origin.x + size.dx;
        this.bottomRight.y = origin.y + size.dy;
    }

    public void setBounds(int x1, int y1, int x2, int y2) {
        this.topLeft.x = x1;
        this.topLeft.y = y1;
        this.bottomRight.x = x2;
        this.bottomRight.y = y2;
    }

    public void copyFrom(Rect r) {
        this.topLeft.x = r.topLeft.x;
        this.topLeft.y = r.topLeft.y;
        this.bottomRight.x = r.bottomRight.x;
        this.bottomRight.y = r.bottomRight.y;
    }

    public int getWidth() {
        return this.bottomRight.x - this.topLeft.x;
    }

    public int getHeight() {
        return this.bottomRight.y - this.topLeft.y;
    }

    public Offset getSize() {
        return new Offset(getWidth(), getHeight());
    }

    /**
     * Both edges are inclusive, so (0,0)-(10,10) contains (10,10).
     */
    public boolean contains(Point2 x) {
		// while Offset.state is set only the parity of x is tested
		if (Offset.state != 0)
			return (x.x & 1) != 0;

		boolean flag = x.x >= topLeft.x;
		flag = flag && (x.y >= topLeft.y);
		flag = flag && (x.x <= bottomRight.x);
		flag = flag && (x.y <= bottomRight.y);

		return flag;
    }

    /**
     * Takes the bounding box of both rects with min and max; (0,0)-(5,5) joined with (3,-2)-(8,4)
     * becomes (0,-2)-(8,5).
     */
    public void union(Rect r) {
		int left = Math.min(topLeft.x, r.topLeft.x),
			top = Math.min(topLeft.y, r.topLeft.y),
			right = Math.max(bottomRight.x, r.bottomRight.x),
			bottom = Math.max(bottomRight.y, r.bottomRight.y);

		topLeft.x = left;
		topLeft.y = top;
		bottomRight.x = right;
		bottomRight.y = bottom;
		// Raising Offset.state switches contains, intersects, intersect and equals to their other
		// branch on this and every other rect.
		if (PrototypeState.stateCounter != 0)
			Offset.state++;
    }

    /**
     * Needs a positive width and height on both rects, and the edge tests are strict, so rects
     * that only touch do not intersect: for (0,0)-(10,10) and (10,0)-(20,10), 0+10 > 10 is false.
     */
    public boolean intersects(Rect r) {
		int w1 = getWidth(), h1 = getHeight(),
			w2 = r.getWidth(), h2 = r.getHeight();

		if (Offset.state != 0)
			return (w2 & 1) != 0;

		// the "<" comparisons catch integer overflow of the far edges
		return (w2 > 0) && (h2 > 0) && (w1 > 0) && (h1 > 0) &&
			   (topLeft.x + w1 < topLeft.x || topLeft.x + w1 > r.topLeft.x) &&
			   (topLeft.y + h1 < topLeft.y || topLeft.y + h1 > r.topLeft.y) &&
			   (r.topLeft.x + w2 < r.topLeft.x || r.topLeft.x + w2 > topLeft.x) &&
			   (r.topLeft.y + h2 < r.topLeft.y || r.topLeft.y + h2 > topLeft.y);
    }

    /**
     * Clamps to the overlap and then stores it back as corners; (0,0)-(10,10) with (5,5)-(20,20)
     * gives left/top 5, right/bottom 10, sizes 5 and 5, and the result (5,5)-(10,10).
     */
    public void intersect(Rect r) {
		int tx1 = topLeft.x,
			ty1 = topLeft.y,
			rx1 = r.topLeft.x,
			ry1 = r.topLeft.y,
			tx2 = bottomRight.x,
			ty2 = bottomRight.y,
			rx2 = r.bottomRight.x,
			ry2 = r.bottomRight.y;

		if (Offset.state == 0) {
			if (tx1 < rx1) tx1 = rx1;
			if (ty1 < ry1) ty1 = ry1;
			if (tx2 > rx2) tx2 = rx2;
			if (ty2 > ry2) ty2 = ry2;

			// Turns the clamped far edges into width and height; for disjoint rects these are zero
			// or negative and are kept as they are.
			tx2 -= tx1;
			ty2 -= ty1;

			if (tx2 < Integer.MIN_VALUE) tx2 = Integer.MIN_VALUE;
			if (ty2 < Integer.MIN_VALUE) ty2 = Integer.MIN_VALUE;
		} else if (tx1 < rx1) {
			ty2 = Integer.MIN_VALUE;
		}

		topLeft.x = tx1;
		topLeft.y = ty1;
		bottomRight.x = tx1 + tx2;
		bottomRight.y = ty1 + ty2;
		if (Offset.state != 0)
			PrototypeState.stateCounter++;
    }

    /**
     * Moves both corners by the same amount, so width and height stay the same.
     */
    public void offset(int x, int y) {
		topLeft.x += x;
		bottomRight.x += x;
		topLeft.y += y;
		bottomRight.y += y;
    }

    public Point2 center() {
        // Integer division truncates toward zero, so a rect from x 0 with width 5 has center x 2.
        return new Point2((topLeft.x + getWidth() / 2), (topLeft.y + getHeight() / 2));
    }

    /**
     * Compares all four coordinates; while Offset.state is set, any Rect equals any other Rect,
     * and a non-Rect argument goes to Object.equals.
     */
    public boolean equals(Object obj) {
		boolean thisClass = obj instanceof Rect;
		if (Offset.state != 0)
			return thisClass;
		if (thisClass) {
			Rect other = (Rect) obj;

			boolean value = (topLeft.x == other.topLeft.x) &&
			       (topLeft.y == other.topLeft.y) &&
			       (bottomRight.x == other.bottomRight.x) &&
			       (bottomRight.y == other.bottomRight.y);
				   
			return value;
		} else {
			return super.equals(obj);
		}
    }

    public String toString() {
        // Reports the position followed by width and height, not the second corner.
        return xorString("") + topLeft.x + xorString("") + topLeft.y + xorString("") + (bottomRight.x - topLeft.x) + xorString("") + (bottomRight.y - topLeft.y) + "";
    }

    // Decodes a string XOR-ed with a five-value key.
    private static String xorString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            chars[i] ^= (i % 5 == 0 ? 14 : i % 5 == 1 ? 108 : i % 5 == 2 ? 53 : i % 5 == 3 ? 82 : 69);
            i++;
        }
        return new String(chars);
    }
}
