/*
 * Keeps a gauge's value in range and draws it as a framed bar. With a positive maximum, the bar is
 * filled in proportion to the value. With INDEFINITE, the value is one of four idle or running
 * states and a moving block is drawn. Every change goes through setMaxValueImpl and setValueImpl,
 * which enforce the range, and then goes either to the owning alert or to a repaint. Interactive
 * gauges change on left and right keys and on pointer presses, repaint, and then notify listeners.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.prototype.form.item.ForwardingItem;

/**
 * A bar graph of a value from zero to a maximum, or an indefinite activity
 * indicator. An interactive gauge is changed with the left and right keys.
 */
public class Gauge extends Item
{

    public static final int INDEFINITE = -1;
    public static final int CONTINUOUS_IDLE = 0;
    public static final int INCREMENTAL_IDLE = 1;
    public static final int CONTINUOUS_RUNNING = 2;
    public static final int INCREMENTAL_UPDATING = 3;

    private static final int GAUGE_WIDTH = 232;
    private static final int GAUGE_HEIGHT = 33;
    private static final int BAR_MARGIN = 4;

    private boolean interactive;
    private int maxValue;
    private int value;
    private int phase;

    public Gauge(String label, boolean interactive, int maxValue, int initialValue)
    {
        super(label);
        synchronized(Display.LCDUILock)
        {
            // interactive must be set before setMaxValueImpl, which allows INDEFINITE only for a
            // non-interactive gauge, and the maximum before the value, which is clamped to it.
            this.interactive = interactive;
            setMaxValueImpl(maxValue);
            setValueImpl(initialValue);
            CapControl().setContent(new ForwardingItem(accessor));
        }
    }

    public void setLabel(String label)
    {
        // While the gauge belongs to an alert, this and the other layout and command setters throw
        // IllegalStateException.
        if(alert != null)
            throw new IllegalStateException();
        super.setLabel(label);
    }

    public void setLayout(int layout)
    {
        if(alert != null)
            throw new IllegalStateException();
        super.setLayout(layout);
    }

    public void addCommand(Command cmd)
    {
        if(alert != null)
            throw new IllegalStateException();
        super.addCommand(cmd);
    }

    public void setItemCommandListener(ItemCommandListener l)
    {
        if(alert != null)
            throw new IllegalStateException();
        super.setItemCommandListener(l);
    }

    public void setPreferredSize(int width, int height)
    {
        if(alert != null)
            throw new IllegalStateException();
        super.setPreferredSize(width, height);
    }

    public void setDefaultCommand(Command cmd)
    {
        if(alert != null)
            throw new IllegalStateException();
        super.setDefaultCommand(cmd);
    }

    public void setValue(int value)
    {
        synchronized(Display.LCDUILock)
        {
            setValueImpl(value);
            // The stored, clamped value is passed on, not the argument. Example: with maximum 10,
            // setValue(15) stores and sends 10.
            if(alert != null)
                alert.callSetGaugeValue(this.value);
            else
                repaint();
        }
    }

    public int getValue()
    {
        return value;
    }

    public void setMaxValue(int maxValue)
    {
        synchronized(Display.LCDUILock)
        {
            setMaxValueImpl(maxValue);
            // Reapplies the current value to the new maximum, so a value of 8 becomes 5 when the
            // maximum drops to 5.
            setValueImpl(value);
            if(alert != null)
                alert.callSetGaugeMaxValue(this.maxValue);
            else
                repaint();
        }
    }

