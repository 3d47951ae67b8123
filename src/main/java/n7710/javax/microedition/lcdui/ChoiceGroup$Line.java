/*
 * One laid-out row of the group: its top and size, the wrapped text pieces and image drawn in it,
 * and the element it belongs to.
 */
package n7710.javax.microedition.lcdui;

class ChoiceGroup$Line {
	int height;
	int width;

	int top;
	Image image;
	ChoiceGroup$TextLine[] textLines;
	ChoiceGroup$ChoiceElement element;
	boolean startsElement;

	private final   ChoiceGroup owner;

	private ChoiceGroup$Line(ChoiceGroup owner) {
		this.owner = owner;
		this.height = 0;
		this.width = 0;

		this.top = 0;
		this.image = null;
		this.textLines = null;
		this.element = null;
		this.startsElement = false;
	}

	ChoiceGroup$Line(ChoiceGroup group, ChoiceGroup$1 x1) {
		this(group);
	}
}
