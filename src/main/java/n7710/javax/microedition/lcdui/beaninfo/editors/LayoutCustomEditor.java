/*
 * Edits an int bit-field value in a Swing panel. A default box stands for 0. A low-nibble radio
 * group picks 0 to 3 and a high-nibble group picks 0x00 to 0x30. Check boxes set single bits
 * 0x100, 0x200 and 0x4000, and two four-way radio groups each set one pair of bits, 0x400/0x1000
 * and 0x800/0x2000. update writes a value into the controls and parseValue reads it back from
 * them, while setAsText and getAsText convert between the value and text using the names and
 * values arrays. Ticking the default box saves the control value in lastValue and shows 0;
 * unticking it restores that value. Every label, title, font name and separator is produced at run
 * time by decode.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own ItemListener, registered only on defaultCheck, so the default box can
 * switch the rest of the panel on and off.
 */
public class LayoutCustomEditor extends JPanel implements ItemListener
{
    /**
     * Holds the value the controls showed when the default box was last ticked; itemStateChanged
     * shows it again on unticking, and replaces the starting 0 with 17.
     */
    Integer lastValue = new Integer(0);
    /**
     * names[i] and values[i] are read as a pair at the same index: setAsText walks names and reads
     * values, while getName walks values and reads names.
     */
    int []values = {};
    String []names = {
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
        LayoutCustomEditor.decode(""),
    };

    GridBagLayout mainLayout = new GridBagLayout();
    JPanel flagsPanel = new JPanel();
    GridBagLayout flagsLayout = new GridBagLayout();
    Border etchedBorder;
    TitledBorder flagsTitledBorder;
    JPanel checkPanel = new JPanel();
    Border checkBorder;
    TitledBorder checkTitledBorder;
    /**
     * Single-bit boxes: bit512Check maps to 0x200 and bit256Check to 0x100, and bit16384Check
     * further down maps to 0x4000.
     */
    JCheckBox bit512Check = new JCheckBox();
    JCheckBox bit256Check = new JCheckBox();
    GridBagLayout checkLayout = new GridBagLayout();
    JPanel defaultPanel = new JPanel();
    Border defaultBorder;
    TitledBorder defaultTitledBorder;
    GridBagLayout defaultLayout = new GridBagLayout();
    JCheckBox defaultCheck = new JCheckBox();
    JCheckBox bit16384Check = new JCheckBox();
    JPanel modePanel = new JPanel();
    GridBagLayout modeLayout = new GridBagLayout();
    Border modeBorder;
    TitledBorder modeTitledBorder;
    Border secondBorder;
    TitledBorder secondTitledBorder;
    /**
     * The modePanel radios choose neither, both, only the first or only the second of bits 0x400
     * and 0x1000; the radios ending in 2 do the same in secondPanel for 0x800 and 0x2000.
     */
    JRadioButton neitherRadio = new JRadioButton();
    JRadioButton bothRadio = new JRadioButton();
    JRadioButton firstOnlyRadio = new JRadioButton();
    JRadioButton secondOnlyRadio = new JRadioButton();
    JRadioButton secondOnlyRadio2 = new JRadioButton();
    JRadioButton firstOnlyRadio2 = new JRadioButton();
    JPanel secondPanel = new JPanel();
    JRadioButton neitherRadio2 = new JRadioButton();
    GridBagLayout secondLayout = new GridBagLayout();
    JRadioButton bothRadio2 = new JRadioButton();
    /**
     * Each ButtonGroup lets at most one of its four radios be selected, which parseValue relies on
     * when it adds a group's amount without looking at the other radios.
     */
    ButtonGroup lowGroup = new ButtonGroup();
    ButtonGroup highGroup = new ButtonGroup();
    ButtonGroup modeGroup =  new ButtonGroup();
    ButtonGroup secondModeGroup = new ButtonGroup();
    JLabel leftLabel = new JLabel();
    JLabel rightLabel = new JLabel();
    /**
     * The low-nibble radios stand for 0, 1, 3 and 2, in the order they are laid out; update and
     * parseValue map each radio to that number.
     */
    JRadioButton nibbleZeroRadio = new JRadioButton();
    JRadioButton nibbleOneRadio = new JRadioButton();
    JRadioButton nibbleThreeRadio = new JRadioButton();
    JRadioButton nibbleTwoRadio = new JRadioButton();
    /**
     * The high-nibble radios stand for 0x00, 0x10, 0x30 and 0x20 and sit beside the low-nibble
     * ones in a second column.
     */
    JRadioButton highZeroRadio = new JRadioButton();
    JRadioButton highOneRadio = new JRadioButton();
    JRadioButton highThreeRadio = new JRadioButton();
    JRadioButton highTwoRadio = new JRadioButton();