    public int getMaxValue()
    {
        return maxValue;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    private void setMaxValueImpl(int max)
    {
        // Positive maxima are allowed, and INDEFINITE only for a non-interactive gauge; zero
        // always throws.
        if(max <= 0 && !(max == INDEFINITE && !interactive))
            throw new IllegalArgumentException();
        // Switching between definite and indefinite starts the value at 0, which is also
        // CONTINUOUS_IDLE.
        if(maxValue == INDEFINITE && max != INDEFINITE)
            value = 0;
        if(maxValue != INDEFINITE && max == INDEFINITE)
            value = CONTINUOUS_IDLE;
        maxValue = max;
    }

    private void setValueImpl(int v)
    {
        if(maxValue == INDEFINITE)
        {
            if(v < CONTINUOUS_IDLE || v > INCREMENTAL_UPDATING)
                throw new IllegalArgumentException();
            // Each INCREMENTAL_UPDATING call moves the indicator one phase step, even when the
            // value was already INCREMENTAL_UPDATING.
            if(v == INCREMENTAL_UPDATING)
                phase++;
            value = v;
        } else
        {
            // Out-of-range values are clamped, not rejected: with maximum 10, -3 gives 0 and 12
            // gives 10.
            value = Math.max(0, Math.min(v, maxValue));
        }
    }

    boolean IsSelectable()
    {
        return interactive || super.IsSelectable();
    }

    void ComputeContentMinimumSize()
    {
        // The minimum width is 232, or less if the form is narrower.
        contentMinimumSize.dx = Math.min(FormWidth(), GAUGE_WIDTH);
        contentMinimumSize.dy = GAUGE_HEIGHT;
    }

    void ComputeContentPreferredSizeL()
    {
        // A larger requested size widens the gauge, but never beyond the form width.
        contentPreferredSize.dx = Math.min(FormWidth(), Math.max(requestedSize.dx, GAUGE_WIDTH));
        contentPreferredSize.dy = Math.max(requestedSize.dy, GAUGE_HEIGHT);
    }

    void callPaint(Graphics g, int w, int h)
    {
        super.callPaint(g, w, h);
        // The frame is inset 4 pixels on each side and the fill a further 2. Example: w = 232
        // gives barWidth 224, and a value of 5 out of 10 fills (224 - 4) * 5 / 10 = 110 pixels.
        int barWidth = w - 2 * BAR_MARGIN;
        int barHeight = h - 2 * BAR_MARGIN;
        if(barWidth <= 0 || barHeight <= 0)
            return;
        g.setColor(0);
        g.drawRect(BAR_MARGIN, BAR_MARGIN, barWidth - 1, barHeight - 1);
        if(maxValue == INDEFINITE)
        {
            // Every paint of a running continuous gauge advances the phase; the idle states draw
            // only the frame.
            if(value == CONTINUOUS_RUNNING)
                phase++;
            if(value == CONTINUOUS_IDLE || value == INCREMENTAL_IDLE)
                return;
            // The block is an eighth of the bar, moves half its width per phase and wraps.
            // Example: barWidth 224 gives step 28, and phase 20 gives x = 4 + 2 + 280 % 194 = 92.
            int step = barWidth / 8;
            int x = BAR_MARGIN + 2 + (phase * step / 2) % (barWidth - step - 2);
            g.fillRect(x, BAR_MARGIN + 2, step, barHeight - 4);
        } else
        {
            int filled = (barWidth - 4) * value / maxValue;
            g.fillRect(BAR_MARGIN + 2, BAR_MARGIN + 2, filled, barHeight - 4);
        }
    }

    void callKeyPressed(int keyCode)
    {
        if(!interactive)
            return;
        int gameAction = Display.getGameAction(keyCode);
        int newValue = value;
        if(gameAction == Canvas.LEFT)
            newValue--;
        else
        if(gameAction == Canvas.RIGHT)
            newValue++;
        else
            return;
        synchronized(Display.LCDUILock)
        {
            int old = value;
            setValueImpl(newValue);
            // At either end the value stays the same, so nothing is repainted and, because the
            // return leaves the method, no listener is told.
            if(value == old)
                return;
            repaint();
        }
        // Listeners are notified after LCDUILock is released.
        notifyStateChanged();
    }

    void callKeyRepeated(int keyCode)
    {
        // A held key keeps stepping the value by one per repeat.
        callKeyPressed(keyCode);
    }

    void callPointerPressed(int x, int y)
    {
        if(!interactive || maxValue <= 0)
            return;
        int barWidth = bounds != null ? bounds[2] - 2 * BAR_MARGIN : 0;
        if(barWidth <= 0)
            return;
        synchronized(Display.LCDUILock)
        {
            int old = value;
            // Maps the pointer's x offset into the bar linearly onto 0..maxValue, then clamps it.
            // Example: bounds width 232, maximum 10 and x = 116 give (112 * 10) / 224 = 5.
            setValueImpl((x - BAR_MARGIN) * maxValue / barWidth);
            if(value == old)
                return;
            repaint();
        }
        notifyStateChanged();
    }
}
