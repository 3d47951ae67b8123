/*
 * Holds a DateField's pointer state: press and drag positions as two-element {x, y} arrays, plus
 * indexes the press handler sets and the release handler compares against.
 */
package n7710.javax.microedition.lcdui;

class DateField$PointerState {
	public DateField$PointerState(DateField dateField){
		owner = dateField;
        lastPressPos = new int[2];
        lastDragPos = new int[2];        
	}
	
	/**
	 * Returns the stored array itself, so a caller's writes change the kept position.
	 */
	public int[] getLastPressPos() { return lastPressPos; }
	
    public void setLastPressPos(int x, int y) {
    	lastPressPos[0] = x;
        lastPressPos[1] = y;
    }
    
    public int[] getLastDragPos() { return lastDragPos; }

    public void setLastDragPos(int x, int y) {
    	lastDragPos[0] = x;
        lastDragPos[1] = y;
    }


	   private final DateField owner;
	    boolean dragging;
	    int fieldIndex;
	    int pressedTarget;
	    int[] lastPressPos;
	    int[] lastDragPos;
	    int pressedSide;
	    boolean active;
	    int anchor;
}
