// A stand-in for the UI-designer host program's designed source file, which can't be had.
// Only the members the plug-in's property editors call are here.
package com.nokia.phone.tools.designer.framework.component;

public interface FwSourceFile {

    /** Adds an import declaration to the designed source. */
    void addImport(String name);

    PackageManager getPackageManager();

    ProjectManager getProjectManager();
}
