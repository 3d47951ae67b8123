/*
 * Holds an integer displacement (dx, dy), which Rect also uses as a width and height, plus a
 * static state value that several Rect methods read to choose how they behave.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.geom;

public class Offset {
	public static final int NONE = 0;
	public static final int SET = 1;
	public static int state;
	
	public int dx, dy;

	public Offset() {
	}

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public Offset(Offset off) {
		this.dx = off.dx;
		this.dy = off.dy;
	}

	/**
	 * Copies first and then adds second's parts, so neither argument is changed; for example (3,4)
	 * plus (1,-2) gives a new (4,2), and sums past the int range wrap around.
	 */
	public static final Offset add(Offset first, Offset second) {
		Offset result = new Offset(first);
		result.dx += second.dx;
		result.dy += second.dy;
		return result;
	}
}
