/*
 * Contract for a UI component that is told when its target object changes, paints onto a Graphics,
 * and exposes its visibility, full-screen state and coordinates, size and position.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.javax.microedition.lcdui.Graphics;

public abstract interface UIInterceptor
{

    public abstract void notifyTargetChange(Object obj);

    public abstract void paint(Graphics graphics);

    public abstract void setVisible(boolean flag);

    public abstract boolean isVisible();

    public abstract void setFullScreen(boolean flag);

    public abstract int[] getFullScreenCoords();

    public abstract void repaint();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Unlike the other setters, this returns an int, and implementers define what that value
     * means.
     */
    public abstract int setWidth(int i);

    public abstract void setUIPosition(int i, int i1);
}
