/*
 * Lets a designer edit a font property by keeping face, style and size as three ints inside a
 * FontCustomEditor. The editing methods work on those three ints rather than on a stored Font.
 * setValue and setAsText fill the fields, from a Font or from text split into pieces. getValue,
 * getAsText and getJavaInitializationString rebuild a Font, a display string or a source
 * expression from the same fields. Both setters also add an import to the owning component's
 * source file, so setFwSubcomponent is expected to run first.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import n7710.javax.microedition.lcdui.Font;

/**
 * A custom property editor for font property,
 * using a custom editor to edit the property.
 *
 */
public class FontEditor implements DesignerPropertyEditor {

    /**
     * Holds the only copy of the edited face, style and size; nothing else in this class remembers
     * the last Font passed in.
     */
    private FontCustomEditor customEditor = new FontCustomEditor();
    /**
     * Set through setFwSubcomponent; setValue uses it without a null check, while setAsText skips
     * the import when it is null.
     */
    private FwSubcomponent subcomponent;


    public void setValue(Object value) {
        if (value != null && value instanceof Font) {
            Font font = (Font) value;
            customEditor.setFontFace(font.getFace());
            customEditor.setFontStyle(font.getStyle());
            customEditor.setFontSize(font.getSize());

            // Adds an import to the source file of the component that owns this subcomponent;
            // needs setFwSubcomponent to have been called.
            subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
        }
    }


    public Object getValue() {
        // Builds a Font on each call, so the result reflects edits made in the custom editor after
        // setValue.
        return Font.getFont(customEditor.getFontFace(), customEditor.getFontStyle(), customEditor.getFontSize());
    }


    public boolean isPaintable() {
        return false;
    }


    public void paintValue(Graphics gfx, Rectangle box) {

    }


    public String getJavaInitializationString() {
        int face = customEditor.getFontFace();
        int style = customEditor.getFontStyle();
        int size = customEditor.getFontSize();

        // Face values other than 0, 32 and 64 keep this default fragment.
        String strFace = decodeString("");
        if (face == 0) {
            strFace = decodeString("");
        } else if (face == 32) {
            strFace = decodeString("");
        } else if (face == 64) {
            strFace = decodeString("");
        }

        decodeString("");
        String strStyle;
        // Style is read as a bit mask: bits 2 and 1 together give two fragments, either alone
        // gives one, and neither gives a default; bit 4 is tested separately afterwards, so style
        // 7 yields both combined fragments plus the bit-4 fragment.
        if ((style & 2) > 0 && (style & 1) > 0) {
            strStyle = decodeString("");
            strStyle += decodeString("");

        } else if ((style & 2) > 0) {
            strStyle = decodeString("");
        } else if ((style & 1) > 0) {
            strStyle = decodeString("");
        } else {
            strStyle = decodeString("");
        }

        if ((style & 4) > 0) {
            strStyle += decodeString("");
        }


        // Sizes other than 16, 0 and 8 keep this default fragment.
        String strSize = decodeString("");
        if (size == 16) {
            strSize = decodeString("");
        } else if (size == 0) {
            strSize = decodeString("");
        } else if (size == 8) {
            strSize = decodeString("");
        }

        // Joins the face, style and size fragments in that order between fixed separator
        // fragments.
        return decodeString("") +
                strFace +
                decodeString("") +
                strStyle +
                decodeString("") +
                strSize +
                "";
    }


    public String getAsText() {
        int face = customEditor.getFontFace();
        int style = customEditor.getFontStyle();
        int size = customEditor.getFontSize();

        // Starts empty, so an unknown face adds nothing and the text begins with the style part.
        String faceText = "";
        if (face == 0) {
            faceText = decodeString("");
        } else if (face == 32) {
            faceText = decodeString("");
        } else if (face == 64) {
            faceText = decodeString("");
        }

        if ((style & 2) > 0 && (style & 1) > 0) {
            faceText += decodeString("");
        } else if ((style & 2) > 0) {
            faceText += decodeString("");
        } else if ((style & 1) > 0) {
            faceText += decodeString("");
        } else {
            faceText += decodeString("");
        }

        if ((style & 4) > 0) {
            faceText += decodeString("");
        }


        // Unlike getJavaInitializationString, an unmatched size appends nothing here.
        if (size == 16) {
            faceText += decodeString( "");
        } else if (size == 0) {
            faceText += decodeString( "");
        } else if (size == 8) {
            faceText += decodeString( "");
        }

        return faceText;
    }


    public void setAsText(String text) throws IllegalArgumentException {
        if (text == null) {
            return;
        }

        // All three start at 0, so a part the text never mentions ends up as 0.
        int face = 0, style = 0, size = 0;
        // Each piece is trimmed and compared with the tokens in order; the first equal token
        // decides, and pieces that match none are ignored.
        String[] items = text.split(decodeString(""));
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();

            if (item.equals(decodeString(""))) {
                // OR with 0 leaves face unchanged, so this token gives face 0 only when no other
                // face token appears.
                face |= 0;
            } else if (item.equals(decodeString(""))) {
                face |= 0x40;
            } else if (item.equals(decodeString(""))) {
                face |= 0x20;
            } else if (item.equals(decodeString(""))) {
                style |= 1;
            } else if (item.equals(decodeString(""))) {
                style |= 2;
            } else if (item.equals(decodeString(""))) {
                // This token sets bits 1 and 2 together; since pieces are OR-ed, pieces hitting
                // the bit-1 and bit-4 tokens give style 5.
                style |= 3;
            } else if (item.equals(decodeString(""))) {
                style |= 4;
            } else if (item.equals(decodeString(""))) {
                size |= 8;
            } else if (item.equals(decodeString(""))) {
                size |= 0;
            } else if (item.equals(decodeString(""))) {
                size |= 0x10;
            }
        }

        // Overwrites all three fields, including ones the text did not mention.
        customEditor.setFontFace(face);
        customEditor.setFontStyle(style);
        customEditor.setFontSize(size);

        if (subcomponent != null) {
            subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
        }
    }


    public String[] getTags() {
        // A null tag list means the value is not offered as a fixed set of choices.
        return null;
    }


    public Component getCustomEditor() {
        return customEditor;
    }


    public boolean supportsCustomEditor() {
        return true;
    }


    /** Not used */
    public void addPropertyChangeListener(PropertyChangeListener l) {
    }


    /** Not used */
    public void removePropertyChangeListener(PropertyChangeListener l) {
    }


    public void setFwSubcomponent(FwSubcomponent fwSubcomponent) {
        this.subcomponent = fwSubcomponent;
    }

    /** Unscrambles a string by XOR-ing each character with a repeating five-value key. */
    private static String decodeString(String input) {
        char[] output = input.toCharArray();
        int j = 0;
        // Index j uses the key at position j % 5, so the character at index 6 is XOR-ed with 32;
        // running the method twice restores the input.
        while (j < output.length) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 67;
                    break;
            }
            output[j] = (char) (output[j] ^ key);
            j++;
        }
        return new String(output);
    }
}
