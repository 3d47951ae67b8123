/*
 * An empty form item that only takes up space: its label and command setters throw
 * IllegalStateException, and it never takes focus. The application's requested size is kept in
 * minimumSize2, and the two Compute methods derive layout sizes from it, clamping the width to the
 * form.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;

public class Spacer extends Item
{

    public Spacer(int i, int j)
    {
        super(null);
        checkSize(i, j);
        create(new Offset(i, j));
    }

    private void create(Offset offset)
    {
        // All three fields start as the same Offset object, and setMinimumSize later replaces only
        // minimumSize2.
        minimumSize2 = preferredSize = minimumSize = offset;
        Spacer$CMIDSpacerControl control = new Spacer$CMIDSpacerControl(this);
        CapControl().setContent(control);
        control.setFocusable(false);
        CapControl().setFocusable(false);
    }

    public void setLabel(String s)
    {
        invalidOperation();
    }

    public void addCommand(Command command)
    {
        invalidOperation();
    }

    public void setDefaultCommand(Command command)
    {
        invalidOperation();
    }

    public void setMinimumSize(int i, int j)
    {
        checkSize(i, j);
        synchronized(Display.LCDUILock)
        {
            // The size is replaced under the LCDUI lock before the refresh, so the refresh and the
            // form update see the new value.
            minimumSize2 = new Offset(i, j);
            RefreshL();
            updateForm();
        }
    }

    private void invalidOperation()
    {
        throw new IllegalStateException();
    }

    private void checkSize(int i, int j)
    {
        // Zero is accepted, and only a negative width or height is rejected.
        if(i < 0 || j < 0)
            throw new IllegalArgumentException();
        else
            return;
    }

    void ComputeContentMinimumSize()
    {
        // For example, a form width of 200 and minimumSize2 of (300, 10) give (200, 10), because
        // the height is not clamped.
        contentMinimumSize.dx = Math.min(FormWidth(), minimumSize2.dx);
        contentMinimumSize.dy = minimumSize2.dy;
    }

    void ComputeContentPreferredSizeL()
    {
        // For example, requestedSize (50, 5), minimumSize2 (30, 20) and a form width of 200 give
        // (50, 20).
        contentPreferredSize.dx = Math.min(FormWidth(), Math.max(requestedSize.dx, minimumSize2.dx));
        contentPreferredSize.dy = Math.max(requestedSize.dy, minimumSize2.dy);
    }

    private Offset minimumSize2;
}
