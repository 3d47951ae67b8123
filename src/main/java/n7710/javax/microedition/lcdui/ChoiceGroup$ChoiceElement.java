/*
 * Holds one choice entry: its text, its optional image, its selection flag and its font. Setting a
 * font also builds a measuring font that keeps the requested style but takes its face and size
 * from the default font. The group's layout and drawing code measure and draw with that measuring
 * font, not with the stored one.
 */
package n7710.javax.microedition.lcdui;

 class ChoiceGroup$ChoiceElement {
	private Font measureFont;
	private final    ChoiceGroup owner;

	private boolean selected;
	private Image image;
	private String text;
	private Font    font;
	private int spareValue;
	private int secondSpareValue;

	public boolean isSelected() {
		return this.selected;
	}

	public void select(boolean flag) {
		this.selected = flag;
	}

	public Image getImagePart() {
		return this.image;
	}

	public String getStringPart() {
		return this.text;
	}

	public void setFont(Font font) {
		this.font = font;
		measureFont = new Font(Font.getDefaultFont().getFace(), font.getStyle(),
				Font.getDefaultFont().getSize());
	}

	public Font getFont() {
		return this.font;
	}

	public ChoiceGroup$ChoiceElement(ChoiceGroup owner, String str, Image img) {
		this.owner = owner;
		this.image = null;
		this.text = null;
		this.measureFont = Font.getDefaultFont();
		this.font = Font.getDefaultFont();
		this.selected = false;
		this.selected = false;
		this.image = img;
		this.text = str;
	}

	static Font measureFontAccess(ChoiceGroup$ChoiceElement element) {
		return element.measureFont;
	}

}
