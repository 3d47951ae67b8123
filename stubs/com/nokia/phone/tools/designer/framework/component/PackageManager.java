// A stand-in for the UI-designer host program's package manager, which can't be had.
// Only the member the plug-in's ImageEditor calls is here.
package com.nokia.phone.tools.designer.framework.component;

public interface PackageManager {

    ClassManager getClassManager();
}
