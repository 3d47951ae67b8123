/*
 * Builds an about box from configuration and paints it. The constructor first runs loadConfig,
 * which reads the children of one configuration element into title and text strings, a list of
 * body lines, three x/y positions and an image. It then runs initComponents, which adds a close
 * button. paintComponent draws the image, the stacked body lines and a title-font string at the
 * loaded positions. Clicking the button leads to closeWindow, which hides the enclosing window.
 * Most methods read the shared static SimulatorBase.controlFlag, and painting can flip it.
 */
package com.nokia.phone.sdk.concept;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;
import n7710.com.nokia.phone.sdk.concept.util.ArrayValueParser;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class AboutPanel extends JPanel {
    private static final String EMPTY_TEXT = "";
    private Image image = null;
    private Font titleFont = new Font(decodeString(EMPTY_TEXT), Font.BOLD, 16);
    private Font bodyFont = new Font(decodeString(EMPTY_TEXT), Font.PLAIN, 12);

    public static boolean debugMode = false;

    private GridBagLayout layout = new GridBagLayout();
    private JButton closeButton = new JButton();

    private String titleText = EMPTY_TEXT;
    private String textPrefix = EMPTY_TEXT;
    private String textSuffix = EMPTY_TEXT;
    /**
     * Holds the body lines as Strings in configuration order; paintComponent casts each element
     * back to String.
     */
    private Vector lines = new Vector(10);

    /**
     * Set in pairs by loadConfig from three two-value attributes; if no matching element exists
     * they stay 0, so text and image are drawn at the panel's top-left.
     */
    private int textX, textY, linesX, linesY, imageX, imageY;

    /**
     * Each step has its own try so a configuration failure still leaves a panel with a working
     * close button; errors are only printed.
     */
    public AboutPanel() {
        try {
            loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paintComponent(Graphics g) {
        boolean enabled = SimulatorBase.controlFlag;
        super.paintComponent(g);
        // Fills the whole panel with the background before drawing so nothing from an earlier
        // paint shows through.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.black);
        // Passing this as the observer makes the panel repaint as image data arrives; image stays
        // null when no image element was configured.
        g.drawImage(image, imageX, imageY, this);
        g.setFont(bodyFont);
        // Each line goes one font height below the last: with linesY 40 and a height of 15,
        // baselines fall at 40, 55 and 70.
        int bodyFontHeight = getFontMetrics(bodyFont).getHeight();
        int linesX_ = linesX, linesY_ = linesY;
        drawText: {
            for(int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), linesX_, linesY_);
                linesY_ += bodyFontHeight;
                // If the flag was set on entry, the loop stops after the first line and the
                // labelled break also skips the title text.
                if(enabled) break drawText;
            }
            g.setFont(titleFont);
            // The string drawn in the title font is textPrefix followed by textSuffix; titleText
            // is not used here.
            g.drawString(textPrefix+textSuffix,
                textX, textY);
        }
        // While PrototypeState.state is non-zero, every paint flips the shared flag, so the next
        // paint and every other reader see the opposite value.
        if (PrototypeState.state != 0){
            SimulatorBase.controlFlag = !enabled;
        }
    }

    private void initComponents() throws Exception {
        closeButton.setPreferredSize(new Dimension(75, 25));
        closeButton.setText(decodeString(""));
        closeButton.addActionListener(new ToolbarActionListener(this));

        setLayout(layout);
        // A single cell with weights 1.0 spans the panel; SOUTHEAST anchor with no fill keeps the
        // button at its preferred size in the bottom-right corner, 8 pixels from the sides and 5
        // from the bottom.
        add(closeButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 8, 5, 8), 0, 0));
    }

    private static final int CHUNK_SIZE = 2048;
    private final byte[] loadResource(String path) {
        boolean enabled = SimulatorBase.controlFlag;
        byte[] bytes = new byte[CHUNK_SIZE];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bytesRead = 0;
        try {
            InputStream in = null;
            ClassLoader cl = getClass().getClassLoader();
            if(!enabled)
                if(cl == null)
                    in = ClassLoader.getSystemResourceAsStream(path);
                else
                    in = cl.getResourceAsStream(path);
            else
                in = cl.getResourceAsStream(path);
            do {
                bytesRead = in.read(bytes, 0, bytes.length);
                if(bytesRead <= 0) break;
                out.write(bytes, 0, bytesRead);
                if(enabled) break;
            } while(true);
            out.flush();
        }
        catch(Exception e) {
            boolean debugMode = AboutPanel.debugMode;
            if (!enabled) {
            if(debugMode) {
                System.out.println(getClass().getName() +
                        decodeString(""));
                System.out.println(decodeString("") + path);
                System.out.println(decodeString("") + e);
                e.printStackTrace();
            }
            } else{
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    /**
     * Climbs the parent chain to the first Window and hides it without disposing it; when the flag
     * is set it returns after one step unless the direct parent is already a Window.
     */
    void closeWindow(ActionEvent e) {
        boolean enabled = SimulatorBase.controlFlag;
        Component parent = getParent();
        while(!(parent instanceof Window)) {
            parent = parent.getParent();
            if(enabled) return;
        }
        parent.setVisible(false);
    }

    /**
     * Dispatches on each child's element name: title, prefix, suffix, positions and image
     * overwrite earlier values, while line elements append, so line order in the configuration is
     * drawing order.
     */
    private void loadConfig() {
        boolean enabled = SimulatorBase.controlFlag;
        XMLElement[] childs = SimulatorBase.getConfigurationBase().getConfigRoot()
            .getChild(decodeString("")).getChildren();
        new Vector(10);

        for(int i = 0; i < childs.length; i++) {
            // With the flag set, only the first child is examined: it is appended if it is a line
            // element, then the loop ends.
            if(enabled) {
                if(childs[i].getName().equals(decodeString("")))
                    lines.addElement(childs[i].getAttributeValue(decodeString("")));
                break;
            }
            if(childs[i].getName().equals(decodeString(""))) {
                titleText = childs[i].getAttributeValue(decodeString(""));
            } else if(childs[i].getName().equals(decodeString(""))) {
                textPrefix = childs[i].getAttributeValue(decodeString(""));
            } else if(childs[i].getName().equals(decodeString(""))) {
                textSuffix = childs[i].getAttributeValue(decodeString(""));
            } else if(childs[i].getName().equals(decodeString(""))) {
                // Only indices 0 and 1 are read, so each position attribute needs at least two
                // values; a shorter array throws out to the constructor's catch and leaves later
                // children unread.
                int[] data = (int[]) ArrayValueParser.parseArray
                        (childs[i].getAttributeValue(decodeString("")), int.class);
                linesX = data[0];
                linesY = data[1];
                data = (int[]) ArrayValueParser.parseArray
                        (childs[i].getAttributeValue(decodeString("")), int.class);
                imageX = data[0];
                imageY = data[1];
                data = (int[]) ArrayValueParser.parseArray
                        (childs[i].getAttributeValue(decodeString("")), int.class);
                textX = data[0];
                textY = data[1];
            } else if(childs[i].getName().equals(decodeString(""))) {
                // The image bytes come from ResourceLoader and are turned into an Image by the
                // default toolkit.
                byte[] data = ResourceLoader.loadResource
                        (childs[i].getAttributeValue(decodeString("")),this, true);
                try {
                    image = Toolkit.getDefaultToolkit().createImage(data);
                }
                catch (Exception e) {
                    System.out.println(decodeString("") + e.toString());
                    e.printStackTrace();
                }
                try {
                    // Waiting here makes the image fully loaded before the first paint, so it
                    // appears at once instead of in pieces.
                    MediaTracker tracker = new MediaTracker(this);
                    tracker.addImage(image, 0);
                    tracker.waitForAll();
                }
                catch (Exception e) {
                    // a failed wait leaves the image to load while painting
                }
            } else if(childs[i].getName().equals(decodeString(""))) {
                lines.addElement(childs[i].getAttributeValue(decodeString("")));
            }
        }
    }

    /**
     * Reverses the XOR obfuscation applied to string literals.
     * @param str encoded string
     * @return decoded string
     */
    private static String decodeString (String str) {
        // Each character is XORed with a key picked by its position modulo 5: positions 0 and 5
        // use 54, position 1 uses 73, position 6 uses 73 again. Applying the method twice returns
        // the input.
        char[] data = str.toCharArray();
        int value;
        int arrayLen;
        int i = 0;
        int index = 0;
        char currentChar;

        // The check skips the do-while for an empty argument; the loop body would otherwise read
        // data[0].
        if((arrayLen = data.length) > 0) {
            do {
                switch(i++ % 5) {
                case 0:
                    value = 54;
                    break;
                case 1:
                    value = 73;
                    break;
                case 2:
                    value = 51;
                    break;
                case 3:
                    value = 104;
                    break;
                default:
                    value = 87;
                    break;
                }
                currentChar = data[index];
                // Every key is below 128, so only the low seven bits of a character change; the
                // cast keeps the result a 16-bit char.
                data[index] = (char)(currentChar ^ value);
                ++index;
            } while(index < arrayLen);
        }
        return new String(data);
    }

}