    /**
     * Builds the widgets, then groups the radios, and registers the listener last, so jbInit runs
     * with no listener attached. A failure is printed instead of thrown, which can leave a partly
     * built panel.
     */
    public LayoutCustomEditor()
    {
        try
        {
            this.jbInit();
            lowGroup.add(nibbleZeroRadio);
            lowGroup.add(nibbleOneRadio);
            lowGroup.add(nibbleThreeRadio);
            lowGroup.add(nibbleTwoRadio);
            highGroup.add(highZeroRadio);
            highGroup.add(highOneRadio);
            highGroup.add(highThreeRadio);
            highGroup.add(highTwoRadio);
            modeGroup.add(neitherRadio);
            modeGroup.add(bothRadio);
            modeGroup.add(firstOnlyRadio);
            modeGroup.add(secondOnlyRadio);
            secondModeGroup.add(neitherRadio2);
            secondModeGroup.add(bothRadio2);
            secondModeGroup.add(firstOnlyRadio2);
            secondModeGroup.add(secondOnlyRadio2);
            defaultCheck.addItemListener(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Creates the titled etched borders and sizes every box and radio to 150 by 23. It places the
     * panels in one column of the main grid: defaultPanel in row 0, flagsPanel in row 1,
     * checkPanel in row 2, modePanel in row 3 and secondPanel in row 4.
     */
    private void jbInit() throws Exception
    {
        etchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
        flagsTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),LayoutCustomEditor.decode(""));
        checkBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        checkTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),LayoutCustomEditor.decode(""));
        defaultBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        defaultTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),LayoutCustomEditor.decode(""));
        modeBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        modeTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),LayoutCustomEditor.decode(""));
        secondBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        secondTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),LayoutCustomEditor.decode(""));
        this.setLayout(mainLayout);
        flagsPanel.setLayout(flagsLayout);
        flagsPanel.setBorder(flagsTitledBorder);
        checkPanel.setBorder(checkTitledBorder);
        checkPanel.setLayout(checkLayout);
        bit512Check.setPreferredSize(new Dimension(150, 23));
        bit512Check.setText(LayoutCustomEditor.decode(""));
        bit256Check.setPreferredSize(new Dimension(150, 23));
        bit256Check.setText(LayoutCustomEditor.decode(""));
        defaultPanel.setBorder(defaultTitledBorder);
        defaultPanel.setLayout(defaultLayout);
        defaultCheck.setPreferredSize(new Dimension(150, 23));
        defaultCheck.setText(LayoutCustomEditor.decode(""));
        bit16384Check.setPreferredSize(new Dimension(150, 23));
        bit16384Check.setText(LayoutCustomEditor.decode(""));
        modePanel.setLayout(modeLayout);
        modePanel.setBorder(modeTitledBorder);
        neitherRadio.setPreferredSize(new Dimension(150, 23));
        neitherRadio.setText(LayoutCustomEditor.decode(""));
        bothRadio.setPreferredSize(new Dimension(150, 23));
        bothRadio.setText(LayoutCustomEditor.decode(""));
        firstOnlyRadio.setPreferredSize(new Dimension(150, 23));
        firstOnlyRadio.setText(LayoutCustomEditor.decode(""));
        secondOnlyRadio.setPreferredSize(new Dimension(150, 23));
        secondOnlyRadio.setText(LayoutCustomEditor.decode(""));
        secondOnlyRadio2.setText(LayoutCustomEditor.decode(""));
        secondOnlyRadio2.setPreferredSize(new Dimension(150, 23));
        firstOnlyRadio2.setText(LayoutCustomEditor.decode(""));
        firstOnlyRadio2.setPreferredSize(new Dimension(150, 23));
        secondPanel.setBorder(secondTitledBorder);
        secondPanel.setLayout(secondLayout);
        neitherRadio2.setPreferredSize(new Dimension(150, 23));
        neitherRadio2.setText(LayoutCustomEditor.decode(""));
        bothRadio2.setPreferredSize(new Dimension(150, 23));
        bothRadio2.setText(LayoutCustomEditor.decode(""));
        leftLabel.setFont(new Font(LayoutCustomEditor.decode(""), 0, 11));
        leftLabel.setText(LayoutCustomEditor.decode(""));
        rightLabel.setFont(new Font(LayoutCustomEditor.decode(""), 0, 11));
        rightLabel.setText(LayoutCustomEditor.decode(""));
        nibbleZeroRadio.setPreferredSize(new Dimension(150, 23));
        nibbleZeroRadio.setText(LayoutCustomEditor.decode(""));
        nibbleOneRadio.setPreferredSize(new Dimension(150, 23));
        nibbleOneRadio.setText(LayoutCustomEditor.decode(""));
        nibbleThreeRadio.setPreferredSize(new Dimension(150, 23));
        nibbleThreeRadio.setText(LayoutCustomEditor.decode(""));
        nibbleTwoRadio.setPreferredSize(new Dimension(150, 23));
        nibbleTwoRadio.setText(LayoutCustomEditor.decode(""));
        highZeroRadio.setPreferredSize(new Dimension(150, 23));
        highZeroRadio.setText(LayoutCustomEditor.decode(""));
        highOneRadio.setPreferredSize(new Dimension(150, 23));
        highOneRadio.setText(LayoutCustomEditor.decode(""));
        highThreeRadio.setPreferredSize(new Dimension(150, 23));
        highThreeRadio.setText(LayoutCustomEditor.decode(""));
        highTwoRadio.setPreferredSize(new Dimension(150, 23));
        highTwoRadio.setText(LayoutCustomEditor.decode(""));
        // flagsPanel is the only panel that stretches horizontally and is anchored north-west; the
        // other panels keep their preferred size and are centred.
        this.add(flagsPanel,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The two labels head the columns of flagsPanel, and weightx 1.0 shares spare width
        // equally between the low-nibble column 0 and the high-nibble column 1.
        flagsPanel.add(leftLabel,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 3, 0), 0, 0));
        flagsPanel.add(rightLabel,     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 3, 0), 0, 0));
        this.add(checkPanel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        checkPanel.add(bit256Check,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        checkPanel.add(bit512Check,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(defaultPanel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        defaultPanel.add(defaultCheck,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        defaultPanel.add(bit16384Check,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(modePanel,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Each mode panel is a 2x2 grid, with neither and both on the top row and first only and
        // second only below them.
        modePanel.add(neitherRadio,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        modePanel.add(bothRadio,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        modePanel.add(firstOnlyRadio,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        modePanel.add(secondOnlyRadio,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(secondPanel,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        secondPanel.add(neitherRadio2,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        secondPanel.add(bothRadio2,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        secondPanel.add(firstOnlyRadio2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        secondPanel.add(secondOnlyRadio2,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The low-nibble radios fill column 0, rows 1 to 4, in the order 0, 1, 3, 2, and the
        // high-nibble radios mirror them in column 1.
        flagsPanel.add(nibbleZeroRadio,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(nibbleOneRadio,      new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(nibbleThreeRadio,      new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(nibbleTwoRadio,      new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(highZeroRadio,      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(highOneRadio,      new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(highThreeRadio,      new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        flagsPanel.add(highTwoRadio,      new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    /**
     * Shows value in the controls, treating null as 0, which ticks the default box and disables
     * everything else. For example, 0x4513 selects bit16384Check, nibbleThreeRadio (low 3),
     * highOneRadio (0x10), bit256Check (0x100), firstOnlyRadio (0x400 without 0x1000) and
     * neitherRadio2.
     */
    public void update(Integer value)
    {
        int flags = 0;
        if (value != null)
        {
            flags = value.intValue();
        }
        // Changing this box fires itemStateChanged at once, and that handler calls update itself.
        // The rest of this method runs afterwards and overwrites whatever the nested call showed,
        // so the value passed in here wins; that only works if the box is set first.
        defaultCheck.setSelected(flags == 0);
        
        // Only a positive value enables the other controls, so 0 and negative values leave them
        // all disabled.
        bit16384Check.setEnabled(flags > 0);
        nibbleZeroRadio.setEnabled(flags > 0);
        nibbleOneRadio.setEnabled(flags > 0);
        nibbleThreeRadio.setEnabled(flags > 0);
        nibbleTwoRadio.setEnabled(flags > 0);
        highZeroRadio.setEnabled(flags > 0);
        highOneRadio.setEnabled(flags > 0);
        highThreeRadio.setEnabled(flags > 0);
        highTwoRadio.setEnabled(flags > 0);
        bit256Check.setEnabled(flags > 0);
        bit512Check.setEnabled(flags > 0);
        neitherRadio.setEnabled(flags > 0);
        bothRadio.setEnabled(flags > 0);
        firstOnlyRadio.setEnabled(flags > 0);
        secondOnlyRadio.setEnabled(flags > 0);
        neitherRadio2.setEnabled(flags > 0);
        bothRadio2.setEnabled(flags > 0);
        firstOnlyRadio2.setEnabled(flags > 0);
        secondOnlyRadio2.setEnabled(flags > 0);
        
        bit16384Check.setSelected((flags & 0x4000) == 0x4000);
        
        int lowNibble = flags & 0x0000000F;
        int highNibble = flags & 0x000000F0;
        // In a ButtonGroup, setSelected(false) is ignored, so only the single true call changes
        // the choice. A low nibble outside 0 to 3, such as 5, makes every call false and leaves
        // the earlier radio checked.
        nibbleZeroRadio.setSelected(lowNibble <= 0);
        nibbleOneRadio.setSelected(lowNibble == 1);
        nibbleThreeRadio.setSelected(lowNibble == 3);
        nibbleTwoRadio.setSelected(lowNibble == 2);
        // highNibble keeps its bits in place, so it is compared with 0x10, 0x20 and 0x30; values
        // of 0x40 and above match no radio.
        highZeroRadio.setSelected(highNibble <= 0);
        highOneRadio.setSelected(highNibble == 0x10);
        highThreeRadio.setSelected(highNibble == 0x30);
        highTwoRadio.setSelected(highNibble == 0x20);
        
        bit256Check.setSelected((flags & 0x100) == 0x100);
        bit512Check.setSelected((flags & 0x200) == 0x200);
        // Two bits pick one of four radios: 0x400 alone selects firstOnlyRadio, 0x1000 alone
        // selects secondOnlyRadio, both select bothRadio and neither selects neitherRadio.
        int firstMode = flags & 0x400;
        int secondMode = flags & 0x1000;
        neitherRadio.setSelected(firstMode != 0x400 && secondMode != 0x1000);
        bothRadio.setSelected(firstMode == 0x400 && secondMode == 0x1000);
        firstOnlyRadio.setSelected(firstMode == 0x400 && secondMode != 0x1000);
        secondOnlyRadio.setSelected(firstMode != 0x400 && secondMode == 0x1000);
        
        // The same mapping applies to the second group, with 0x800 as its first bit and 0x2000 as
        // its second.
        firstMode = flags & 0x800;
        secondMode = flags & 0x2000;
        neitherRadio2.setSelected(firstMode != 0x800 && secondMode != 0x2000);
        bothRadio2.setSelected(firstMode == 0x800 && secondMode == 0x2000);
        firstOnlyRadio2.setSelected(firstMode == 0x800 && secondMode != 0x2000);
        secondOnlyRadio2.setSelected(firstMode != 0x800 && secondMode == 0x2000);
    }
    /**
     * Splits value on a separator, trims each token and ORs in values[i] for every names entry
     * that equals the token. Order and repeats therefore do not matter, unknown tokens add
     * nothing, and null gives 0. The result goes through update, so the text also decides whether
     * the default box is ticked.
     */
    public void setAsText(String value)
    {
        int flags = 0;
        if (value != null)
        {
            String []tokens = value.split(LayoutCustomEditor.decode(""));
            for(int index = 0; index < tokens.length; index++)
            {
                String name = tokens[index].trim();
                for(int i = 0; i < names.length; i++)
                {
                    if (names[i].equals(name))
                    {
                        flags |= values[i];
                    }
                }
            }
        }
        this.update(new Integer(flags));
    }
    public String getAsText()
    {
        // Reads the value back from the controls and then shows it again through update, so the
        // panel and the returned text agree.
        int flags = this.parseValue().intValue();
        this.update(new Integer(flags));

        String result = "";
        if(flags == 0)
        {
            result = names[0];
        }
        else
        {
            // The two nibbles are named as whole values through getName; for 0x4513, getName is
            // asked for 3 and then for 0x10.
            int low = flags & 0x0000000F;
            int high = flags & 0x000000F0;

            if(low > 0)
            {
                result += this.getName(low) + "";
            }
            if(high > 0)
            {
                result += this.getName(high) + "";
            }
            // Entries from index 7 onward are tested as whole masks, and each one whose bits are
            // all set in flags adds its name.
            for(int index = 7; index < values.length; index++)
            {
                if((flags & values[index]) == values[index])
                {
                    result += names[index] + "";
                }
            }
            // Cuts the last character off a non-empty result.
            if(result.length() > 0)
            {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }
    /**
     * Returns the name paired with the first entry of values equal to value, or null when none
     * matches.
     */
    private String getName(int value)
    {
        for(int index = 0; index < values.length; index++)
        {
            if(values[index] == value)
            {
                return names[index];
            }
        }
        return null;
    }
    public Integer parseValue()
    {
        // The default box decides whether the controls count at all: when it is ticked the result
        // is 0.
        return this.parseValue(defaultCheck.isSelected());
    }
    // the layout the controls show, or 0 for the default layout
    private Integer parseValue(boolean isDefault)
    {
        // When isDefault is false, each selected control adds its amount. Since each group has at
        // most one radio selected, adding works like OR-ing; for example, nibbleThreeRadio,
        // highTwoRadio, bit512Check and bothRadio give 3 + 0x20 + 0x200 + 0x1400 = 0x1623.
        int result = 0;
        if(isDefault)
        {
            result = 0;
        }
        else //not default selected
        {
            if(bit16384Check.isSelected())
            {
                result += 0x4000;
            }
            // The zero radios add nothing, so a group with no radio selected also counts as 0.
            if (nibbleOneRadio.isSelected())
            {
                result += 1;
            }
            else if (nibbleThreeRadio.isSelected())
            {
                result += 3;
            }
            else if (nibbleTwoRadio.isSelected())
            {
                result += 2;
            }
            if (highOneRadio.isSelected())
            {
                result += 0x10;
            }
            else if (highThreeRadio.isSelected())
            {
                result += 0x30;
            }
            else if (highTwoRadio.isSelected())
            {
                result += 0x20;
            }
            if(bit256Check.isSelected())
            {
                result += 0x100;
            }
            if(bit512Check.isSelected())
            {
                result += 0x200;
            }
            // bothRadio sets both bits of its pair at once. The three checks cannot add twice,
            // because the group allows only one selection.
            if(bothRadio.isSelected())
            {
                result += 0x400 + 0x1000;
            }
            if(firstOnlyRadio.isSelected())
            {
                result += 0x400;
            }
            if(secondOnlyRadio.isSelected())
            {
                result += 0x1000;
            }
            if(bothRadio2.isSelected())
            {
                result += 0x800 + 0x2000;
            }
            if(firstOnlyRadio2.isSelected())
            {
                result += 0x800;
            }
            if(secondOnlyRadio2.isSelected())
            {
                result += 0x2000;
            }
        }
        return new Integer(result);
    }
    public void itemStateChanged(ItemEvent e)
    {
        // Reacts only to the default box, including changes made to it by update.
        if(e.getItem() == defaultCheck)
        {
            //checkbox was unchecked
            if (!defaultCheck.isSelected())
            {
                // Restoring 0 would make update tick the box again, so a saved 0 is replaced by 17
                // (0x11), which selects nibbleOneRadio and highOneRadio.
                if (lastValue.intValue() == 0)
                {
                    lastValue = new Integer(17);
                }
                update(lastValue);
            }
            else //save value (the check box is already selected)
            {
                // parseValue(false) ignores the box that is now ticked and reads the controls as
                // they were before ticking; update(0) then disables them.
                lastValue = this.parseValue(false);
                update(new Integer(0));
            }
        }
    }
    /**
     * Returns a new string in which each char of s is XORed with one of five fixed chars chosen by
     * its index mod 5; index 7, for example, uses the third one because 7 % 5 = 2.
     */
    private static String decode(String s)
    {
        char [] array = s.toCharArray();
        int length = array.length;
        int key = 0;
        boolean flag = true;
       
        // The loop alternates between two passes: one with flag set stops once key reaches length,
        // and the next transforms chars[key] and advances key.
        do
        {
            if(flag)
            {
                if(key >= length)
                {
                    break;
                }
                flag = false;
            }
            else  
            {
                char[] chars = array;
                int pos = key;
                char ch = chars[pos];
                char ch1;
                switch(key % 5)
                {
                        case 0: // '\0'
                            ch1 = 'C';
                            break;

                        case 1: // '\001'
                            ch1 = '&';
                            break;

                        case 2: // '\002'
                            ch1 = 'U';
                            break;

                        case 3: // '\003'
                            ch1 = '4';
                            break;

                        default:
                            ch1 = '|';
                            break;
                    }
                    chars[pos] = (char) (ch ^ ch1);
                key++;
                flag = length != 0;
            }
       }
       while(true);
       return new String(array);
    }
}
