/*
 * Keeps LineSegment entries in order in a Vector, with its own counter that each add increments
 * and size returns.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.item;

import java.util.Vector;

/** Class used for storing our list of lines. */
class LineList {
	private int count = 0;
    Vector lines;
    
   LineList()
   {
       lines = new Vector();
   }
   void add(LineSegment lineSegment){
	   lines.addElement(lineSegment);
	   count++;
   }
   LineSegment get(int index){
       return (LineSegment)lines.elementAt(index);
   }
   int size(){
	   return count;
   }
}
