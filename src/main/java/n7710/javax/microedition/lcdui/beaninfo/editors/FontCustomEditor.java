/*
 * Lets the user choose a font's face, size and style from three titled panels of radio buttons
 * plus an underline check box, and converts between those choices and integer codes. Each set of
 * radio buttons belongs to a ButtonGroup, so selecting one button clears the others in its group.
 * The setters select buttons from a code and the getters rebuild a code from the current
 * selection, so any recognised code that is set and read back comes out unchanged. The face and
 * size panels share the top row, and the style panel sits below them.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FontCustomEditor extends JPanel {

  GridBagLayout mainLayout = new GridBagLayout();
  /**
   * Each group allows at most one selected button. The underline check box stays outside every
   * group so it can combine with any style.
   */
  ButtonGroup faceGroup = new ButtonGroup();
  ButtonGroup sizeGroup = new ButtonGroup();
  ButtonGroup styleGroup = new ButtonGroup();
  JPanel stylePanel = new JPanel();
  JRadioButton plainStyle = new JRadioButton();
  JRadioButton boldStyle = new JRadioButton();
  JRadioButton italicStyle = new JRadioButton();
  JRadioButton boldItalicStyle = new JRadioButton();
  JCheckBox underlineStyle = new JCheckBox();
  GridBagLayout stylePanelLayout = new GridBagLayout();
  JPanel contentPanel = new JPanel();
  JPanel facePanel = new JPanel();
  JRadioButton monospaceFace = new JRadioButton();
  GridBagLayout facePanelLayout = new GridBagLayout();
  JRadioButton systemFace = new JRadioButton();
  JRadioButton proportionalFace = new JRadioButton();
  GridBagLayout sizePanelLayout = new GridBagLayout();
  JRadioButton largeSize = new JRadioButton();
  JRadioButton mediumSize = new JRadioButton();
  JPanel sizePanel = new JPanel();
  JRadioButton smallSize = new JRadioButton();
  GridBagLayout contentPanelLayout = new GridBagLayout();
  Border bevelBorder;
  TitledBorder faceTitledBorder;
  Border etchedBorder;
  TitledBorder sizeTitledBorder;
  Border styleEtchedBorder;
  TitledBorder styleTitledBorder;

  /**
   * Construction failures are only printed, so the panel may be only partly built.
   */
  public FontCustomEditor() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    bevelBorder = BorderFactory.createBevelBorder(
      BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93),
      new Color(134, 134, 134));
    faceTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(134, 134, 134)),
        decodeText(""));
    etchedBorder = new EtchedBorder(EtchedBorder.RAISED,
        Color.white, new Color(134, 134, 134)
    );
    sizeTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(134, 134, 134)),
        decodeText(""));
    styleEtchedBorder = BorderFactory.createEtchedBorder(Color.white,
        new Color(134, 134, 134));
    styleTitledBorder = new TitledBorder(styleEtchedBorder, decodeText(""));
    proportionalFace.setText(decodeText(""));
    systemFace.setToolTipText("");
    systemFace.setText(decodeText(""));
    monospaceFace.setText(decodeText(""));
    facePanel.setLayout(facePanelLayout);
    contentPanel.setLayout(contentPanelLayout);
    stylePanel.setLayout(stylePanelLayout);
    // The style buttons share a preferred size of 50 by 23, which lines up the two style columns.
    underlineStyle.setPreferredSize(new Dimension(50, 23));
    underlineStyle.setText(decodeText(""));
    italicStyle.setPreferredSize(new Dimension(50, 23));
    italicStyle.setText(decodeText(""));
    boldStyle.setPreferredSize(new Dimension(50, 23));
    boldStyle.setText(decodeText(""));
    plainStyle.setPreferredSize(new Dimension(50, 23));
    plainStyle.setText(decodeText(""));
    this.setLayout(mainLayout);
    boldItalicStyle.setPreferredSize(new Dimension(50, 23));
    boldItalicStyle.setText(decodeText(""));
    // Without these groups, several faces, sizes or styles could be selected at once, and each
    // getter would report only the first match in its fixed check order.
    faceGroup.add(monospaceFace);
    faceGroup.add(proportionalFace);
    faceGroup.add(systemFace);
    sizeGroup.add(mediumSize);
    sizeGroup.add(smallSize);
    sizeGroup.add(largeSize);
    styleGroup.add(plainStyle);
    styleGroup.add(boldStyle);
    styleGroup.add(italicStyle);
    styleGroup.add(boldItalicStyle);
    largeSize.setText(decodeText(""));
    mediumSize.setText(decodeText(""));
    sizePanel.setLayout(sizePanelLayout);
    smallSize.setText(decodeText(""));
    facePanel.setBorder(faceTitledBorder);
    // The face and size panels are pinned to the same 120 by 96, so the two columns match.
    facePanel.setMaximumSize(new Dimension(120, 96));
    facePanel.setMinimumSize(new Dimension(120, 96));
    facePanel.setPreferredSize(new Dimension(120, 96));
    sizePanel.setBorder(sizeTitledBorder);
    sizePanel.setMaximumSize(new Dimension(120, 96));
    sizePanel.setMinimumSize(new Dimension(120, 96));
    sizePanel.setPreferredSize(new Dimension(120, 96));
    stylePanel.setBorder(styleTitledBorder);
    // The style panel spans both columns of row 2, so it stretches under contentPanel in row 0,
    // which holds the face and size panels.
    this.add(stylePanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The style grid puts plain and italic in row 0, bold and bold-italic in row 1, and underline
    // alone in row 2. Column 0 has weight 1.2 against 1.0, so it takes a slightly larger share of
    // any extra width.
    stylePanel.add(underlineStyle, new GridBagConstraints(0, 2, 1, 1, 1.2
              ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    stylePanel.add(italicStyle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    stylePanel.add(boldStyle, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    stylePanel.add(boldItalicStyle, new GridBagConstraints(1, 1, 1, 1, 1.0
              ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    stylePanel.add(plainStyle, new GridBagConstraints(0, 0, 1, 1, 1.2, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // contentPanel is neither stretched nor filled, so the face and size panels keep their fixed
    // sizes.
    this.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(facePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The face buttons stack monospace, proportional and system from top to bottom. The size
    // buttons further down stack medium, small and large.
    facePanel.add(systemFace, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    facePanel.add(proportionalFace, new GridBagConstraints(0, 1, 1, 1, 1.0
              ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    facePanel.add(monospaceFace, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(sizePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    sizePanel.add(mediumSize, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sizePanel.add(smallSize, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sizePanel.add(largeSize, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Codes 0, 32 and 64 select system, monospace and proportional. Any other code leaves the
   * current face selection unchanged.
   */
  public void setFontFace(int face) {
    if (face == 0) {
      systemFace.setSelected(true);
    } else if (face == 32) {
      monospaceFace.setSelected(true);
    } else if (face == 64) {
      proportionalFace.setSelected(true);
    }
  }

  /**
   * When no face is selected, as in a fresh panel, the result falls back to 32, the same code as
   * monospace.
   */
  public int getFontFace() {
    if (systemFace.isSelected()) {
      return 0;
    } else if (proportionalFace.isSelected()) {
      return 64;
    } else if (monospaceFace.isSelected()) {
      return 32;
    } else {
      return 32;
    }
  }

  // style bits: 1 = bold, 2 = italic, 4 = underlined
  public void setFontStyle(int style) {
    // Clears the style controls before choosing one. Selecting the new button also clears
    // bold-italic through the style group, and underline is set again only when bit 4 is on.
    plainStyle.setSelected(false);
    boldStyle.setSelected(false);
    italicStyle.setSelected(false);
    underlineStyle.setSelected(false);
    // When both bits 1 and 2 are on, the combined button is chosen, so style 3 selects bold-italic
    // and style 7 selects it and also ticks underline.
    if ((style & 2) > 0 && (style & 1) > 0) {
      boldItalicStyle.setSelected(true);
    } else if ((style & 2) > 0) {
      italicStyle.setSelected(true);
    } else if ((style & 1) > 0) {
      boldStyle.setSelected(true);
    } else {
     plainStyle.setSelected(true);
    }
    if ((style & 4) > 0) {
      underlineStyle.setSelected(true);
    }
  }

  /**
   * Rebuilds the bits from the selection, with bold-italic adding both 1 and 2. Bold-italic with
   * underline gives 1 | 2 | 4 = 7, and plain alone gives 0.
   */
  public int getFontStyle() {
    int result = 0;
    if (boldStyle.isSelected() || boldItalicStyle.isSelected()) {
      result |= 1;
    }
    if (italicStyle.isSelected() || boldItalicStyle.isSelected()) {
      result |= 2;
    }
    if (underlineStyle.isSelected()) {
      result |= 4;
    }
    return result;
  }

  /**
   * Code 16 selects large, 0 selects small and 8 selects medium. Any other code leaves the current
   * size unchanged.
   */
  public void setFontSize(int size) {
    if (size == 16) {
      largeSize.setSelected(true);
    } else if (size == 0) {
      smallSize.setSelected(true);
    } else if (size == 8) {
      mediumSize.setSelected(true);
    }
  }

  /**
   * When no size is selected it returns 0, the same code as small, so a fresh panel reads as
   * small.
   */
  public int getFontSize() {
    if (mediumSize.isSelected()) {
      return 8;
    } else if (smallSize.isSelected()) {
      return 0;
    } else if (largeSize.isSelected()) {
      return 16;
    } else {
      return 0;
    }
  }

  private static final String decodeText(String text) {
    final char[] ch = text.toCharArray();
    // Uses the same positional XOR as the date editors, with the index mod 5 choosing among this
    // class's five keys.
    for (int i = 0, l = ch.length; i < l; i++) {
      switch (i % 5) {
        case 0: ch[i] ^= 32; break;
        case 1: ch[i] ^= 71; break;
        case 2: ch[i] ^= 12; break;
        case 3: ch[i] ^= 16; break;
        default: ch[i] ^= 97; break;
      }
    }
    return new String(ch);
  }
}
