// A stand-in for the UI-designer host program's project manager, which can't be had.
// Only the member the plug-in's ImageEditor calls is here.
package com.nokia.phone.tools.designer.framework.component;

import java.io.File;

public interface ProjectManager {

    /** The designed project's source folder. */
    File getSourcePath();
}
