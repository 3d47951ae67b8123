// A stand-in for the UI-designer host program's FwSubcomponent, which can't be had.
// Only the members the plug-in's property editors call are here.
package com.nokia.phone.tools.designer.framework.component;

public interface FwSubcomponent {

    /** The designed component (source file) this subcomponent belongs to. */
    FwComponent getFwComponent();

    /** The live object the designer shows for this subcomponent. */
    Object getLiveInstance();

    /** The method calls made on this subcomponent in the designed source. */
    FwMethodCall[] getMethodCalls();

    /** The variable name of this subcomponent in the designed source. */
    String getName();
}
