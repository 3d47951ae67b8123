// A stand-in for the UI-designer host program's designed component, which can't be had.
// Only the members the plug-in's property editors call are here.
package com.nokia.phone.tools.designer.framework.component;

public interface FwComponent {

    FwSourceFile getFwSourceFile();

    FwSubcomponent[] getFwSubcomponents();
}
