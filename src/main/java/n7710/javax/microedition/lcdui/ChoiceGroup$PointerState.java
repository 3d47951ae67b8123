/*
 * Tracks the pointer between press, drag and release: whether a press is active, the press and
 * latest drag positions as two-element x,y arrays, and scrollbar and drag-line state. The getters
 * return the live arrays, not copies.
 */
package n7710.javax.microedition.lcdui;

class ChoiceGroup$PointerState {
	boolean pressed;
	int[] lastPressPos;
	int[] lastDragPos;

	boolean scrollbarPressed;

	ChoiceGroup$Line dragLine;

	int pressedIndex;

	private final    ChoiceGroup owner;

	public ChoiceGroup$PointerState(ChoiceGroup owner2) {
		this.owner = owner2;
		this.lastPressPos = new int[2];
		this.lastDragPos = new int[2];
	}

	public int[] getLastPressPos() {
		return this.lastPressPos;
	}

	public void setLastPressPos(int x, int y) {
		this.lastPressPos[0] = x;
		this.lastPressPos[1] = y;
	}

	public int[] getLastDragPos() {
		return this.lastDragPos;
	}

	public void setLastDragPos(int x, int y) {
		this.lastDragPos[0] = x;
		this.lastDragPos[1] = y;
	}

}
