/*
 * Abstract host contract that form widgets call back into for the display, repainting,
 * content-change notices, system key codes, input-mode display and screen switching.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;

public abstract class FormHost {

    public abstract Display getDisplay();

    public abstract void callRepaint();

    public abstract void notifyContentChanged();

    public abstract int getSystemKey(int keyType);

    public abstract void showInputMode(int modes);

    public abstract void setCurrent(Displayable next, Display display);

    public abstract boolean hasIndicators();
}
