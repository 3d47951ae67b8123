/*
 * Tracks a pointer-driven item's press and mode state in one packed int, bits: the low four bits
 * hold the mode, 0x10 the pressed flag, and higher bits the pending, alternate, active, action,
 * handled and move fields. handlePointer updates the pressed and move bits for each event, and a
 * release inside the bounds lets selectMode step the mode through setMode, which runs the
 * onModeChanged hook. When the mode and pressed bits change, the item is marked dirty and a
 * listener may be notified.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.item;

import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;

/**
 * Selectable item driven by pointer events.
 *
 */
public class SelectableItem extends ModelItem
{
    protected int bits;

    // mode
    private static final int MODE_MASK = 0x0F;
    private static final int FLAG_PRESSED = 0x10;

    // flags
    private static final int STATE_MASK  = 0x1F;

    private static final int FLAG_PENDING = 0x20;
    private static final int FLAG_ALT = 0x40;
    private static final int FLAG_ACTIVE = 0x80;

    private static final int ACTION_MASK = 0x0F00;

    private static final int MOVE_MASK = 0x000F0000;
    private static final int LIMIT = 50000;

    // modes
    protected static final int MODE_0 = 0;
    protected static final int MODE_1 = 1;
    protected static final int MODE_2 = 2;

    protected static final int CODE_16 = 16;
    protected static final int CODE_17 = 17;
    protected static final int CODE_18 = 18;
    protected static final int CODE_0 = 0;

    protected static final int FLAG_REPEAT = 0x0100;
    protected static final int FLAG_EXTRA = 0x0200;
    protected static final int FLAG_REPEAT_MASK = FLAG_REPEAT | FLAG_EXTRA;

    private static final int FLAG_HANDLED = 0x1000;

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;

    /**
     * Repeat and extra bits only mark the item pending and are not stored; for example 0x0500 sets
     * FLAG_PENDING and leaves 0x0400 in the action field, which selectMode reads as nonzero.
     */
    public void setActionBits(int actionBits)
    {
        if ((actionBits & FLAG_REPEAT_MASK) > 0)
        {
            markPending();
        }
        bits &= ~ACTION_MASK;
        bits |= actionBits & ~FLAG_REPEAT_MASK;
    }

    protected void markPending()
    {
       bits |= FLAG_PENDING;
    }
    
    public int getMode()
    {
        return (bits & MODE_MASK);
    }

    /**
     * Callers pass a value within MODE_MASK, since b is ORed in unmasked; entering MODE_2 while
     * active also sets FLAG_ALT, which routes later mode-0 releases to MODE_2 instead of MODE_1.
     */
    public void setMode(int b)
    {
        bits &= ~MODE_MASK;
        bits |= b;

        if (b == MODE_2)
        {
            if ((bits & FLAG_ACTIVE) > 0)
            {
                bits |= FLAG_ALT;
            }
        }
        onModeChanged();
    }

    // subclasses can override to react to mode changes
    protected void onModeChanged()
    {
    }

    protected int getStateBits()
    {
        return (bits & STATE_MASK);
    }

    protected boolean isPressed()
    {
        return ((bits & FLAG_PRESSED) > 0);
    }

    protected void setActive()
    {
        bits |= FLAG_ACTIVE;
    }

    /**
     * Copies only the mode and pressed bits; the other item's remaining fields are kept.
     */
    protected void copyStateTo(SelectableItem other)
    {
        other.bits &= ~STATE_MASK;
        other.bits |= getStateBits();
    }

    protected boolean isMoving()
    {
        return ((bits & MOVE_MASK) > 0);
    }
    
    public int OfferKeyEvent(KeyEvent2 event, int keyCode_0)
    {
        return super.OfferKeyEvent(event,keyCode_0);
    }

    protected void handlePointer(PointerEvent event)
    {
        if (!isEnabled())
            return;

        // Move bits last only until the next event; they are set again below when a type 3 event
        // falls outside the bounds.
        bits &= ~MOVE_MASK;

        // While FLAG_HANDLED is set, events are swallowed until a release (type 1), which clears
        // it.
        if ((bits & FLAG_HANDLED) > 0)
        {
            if (event.type == 1)
            {
                bits &= ~FLAG_HANDLED;
            }
            return;
        }

        int state = getStateBits();

        boolean others = false;

        boolean handled = false;

        boolean contains = getBounds().contains(event.position);

        if (contains)
        {
            switch (event.type)
            {
                case 0:
                case 3:
                    {
                        bits |= FLAG_PRESSED;

                        // A fresh press (type 0) on a pending item notifies at press time; without
                        // pending, notification waits for the release.
                        if ((bits & FLAG_PENDING) > 0 && event.type == 0)
                        {
                            others = true;
                        }
                        break;
                    }
                case 1:
                    {
                        bits &= ~FLAG_PRESSED;

                        if ((bits & FLAG_PENDING) <= 0)
                            others = true;

                        handled = selectMode();
                        break;
                    }
            }
        }
        else if (event.type == 3)
        {
            bits &= ~FLAG_PRESSED;
            bits |= MOVE_MASK;
        }

        // Changes are judged on the mode and pressed bits only; when selectMode returned true,
        // setMode has already run onModeChanged in the modes it steps, so it is not called twice.
        if (state != getStateBits())
        {
            if (!handled)
            {
                onModeChanged();
            }

            markDirty(true);

            // 17 is mode 1 with FLAG_PRESSED (0x10|1); leaving that state with FLAG_REPEAT set
            // sends no notification.
            if (state == CODE_17 && (bits & FLAG_REPEAT) > 0)
            {
                others = false;
            }
        }

        if (others)
            notifyListener(4);
    }

    // advances the mode on release; false only if nothing happened in mode 0
    private boolean selectMode()
    {
        // Example: in mode 0 with action bits 0x0400 and FLAG_ALT clear, a release moves to
        // MODE_1; with no action bits it returns false and the mode stays 0.
        int flag = bits & ACTION_MASK;

        switch (getMode())
        {
            case MODE_0:
                {
                    if (flag != 0)
                    {
                        if ((bits & FLAG_ALT) > 0)
                        {
                            setMode(MODE_2);
                        }
                        else
                        {
                            setMode(MODE_1);
                        }
                        break;
                    }
                    return false;
                }
            case MODE_1:
                {
                    setMode(MODE_0);
                    break;
                }
            case MODE_2:
                {
                    setMode(MODE_1);
                    break;
                }
            default:
                break;
        }
        return true;
    }
}
