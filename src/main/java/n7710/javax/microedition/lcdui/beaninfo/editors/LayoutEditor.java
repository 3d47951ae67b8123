/*
 * Adapts LayoutCustomEditor to the designer's DesignerPropertyEditor interface. Every value and
 * text call is forwarded to one panel, and getCustomEditor hands out that same panel. setValue
 * (for Integer values) and setAsText also add an import to the source file reached through the
 * subcomponent, so setFwSubcomponent must run before either of them. Painting and tags are not
 * offered, and the listener methods throw.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

public class LayoutEditor implements DesignerPropertyEditor
{
    /**
     * The value lives in this panel's controls, not in a field of this class.
     */
    private LayoutCustomEditor customEditor = new LayoutCustomEditor();
    private FwSubcomponent subcomponent;

    public void setValue(Object value)
    {
        // null and non-Integer values are ignored, which leaves the panel unchanged and adds no
        // import.
        if(value != null && (value instanceof Integer))
        {
            this.customEditor.update((Integer)value);
            // Throws NullPointerException if setFwSubcomponent has not been called yet.
            this.subcomponent.getFwComponent().getFwSourceFile().addImport(LayoutEditor.decode(""));
        }
    }
    public Object getValue()
    {
        // Read from the controls on every call, so a ticked default box makes this 0.
        return customEditor.parseValue();
    }
    public boolean isPaintable()
    {
        return false;
    }
    public void paintValue(Graphics g, Rectangle box)
    {
    }
    public String getJavaInitializationString()
    {
        // Generated source gets the same text that getAsText returns.
        return this.getAsText();
    }
    public String getAsText()
    {
        return customEditor.getAsText();
    }

    public void setAsText(String text) throws IllegalArgumentException
    {
        customEditor.setAsText(text);
        this.subcomponent.getFwComponent().getFwSourceFile().addImport(LayoutEditor.decode(""));
    }
    public String[] getTags()
    {
        return null;
    }
    public Component getCustomEditor()
    {
        // Shows the panel's own value again before handing it out; an unticked default box with
        // every control at zero comes back ticked, because update(0) ticks it.
        customEditor.update((Integer)this.getValue());
        return customEditor;
    }
    public boolean supportsCustomEditor()
    {
        return true;
    }
    public void setFwSubcomponent(FwSubcomponent subcomponent)
    {
        this.subcomponent = subcomponent;
    }
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Listener registration is unsupported, and removal below throws in the same way.
        throw new UnsupportedOperationException(LayoutEditor.decode(""));
    }
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        throw new UnsupportedOperationException(LayoutEditor.decode(""));    
    }
    /**
     * Uses the same XOR scheme as LayoutCustomEditor.decode, but with its own five chars.
     */
    private static String decode(String s)
    {
        char [] array = s.toCharArray();
        int length = array.length;
        int key = 0;
        boolean flag = true;
       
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
                            ch1 = '\022';
                            break;

                        case 1: // '\001'
                            ch1 = 'M';
                            break;

                        case 2: // '\002'
                            ch1 = '\001';
                            break;

                        case 3: // '\003'
                            ch1 = 't';
                            break;

                        default:
                            ch1 = 'L';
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
