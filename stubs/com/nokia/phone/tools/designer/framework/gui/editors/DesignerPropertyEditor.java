// A stand-in for the UI-designer host program's DesignerPropertyEditor, which can't be had.
// A property editor the host hands the edited subcomponent to.
package com.nokia.phone.tools.designer.framework.gui.editors;

import java.beans.PropertyEditor;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;

public interface DesignerPropertyEditor extends PropertyEditor {

    void setFwSubcomponent(FwSubcomponent subcomponent);
}
