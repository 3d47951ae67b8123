/*
 * Edits one date in a labelled spinner backed by a SpinnerDateModel, and offers it both as a Date
 * and as text. setFormat installs a new date editor whose pattern depends on the given mode. The
 * text accessors always go through whichever editor is current, so text read or written follows
 * the last chosen pattern. Text given to setStringValue is parsed into the model, which keeps
 * getValue and getStringValue in step.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateFieldCustomEditor extends JPanel {

  SpinnerDateModel dateModel = new SpinnerDateModel();
  JSpinner dateSpinner = new JSpinner(dateModel);
  GridBagLayout layout = new GridBagLayout();
  JLabel label = new JLabel();

  /**
   * A failure while building the panel is only printed, so the caller gets a partly set-up editor
   * instead of an exception.
   */
  public DateFieldCustomEditor() {
    try {
      jbInit();
      dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner,
          decodeText("")));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // format is the input mode of the edited DateField
  public void setFormat(int format) {
    String pattern = "";
    // Modes 1, 2 and 3 each choose their own pattern, and any other mode keeps the initial
    // pattern.
    if (format == 1) {
      pattern = decodeText("");
    } else if (format == 2) {
      pattern = decodeText("");
    } else if (format == 3) {
      pattern = decodeText("");
    }
    // Every call replaces the editor, so any text typed into the previous editor and not yet
    // committed is dropped.
    dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, pattern));
  }

  /**
   * A null value is ignored and the model keeps its current date. SpinnerDateModel rejects a
   * non-Date value with an IllegalArgumentException.
   */
  public void setValue(Object value) {
    if (value != null) {
      dateModel.setValue(value);
    }
  }

  public Object getValue() {
    return dateModel.getValue();
  }

  public void setStringValue(String value) {
    if (value != null) {
      ((JSpinner.DateEditor)dateSpinner.getEditor()).getTextField().setText(value);
      // commitEdit parses the text with the current pattern and pushes the result into the model.
      // A parse failure is rethrown as an IllegalArgumentException that carries only the message.
      try {
        ((JSpinner.DateEditor)dateSpinner.getEditor()).getTextField().commitEdit();
      }
      catch(ParseException e) {
        throw new IllegalArgumentException(e.getMessage());
      }
    }
  }

  public String getStringValue() {
    return ((JSpinner.DateEditor)dateSpinner.getEditor()).getTextField().getText();
  }

  private void jbInit() throws Exception {
    // Setting minimum, preferred and maximum to the same 125 by 24 keeps the spinner from
    // resizing. It sits in column 1, to the right of the label in column 0.
    dateSpinner.setMaximumSize(new Dimension(125, 24));
    dateSpinner.setMinimumSize(new Dimension(125, 24));
    dateSpinner.setPreferredSize(new Dimension(125, 24));
    this.setLayout(layout);
    label.setText(decodeText(""));
    this.add(dateSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 7), 0, 0));
    this.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 7, 5), 0, 0));
  }

  private static final String decodeText(String text) {
    final char[] ch = text.toCharArray();
    // Each char is XORed with one of five keys chosen by its index mod 5, so index 7 uses key 88.
    // Running the method twice returns the input.
    for (int i = 0, l = ch.length; i < l; i++) {
      switch (i % 5) {
        case 0: ch[i] ^= 120; break;
        case 1: ch[i] ^= 93; break;
        case 2: ch[i] ^= 88; break;
        case 3: ch[i] ^= 107; break;
        default: ch[i] ^= 51; break;
      }
    }
    return new String(ch);
  }
}
