/*
 * Keeps an inserted string only when Integer.parseInt accepts it, and otherwise drops the whole
 * insertion silently.
 */
package com.nokia.phone.sdk.concept;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 * A document allowing only numbers.
 */
class DigitsDocument extends PlainDocument {

    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException {
        try {
            // parseInt also accepts a leading sign such as "-5". It rejects a lone "-", empty text
            // and values outside int range, so a long pasted run of digits is discarded entirely.
            Integer.parseInt(str);
            super.insertString(offset, str, a);
        } catch (NumberFormatException ex) {
            // don't do anything
        }
    }
}
