/*
 * A new event has type 0, read as pressed, and a null position until callers set both.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.event;

import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;

/**
 * A pointer event offered to the form controls: its type (0 pressed,
 * 1 released, 3 dragged) and its position.
 */
public class PointerEvent
{

    public int type;
    public Point2 position;

    public PointerEvent()
    {
    }
}
