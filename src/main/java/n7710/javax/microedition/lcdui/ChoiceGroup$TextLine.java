/*
 * One wrapped piece of text, with its x position and its vertical offset within the row that holds
 * it.
 */
package n7710.javax.microedition.lcdui;

class ChoiceGroup$TextLine {
	String text;

	int x;

	int y;

	private final    ChoiceGroup owner;

	private ChoiceGroup$TextLine(ChoiceGroup owner) {
		this.owner = owner;
		this.text = null;
		this.x = 0;
		this.y = 0;
	}

	 ChoiceGroup$TextLine(ChoiceGroup group, ChoiceGroup$1 x1) {
		this(group);
	}
}
