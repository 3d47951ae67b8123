/*
 * Edits an Image property that points either at another subcomponent's live Image or at an image
 * file under the project source path. The image field is set in the first case, while the file
 * name lives in ImageCustomEditor in the second. setValue and setAsText choose between the two.
 * getAsText and getJavaInitializationString read the reference when it is set, while getValue
 * prefers a non-empty file name. Images are matched with == against each sibling subcomponent's
 * live instance. setFwSubcomponent must run before the other methods, because it supplies the
 * subcomponent and source path they use.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwMethodCall;
import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;
import com.nokia.phone.tools.designer.uidesigner.editors.ImageCustomEditor;
import com.nokia.phone.tools.nds.component.java.model.IExpression;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import n7710.javax.microedition.lcdui.Image;

/**
 * Editor for image property of an item.
 *
 */
public class ImageEditor implements DesignerPropertyEditor {

    /**
     * Holds the user-edited file name; a null or empty name means no file is chosen.
     */
    private ImageCustomEditor customEditor = new ImageCustomEditor();
    private FwSubcomponent subcomponent;
    /**
     * Absolute project source path; getValue prefixes it directly to file names.
     */
    private String sourcePath;
    /**
     * Referenced image when the property points at a subcomponent; null when it points at a file.
     */
    private Image image;
    
    
    public void setValue(Object object) {
        if (object instanceof Image) {            
            Image img = (Image) object;
            
            boolean imageExists = false;
            
            // Counts as a match only if it is the very same object as a subcomponent's live
            // instance; an equal but distinct image is handled as a file.
            FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
            for (int i = 0; i < subcomponents.length; i++) {
                if (subcomponents[i].getLiveInstance() == img) {
                    imageExists = true;
                    break;
                }
            }
            
            if (imageExists) {                
                this.image = img;
                customEditor.setFileName( img.getName() );
                
            } else {    
                // Take the file name from the matching method call's first argument
                
                FwMethodCall[] calls = subcomponent.getMethodCalls();
                
                // There is no break, so when several calls match, the last one's file name wins.
                for (int i = 0; i < calls.length; i++) {
                    if (calls[i].getIMethodInvocationExpression().getMethodName().equals(decodeString(""))) {
                        IExpression[] args = calls[i].getIMethodInvocationExpression().getArguments();             
                        
                        if (args != null && args.length > 0 && args[0] != null && args[0].getText().startsWith( decodeString("")) ) {

                            String text = args[0].getText();
                            // Drops the prefix plus one more character from the front and two from
                            // the end; with a 10-character prefix and a 25-character argument,
                            // substring(11, 23) gives a 12-character name.
                            String fileName = text.substring( (decodeString("")).length() + 1, text.length() - 2);                           
                            customEditor.setFileName(fileName);
                            img.setName(fileName);
                        }
                    }
                }
                                
                // Cleared so that getAsText and getJavaInitializationString fall back to the file
                // name.
                this.image = null;
            }
            subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
        }
    }


    public Object getValue() {
        
        String fileName = customEditor.getFileName();
        if ( fileName != null && fileName.length() > 0 ) {
            try {
                // The path is plain concatenation with no separator added; each call reads the
                // file again and returns a new Image.
                Image image = Image.createImage( (new FileInputStream( new File(sourcePath + fileName) )) );
                image.setName(fileName);
                return image;
            } catch (Exception e) {
                // On any load failure the trace is printed and the stored image, possibly null, is
                // returned instead.
                e.printStackTrace();
            }
        }
        
        return image;
    }


    public boolean isPaintable() {
        return false;
    }


    public void paintValue(Graphics gfx, Rectangle box) {
        
    }


    public String getJavaInitializationString() {
        
        if (image == null) {
            // File case: the file name is placed between two fixed fragments to form a source
            // expression.
            return decodeString("") + customEditor.getFileName() + decodeString("");
        }

        FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
        for (int i = 0; i < subcomponents.length; i++) {
            if (subcomponents[i].getLiveInstance() == image) {
                return subcomponents[i].getName();
            }
        }        
        
        // Reached when the stored image no longer belongs to any subcomponent.
        return null;
    }


    public String getAsText() {

        // First check if the image is member of the subcomponents

        if (image != null) {
            FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
            for (int i = 0; i < subcomponents.length; i++) {
                if (subcomponents[i].getLiveInstance() == image) {
                    return subcomponents[i].getName();
                }
            }
        }
        
        return customEditor.getFileName();
    }


    public void setAsText(String text) throws IllegalArgumentException {
        
        if (text != null) {
            // Text containing '/' or the decoded marker is treated as a file path; anything else
            // is looked up as a subcomponent name.
            if (text.indexOf('/') != -1 || text.indexOf(decodeString("")) != -1) {
                try {
                    customEditor.setFileName(text);
                } catch (Exception e) {
                }
                this.image = null;
            } else {
                // Only the first subcomponent with an equal name is used; if none matches, the
                // previous image stays while the file name is still cleared.
                FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
                for (int i = 0; i < subcomponents.length; i++) {
                    if (subcomponents[i].getName().equals(text) ) {
                        this.image = (Image) subcomponents[i].getLiveInstance();
                        this.image.setName(text);
                        break;
                    }
                }
                customEditor.setFileName("");
            }
        } else {
            // Null text clears the file name but leaves the image reference as it was.
            customEditor.setFileName("");
        }
        
        subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
    }


    public String[] getTags() {
        ArrayList data = new ArrayList();
        
        if (subcomponent != null) {
            FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
            // Only subcomponents whose live instances are assignable to this loaded class are
            // offered; if loading yields null, the list stays empty.
            Class klass = subcomponent.getFwComponent().getFwSourceFile().getPackageManager().getClassManager().loadClass(decodeString(""));

            if (klass != null) {
                for (int i = 0; i < subcomponents.length; i++) {
                    Object liveInstance = subcomponents[i].getLiveInstance();
                    if (liveInstance != null) {            
                        Class instanceClass = liveInstance.getClass();
                        if (instanceClass != null && klass.isAssignableFrom(instanceClass)) {
                            data.add( subcomponents[i].getName() );
                        }
                    }
                }
            }
        }
        
        // Order follows the subcomponent array; the array is never null but may be empty.
        String[] comboItems = (String[]) data.toArray(new String[data.size()]);
       
        return comboItems;
    }


    public Component getCustomEditor() {
        return customEditor;
    }


    public boolean supportsCustomEditor() {
        return true;
    }


    public void setFwSubcomponent(FwSubcomponent fwSubcomponent) {
        this.subcomponent = fwSubcomponent;
        // Worked out once here and handed to the custom editor, so both resolve file names against
        // the same directory.
        this.sourcePath = subcomponent.getFwComponent().getFwSourceFile().getProjectManager().getSourcePath().getAbsolutePath();
        customEditor.setSourcePath(sourcePath);
    }

    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Registering a listener is not supported and always fails with this exception.
        throw new UnsupportedOperationException(decodeString(""));
    }


    public void removePropertyChangeListener(PropertyChangeListener listener) {
        throw new UnsupportedOperationException(decodeString(""));
    }

    /** Unscrambles a string by XOR-ing each character with a repeating five-value key. */
    private static String decodeString(String input) {
        char[] output = input.toCharArray();
        int j = 0;
        // Same scheme as in FontEditor with its own keys; index 7 uses position 2 and is XOR-ed
        // with 40.
        while (j < output.length) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 61;
                    break;
            }
            output[j] = (char) (output[j] ^ key);
            j++;
        }
        return new String(output);
    }
}
