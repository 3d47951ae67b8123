// An example of the UI-designer host program's part, which can't be had: it loads the emulator
// plug-in on a home folder, designs a Form with a StringItem and a TextField, and reads the layout.
// Usage: HostExample [home folder]   (the home folder must be on the class path too, for the skin images)
package com.nokia.phone.tools.designer.uidesigner;

import java.awt.Dimension;

import n7710.com.nokia.phone.tools.designer.uidesigner.emulator.PhoneEmulatorImpl;

public class HostExample {

    public static void main(String[] args) {
        PhoneEmulator emulator = new PhoneEmulatorImpl(args.length > 0 ? args[0] : "home");
        Object form = emulator.getLiveInstance("javax.microedition.lcdui.Form", null);
        Object stringItem = emulator.getLiveInstance("javax.microedition.lcdui.StringItem", null);
        Object textField = emulator.getLiveInstance("javax.microedition.lcdui.TextField", null);
        emulator.insert(null, form, null);
        emulator.insert(form, stringItem, null);
        emulator.insert(form, textField, null);
        emulator.refresh();
        Dimension size = emulator.getEmulatorComponent().getSize();
        System.out.println("display " + size.width + "x" + size.height);
        System.out.println("StringItem " + emulator.getElementBounds(stringItem));
        System.out.println("TextField " + emulator.getElementBounds(textField));
        emulator.shutdown();
        System.exit(0);
    }
}
