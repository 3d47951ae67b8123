/*
 * Drives LayoutEditor, LayoutCustomEditor and DateFieldEditor directly, without the designer.
 * Designed stands in for subcomponent, component and source file at once, and counts addImport
 * calls so the layout test can check that a set value adds exactly one import. The remaining tests
 * check how the default-layout check box keeps the last layout, and that a date typed as text
 * becomes the value.
 */
package n7710.javax.microedition.lcdui.beaninfo.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import javax.swing.JSpinner;

import org.junit.Test;

import com.nokia.phone.tools.designer.framework.component.FwComponent;
import com.nokia.phone.tools.designer.framework.component.FwMethodCall;
import com.nokia.phone.tools.designer.framework.component.FwSourceFile;
import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.component.PackageManager;
import com.nokia.phone.tools.designer.framework.component.ProjectManager;

import n7710.javax.microedition.lcdui.Item;

/**
 * The property editors as the designer's property sheet uses them: it hands
 * an editor the edited subcomponent, sets the property's value and reads back
 * the value the designed source gets. (Fonts and images are lcdui objects that
 * need the emulator side, which a bare JVM does not have, so they are not here.)
 */
public class EditorsTest {

    /** A designed subcomponent in a designed source file. */
    static class Designed implements FwSubcomponent, FwComponent, FwSourceFile {
        /**
         * Incremented by each addImport call; the layout test expects 1 after one setValue.
         */
        int imports;

        /**
         * Returning this makes every lookup an editor does from subcomponent to component to
         * source file land on the same object.
         */
        public FwComponent getFwComponent() { return this; }
        public Object getLiveInstance() { return null; }
        public FwMethodCall[] getMethodCalls() { return new FwMethodCall[0]; }
        public String getName() { return "item"; }
        public FwSourceFile getFwSourceFile() { return this; }
        /**
         * The object is its own only subcomponent.
         */
        public FwSubcomponent[] getFwSubcomponents() { return new FwSubcomponent[] { this }; }
        public void addImport(String imported) { imports++; }
        public PackageManager getPackageManager() { return null; }
        public ProjectManager getProjectManager() { return null; }
    }

    @Test
    public void layoutValueGoesThroughTheCustomEditor() {
        LayoutEditor editor = new LayoutEditor();
        Designed item = new Designed();
        editor.setFwSubcomponent(item);
        // Mixes bits from several layout groups, so a lossy round trip would change the value.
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
        // After update with 0, clearing the default check gives LAYOUT_LEFT | LAYOUT_TOP.
        editor.update(new Integer(0));
        editor.defaultCheck.setSelected(false);
        assertEquals(new Integer(Item.LAYOUT_LEFT | Item.LAYOUT_TOP), editor.parseValue());
        editor.update(new Integer(Item.LAYOUT_RIGHT | Item.LAYOUT_EXPAND));
        // Checking default yields 0, and clearing it again gives back the RIGHT | EXPAND layout
        // passed to update.
        editor.defaultCheck.setSelected(true);
        assertEquals(new Integer(0), editor.parseValue());
        editor.defaultCheck.setSelected(false);
        assertEquals(new Integer(Item.LAYOUT_RIGHT | Item.LAYOUT_EXPAND), editor.parseValue());
    }

    @Test
    public void dateTypedAsTextBecomesTheValue() throws Exception {
        DateFieldEditor editor = new DateFieldEditor();
        JSpinner spinner = editor.customEditor.dateSpinner;
        // A fixed yyyy-MM-dd pattern lets the typed text match regardless of the spinner's default
        // date format.
        spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
        editor.setAsText("2001-02-03");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2001-02-03"), editor.getValue());
        // Text that is not a date must raise IllegalArgumentException.
        try {
            editor.setAsText("no date");
            fail("no date taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
