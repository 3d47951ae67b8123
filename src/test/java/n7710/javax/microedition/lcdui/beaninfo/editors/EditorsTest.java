package n7710.javax.microedition.lcdui.beaninfo.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.nokia.phone.tools.designer.framework.component.FwComponent;
import com.nokia.phone.tools.designer.framework.component.FwMethodCall;
import com.nokia.phone.tools.designer.framework.component.FwSourceFile;
import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.component.PackageManager;
import com.nokia.phone.tools.designer.framework.component.ProjectManager;

import n7710.javax.microedition.lcdui.DateField;
import n7710.javax.microedition.lcdui.Font;
import n7710.javax.microedition.lcdui.Item;

/**
 * The property editors as the designer's property sheet uses them: it hands
 * an editor the edited subcomponent, sets the property's value and reads back
 * the value (or the subcomponent's name) the designed source gets.
 */
public class EditorsTest {

    /** A designed subcomponent in a designed source file with a source folder. */
    static class Designed implements FwSubcomponent, FwComponent, FwSourceFile, ProjectManager {
        final String name;
        final Object live;
        final File sourcePath;
        final List<Object> others = new ArrayList<Object>();
        int imports;

        Designed(String name, Object live, File sourcePath) {
            this.name = name;
            this.live = live;
            this.sourcePath = sourcePath;
        }

        public FwComponent getFwComponent() { return this; }
        public Object getLiveInstance() { return live; }
        public FwMethodCall[] getMethodCalls() { return new FwMethodCall[0]; }
        public String getName() { return name; }
        public FwSourceFile getFwSourceFile() { return this; }
        public FwSubcomponent[] getFwSubcomponents() {
            FwSubcomponent[] subs = new FwSubcomponent[others.size() + 1];
            subs[0] = this;
            for (int i = 0; i < others.size(); i++) {
                subs[i + 1] = (FwSubcomponent) others.get(i);
            }
            return subs;
        }
        public void addImport(String imported) { imports++; }
        public PackageManager getPackageManager() { return null; }
        public ProjectManager getProjectManager() { return this; }
        public File getSourcePath() { return sourcePath; }
    }

    @Test
    public void layoutValueGoesThroughTheCustomEditor() {
        LayoutEditor editor = new LayoutEditor();
        Designed item = new Designed("item", null, null);
        editor.setFwSubcomponent(item);
        int layout = Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER
                | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_SHRINK | Item.LAYOUT_VEXPAND;
        editor.setValue(new Integer(layout));
        assertEquals(new Integer(layout), editor.getValue());
        assertEquals(1, item.imports);
        editor.setValue(new Integer(Item.LAYOUT_DEFAULT));
        assertEquals(new Integer(Item.LAYOUT_DEFAULT), editor.getValue());
    }

    @Test
    public void unsettingDefaultLayoutRestoresTheLastLayout() {
        LayoutCustomEditor editor = new LayoutCustomEditor();
        editor.update(new Integer(0));
        editor.defaultCheck.setSelected(false);
        assertEquals(new Integer(Item.LAYOUT_LEFT | Item.LAYOUT_TOP), editor.parseValue());
        editor.update(new Integer(Item.LAYOUT_RIGHT | Item.LAYOUT_EXPAND));
        editor.defaultCheck.setSelected(true);
        assertEquals(new Integer(0), editor.parseValue());
        editor.defaultCheck.setSelected(false);
        assertEquals(new Integer(Item.LAYOUT_RIGHT | Item.LAYOUT_EXPAND), editor.parseValue());
    }

    @Test
    public void fontValueGoesThroughTheCustomEditor() {
        FontEditor editor = new FontEditor();
        editor.setFwSubcomponent(new Designed("item", null, null));
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
        editor.setValue(font);
        assertSame(font, editor.getValue());
    }

    @Test
    public void dateValueGoesThroughTheCustomEditor() {
        DateFieldEditor editor = new DateFieldEditor();
        editor.setFwSubcomponent(new Designed("dateField", new DateField("d", DateField.DATE_TIME), null));
        Date date = new Date(1000000000000L);
        editor.setValue(date);
        assertEquals(date, editor.getValue());
    }
}
