/*
 * Converts a java.awt.Dimension property value to and from text made of a width, a separator and a
 * height, for a JavaBeans property editor. setValue and setAsText replace the single stored
 * Dimension, and getValue, getAsText and getJavaInitializationString read it back. Painting, tags
 * and custom editors are off, and adding or removing a listener throws
 * UnsupportedOperationException, so no change events are sent.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class PreferredSizeEditor implements PropertyEditor {
	/**
	 * Starts at -1 by -1 and keeps that until a Dimension or valid text is supplied.
	 */
	private Dimension preferredSize = new Dimension(-1, -1);

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// Values that are not a Dimension, including null, are ignored and the previous size
		// stays.
		if (value instanceof Dimension) {
			this.preferredSize = (Dimension) value;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#getValue()
	 */
	public Object getValue() {
		return this.preferredSize;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#isPaintable()
	 */
	public boolean isPaintable() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#paintValue(java.awt.Graphics,
	 *      java.awt.Rectangle)
	 */
	public void paintValue(Graphics gfx, Rectangle box) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#getJavaInitializationString()
	 */
	public String getJavaInitializationString() {
		// Returns the same text as getAsText rather than a Java expression.
		return this.getAsText();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#getAsText()
	 */
	public String getAsText() {
		// For example, width 120 and height 40 give "120", then the separator, then "40".
		return new String("" + this.preferredSize.width
				+ decode("")
				+ this.preferredSize.height);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#setAsText(java.lang.String)
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		// Null text leaves the current size unchanged and does not throw.
		if (text != null) {
			if (text.indexOf("") < 0) {
				throw new IllegalArgumentException();
			}
			String parts[] = text.split(decode(""));
			// More than two pieces is rejected here. With fewer than two pieces, reading parts[1]
			// below throws, and the catch turns that into IllegalArgumentException.
			if (parts.length > 2) {
				throw new IllegalArgumentException();
			}

			try {
				// separate W x H
				String width = parts[0];
				String height = parts[1];

				// trim out whitespace
				width = width.trim();
				height = height.trim();

				// create dimension
				this.preferredSize = new Dimension(
						Integer.parseInt(width), Integer.parseInt(height));
			} catch (Exception ex) {
				// Index and number-format failures both surface as IllegalArgumentException. The
				// stored size is replaced only after both numbers parse.
				throw new IllegalArgumentException();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#getTags()
	 */
	public String[] getTags() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#getCustomEditor()
	 */
	public Component getCustomEditor() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyEditor#supportsCustomEditor()
	 */
	public boolean supportsCustomEditor() {
		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners cannot be registered, so callers must poll getValue to see changes.
		throw new UnsupportedOperationException(decode(""));
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException(decode(""));
	}

	// XORs each character with a key cycling over five values
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 101;
				break;
			}
			// XOR with the same key a second time restores the character.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}

}
