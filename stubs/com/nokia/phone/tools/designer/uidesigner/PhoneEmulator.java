// A stand-in for the UI-designer host program's plug-in interface PhoneEmulator, which can't be had.
// Only the members the emulator plug-in (PhoneEmulatorImpl) has are here.
package com.nokia.phone.tools.designer.uidesigner;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

import javax.swing.JComponent;

public interface PhoneEmulator {

    void startup();

    void reset();

    void shutdown();

    String getPackagePrefix();

    Class mapTypeToClass(String type);

    BeanInfo getBeanInfo(String type);

    PropertyDescriptor[] getPropertyDescriptors(String type);

    Object getLiveInstance(String type, Object[] args);

    void insert(Object parent, Object obj, Object constraints);

    void remove(Object obj, Object constraints);

    void refresh();

    JComponent getEmulatorComponent();

    Dimension getDisplaySize();

    void setLocation(int x, int y);

    Point getLocation();

    Rectangle getViewportBounds();

    Rectangle getViewBounds();

    Object getElementAt(int x, int y);

    Rectangle getElementBounds(Object obj);

    void scrollDown();

    void scrollUp();
}
