// A stand-in for the UI-designer host program's class manager, which can't be had.
// Only the member the plug-in's ImageEditor calls is here.
package com.nokia.phone.tools.designer.framework.component;

public interface ClassManager {

    /** The class of the designed project by that name, or null. */
    Class loadClass(String name);
}
