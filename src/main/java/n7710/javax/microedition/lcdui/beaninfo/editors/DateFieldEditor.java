/*
 * Connects the designer's property editor interface to a DateFieldCustomEditor, which holds both
 * the value and its text. Once setFwSubcomponent has linked a component, setting a value or text
 * also adds an import to that component's source file. The edited field's input mode chooses the
 * date pattern. Generated code carries the date as epoch milliseconds placed between two fixed
 * pieces of text.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Date;

import n7710.javax.microedition.lcdui.DateField;

public class DateFieldEditor implements DesignerPropertyEditor {

  DateFieldCustomEditor customEditor = new DateFieldCustomEditor();
  FwSubcomponent fwSubcomponent;

  /**
   * The import is added before the value is applied, so it is added even when the custom editor
   * then rejects the value.
   */
  public void setValue(Object value) {
    if (fwSubcomponent != null) {
      fwSubcomponent.getFwComponent().getFwSourceFile()
          .addImport(decodeText(""));
    }
    customEditor.setValue(value);
  }

  public Object getValue() {
    return customEditor.getValue();
  }

  public boolean isPaintable() {
    return false;
  }

  public void paintValue(Graphics g, Rectangle rect) {
  }

  /**
   * Casts the model value to Date and inserts its getTime milliseconds. For example, a date one
   * second after the epoch puts 1000 between the two pieces.
   */
  public String getJavaInitializationString() {
    return decodeText("")
        + ((Date)customEditor.getValue()).getTime() + decodeText("");
  }

  public String getAsText() {
    return customEditor.getStringValue();
  }

  /**
   * Text that fails to parse throws before the import step, so rejected text adds no import.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    customEditor.setStringValue(text);
    if (fwSubcomponent != null) {
      // Add Import after getting FwSourceFile instance
      fwSubcomponent.getFwComponent().getFwSourceFile()
          .addImport(decodeText(""));
    }
  }

  /**
   * Returning null means the value is not limited to a fixed list of tags.
   */
  public String[] getTags() {
    return null;
  }

  public Component getCustomEditor() {
    return customEditor;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Registering or removing a listener always throws, so callers must not rely on change
   * notifications.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException(decodeText(""));
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException(decodeText(""));
  }

  /**
   * The subcomponent must be non-null and its live instance must be a DateField, or the
   * dereference or cast fails. The field is stored before the format is set, which lets later
   * setValue and setAsText calls add their import.
   */
  public void setFwSubcomponent(FwSubcomponent fwSubcomponent) {
    this.fwSubcomponent = fwSubcomponent;
    DateField dateField = (DateField)this.fwSubcomponent.getLiveInstance();
    customEditor.setFormat(dateField.getInputMode());
  }

  private static final String decodeText(String text) {
    final char[] ch = text.toCharArray();
    // Uses the same positional XOR as the custom editor, with its own five keys.
    for (int i = 0, l = ch.length; i < l; i++) {
      switch (i % 5) {
        case 0: ch[i] ^= 34; break;
        case 1: ch[i] ^= 72; break;
        case 2: ch[i] ^= 42; break;
        case 3: ch[i] ^= 125; break;
        default: ch[i] ^= 10; break;
      }
    }
    return new String(ch);
  }
}
