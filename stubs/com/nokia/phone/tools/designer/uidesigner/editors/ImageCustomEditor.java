// A stand-in for the UI-designer host program's ImageCustomEditor, which can't be had.
// Only the members the plug-in's ImageEditor calls are here: a panel with the image's file name.
package com.nokia.phone.tools.designer.uidesigner.editors;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ImageCustomEditor extends JPanel {

    private final JTextField fileName = new JTextField(20);

    public ImageCustomEditor() {
        add(fileName);
    }

    public String getFileName() {
        return fileName.getText();
    }

    public void setFileName(String name) {
        fileName.setText(name);
    }

    /** The project's source folder the file name is relative to. */
    public void setSourcePath(String path) {
        fileName.setToolTipText(path);
    }
}
