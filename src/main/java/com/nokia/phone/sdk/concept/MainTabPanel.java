/*
 * Fills a panel with one tabbed pane holding a single FlagPanel tab. The constructor catches both
 * Exception and Error, so a failure creating FlagPanel is printed instead of thrown; in that case
 * initComponents never runs and the panel stays empty. main only constructs the panel and never
 * shows it.
 */
package com.nokia.phone.sdk.concept;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import n7710.com.nokia.phone.sdk.concept.view.panel.FlagPanel;

public class MainTabPanel extends JPanel {
    private JTabbedPane tabbedPane = new JTabbedPane();
    private GridBagLayout layout = new GridBagLayout();
    private FlagPanel contentPanel;

    public MainTabPanel() {
        try {
            contentPanel = new FlagPanel();
            initComponents();
        }
        catch(Exception e) {e.printStackTrace();} catch (Error e) {e.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        setLayout(layout);
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, making the pane the
        // last cell in its row and column; weights 1.0 with BOTH fill let it take the whole panel.
        add(tabbedPane, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        tabbedPane.add(contentPanel, decodeString(""));
    }
    
    public static void main(String cmd[]) {
        new MainTabPanel();
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decodeString (String str) {
        // XORs each character with a key cycling through 34, 80, 107, 75 and 68 by position;
        // applying it twice returns the input.
        char[] data = str.toCharArray();
        int value;
        int arrayLen;
        int i = 0;
        int index = 0;
        char currentChar;

        if((arrayLen = data.length) > 0) {
            do {
                switch(i++ % 5) {
                case 0:
                    value = 34;
                    break;
                case 1:
                    value = 80;
                    break;
                case 2:
                    value = 107;
                    break;
                case 3:
                    value = 75;
                    break;
                default:
                    value = 68;
                    break;
                }
                currentChar = data[index];
                data[index] = (char)(currentChar ^ value);
                ++index;
            } while(index < arrayLen);
        }
        return new String(data);
    }
}
