/*
 * Implements a form text field by handing content, caret, size limit and constraints to an
 * InputTextField editor, with an adapter passed to the editor so it can reach the owning form. The
 * form drives the field through its call hooks. Painting draws an inset border and fits the editor
 * to the content area. Key and pointer hooks forward to the editor, then either lay out the form
 * again or repaint this item, depending on whether the editor's line count changed. Focus changes
 * apply pending text and fill or clear the shared status zone with length, limit and input mode.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import com.nokia.phone.sdk.concept.ui.widgets.InputTextField;
import com.nokia.phone.sdk.concept.ui.widgets.StatusZone;
import com.nokia.phone.sdk.concept.ui.widgets.WidgetBorders;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.form.item.ForwardingItem;

public class TextField extends Item
{

    private Font font;
    /**
     * Holds the text, caret, mark and constraints; the public content methods read or write it
     * directly.
     */
    InputTextField editor;
    /**
     * Shared with the editor; its currInpMode is the value updateStatusZone0 shows as the status
     * code.
     */
    TextField$EditBoxAdapterImpl editBoxAdapter;
    private boolean editable;
    private static int defaultRows = 2;
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int URL = 4;
    public static final int DECIMAL = 5;
    public static final int PASSWORD = 65536;
    public static final int UNEDITABLE = 131072;
    public static final int SENSITIVE = 262144;
    public static final int NON_PREDICTIVE = 524288;
    public static final int INITIAL_CAPS_WORD = 1048576;
    public static final int INITIAL_CAPS_SENTENCE = 2097152;
    public static final int CONSTRAINT_MASK = 65535;
    private static final short defaultWidth3 = 300;
    /**
     * Pixel height of one editor line, also used as the height of the traversal rectangle;
     * callPointerPressed passes the same value 23 as a literal.
     */
    private static final short rowHeight = 23;
    private static final short horizontalPadding = 6;
    private static final short deltaH_3 = 33;
    /**
     * Height per line used for sizing: a three-line editor prefers 3 * 27 = 81 pixels, and the
     * minimum height is one such line.
     */
    private static final short fieldHeight = 27;
    private static final short maxWidth = 480;
    private static final short preferredWidth = 300;
    private static final short minimumWidth = 300;
    private boolean focusedFlag;
    private boolean traversalFlag;
    /**
     * Starts at -1 and is set by setPreferredSize to the requested width, raised to the minimum
     * width when smaller.
     */
    private int userPreferredWidth;

    public TextField(String s, String s1, int i, int j)
    {
        super(s);
        editable = true;
        // Marks the control focusable so it can take focus and keys, and sets its content to a
        // ForwardingItem built on the inherited accessor.
        CapControl().setFocusable(true);
        CapControl().setContent(new ForwardingItem(super.accessor));
        Font font1 =  Font.getFont(0, 1, 0);
        font = font1;
        userPreferredWidth = -1;
        editBoxAdapter = new TextField$EditBoxAdapterImpl(this);
        Font font2 = Font.getFont(0, 1, 0);
        // The editor gets the adapter, the initial text s1, and i and j as given by the caller;
        // the bounds set next are only a starting size, since callPaint resets them on every
        // paint.
        editor = new InputTextField(editBoxAdapter, s1, i, j);
        editor.setBlinkInterval(700L);
        editor.setLineHeight(rowHeight);
        editor.setBounds((short)0, (short)0, (short)291, (short)23);
        editor.setFont(font2.getImpl());
        editor.setForeground(0xff000000);
        editor.setBackground(0xffffffff);
    }

    public String getString()
    {
        return editor.toString();
    }

    public void setString(String s)
    {
        editor.setString(s);
         // New text can change the row count, so the owning form is asked to invalidate this item;
         // a field not yet on a form skips that.
         if(iForm != null)
          iForm.callInvalidate(this);
    }

    public int getChars(char ac[])
    {
        return editor.getChars(ac);
    }

    public void setChars(char ac[], int i, int j)
    {
        editor.setChars(ac, i, j);
        // Replacing the content also moves the caret back to the start.
        editor.setCaretPosition(0);
    }

    public void insert(String s, int i)
    {
        // Passes the whole string, as range 0 to its length, to the editor at position i.
        editor.overwriteChars(s.toCharArray(), 0, s.length(), i);
    }

    public void insert(char ac[], int i, int j, int k)
    {
        editor.overwriteChars(ac, i, j, k);
    }

    private void insert(char ch, int i)
    {
        editor.insertChar(ch, i);
    }

    public void delete(int i, int j)
    {
        editor.remove(i, j);
    }

    public int getMaxSize()
    {
        // The editor's mark holds the maximum size; setMaxSize returns what the editor reports
        // after the set, not i itself.
        return editor.getMark();
    }

    public int setMaxSize(int i)
    {
        editor.setMark(i);
        return editor.getMark();
    }

    public int size()
    {
        return editor.length();
    }

    public int getCaretPosition()
    {
        return editor.getCaretPosition();
    }

    public void setConstraints(int i)
    {
        editor.setConstraints(i);
    }

    public int getConstraints()
    {
        return editor.getConstraints();
    }

    public void setInitialInputMode(String s)
    {
        // The text is held as pending in the editor and only applied when the field gains focus in
        // SetFocus.
        editor.setPendingText(s);
    }

    void commitPendingInteraction()
    {
    }

    int callMinimumWidth()
    {
        Font font1 = Font.getFont(0, 1, 0);
        // Minimum width is the pixel width of decodeText's result in this font plus 6 pixels of
        // horizontal padding.
        return font1.stringWidth(decodeText("")) + 6;
    }

    int callMinimumHeight()
    {
        return fieldHeight;
    }

    int callPreferredWidth(int i)
    {
        // Always 300, whatever height hint i is passed.
        return preferredWidth;
    }

    int callPreferredHeight(int i)
    {
        int j = editor.getLineCount();
        // Zero lines still count as one, so an empty editor prefers 27 pixels and a three-line one
        // 81.
        j = j > 0 ? j : 1;
        return j * fieldHeight;
    }

    public void setPreferredSize(int i, int j)
    {
        super.setPreferredSize(i, j);
        if(i < -1 || j < -1)
        {
            throw new IllegalArgumentException();
        } else
        {
            // A request below the minimum width is raised to it; a wider request is kept as given.
            userPreferredWidth = i < getMinimumWidth() ? getMinimumWidth() : i;
            int k = editor.getLineCount();
            int l = k > 0 ? k : 1;
            return;
        }
    }

    void callPaint(Graphics g2, int i, int j)
    {
        super.callPaint(g2, i, j);

        // The content state gives the item's content rectangle. The border is drawn on its edge
        // and the editor is placed 2 pixels inside on each side, so a 300 by 27 area leaves the
        // editor 296 by 23.
        PrototypeState prototypestate = CapControl().getContent();
        WidgetBorders.drawInsetBorder(g2.getImpl(), prototypestate.getPosition().x, prototypestate.getPosition().y, prototypestate.getSize().dx, prototypestate.getSize().dy);
        editor.setBounds((short)(prototypestate.getPosition().x + 2),(short) (prototypestate.getPosition().y + 2), (short)(prototypestate.getSize().dx - 4), (short)(prototypestate.getSize().dy - 4));
        g2.getImpl().setColor(0xff000000);
        editor.paint(g2.getImpl());
        // The status zone is refreshed on every paint while focused, so the length/limit count
        // follows edits.
        if(CapControl().isFocused())
            updateStatusZone0();
    }

    boolean formTraverseKeyPress(int i)
    {
        // For codes -1 to -4 it returns true without touching the editor when the caret already
        // sits at the matching edge: end of text for -4, start for -3, last line for -2, first
        // line for -1. Any other case passes the key to the editor and returns false.
        switch(i)
        {
        case -4:
            if(editor.getCaretPosition() == editor.length())
                return true;
            break;

        case -3:
            if(editor.getCaretPosition() == 0)
                return true;
            break;

        case -2:
            if(editor.getCaretLine() >= editor.getLineCount() - 1)
                return true;
            break;

        case -1:
            if(editor.getCaretLine() == 0)
                return true;
            break;
        }
        editor.handleAction(i);
        return false;
    }

    void callPointerPressed(int i, int j)
    {
        // Places the caret at the pointer position, using 23 as the line height, before the
        // superclass handles the press.
        editor.moveCursorToX(i, j, 23);
        super.callPointerPressed(i, j);
    }

    void callPointerReleased(int i, int j)
    {
        super.callPointerReleased(i, j);
    }

    void callPointerDragged(int i, int j)
    {
        super.callPointerDragged(i, j);
    }

    void callKeyPressed(int i)
    {
        // A caret past the end is clamped back to the text length before the editor acts on the
        // key.
        if(editor.getCaretPosition() >= editor.length())
            editor.setCaretPosition(editor.length());
        int j = editor.getLineCount();
        editor.handleAction(i);
        // A changed line count changes the item's height, so the form is invalidated; otherwise
        // only this item's area is repainted.
        if(j != editor.getLineCount())
            iForm.invalidate(null);
        else
            iForm.repaintItem(this, 0, 0, Device.getLayoutWidthFor(this), Device.getLayoutHeightFor(this));
    }

    void callKeyReleased(int i)
    {
        int j = editor.getLineCount();
        // Key release is forwarded to the editor's scrollLeft, and key repeat below to
        // scrollRight; each then relays out or repaints the same way as callKeyPressed.
        editor.scrollLeft(i);
        if(j != editor.getLineCount())
            iForm.invalidate(this);
        else
            iForm.repaintItem(this, 0, 0, Device.getLayoutWidthFor(this), Device.getLayoutHeightFor(this));
    }

    void callKeyRepeated(int i)
    {
        int j = editor.getLineCount();
        editor.scrollRight(i);
        if(j != editor.getLineCount())
            iForm.invalidate(this);
        else
            iForm.repaintItem(this, 0, 0, Device.getLayoutWidthFor(this), Device.getLayoutHeightFor(this));
    }

    void callKeyTyped(char c)
    {
        int i = editor.getLineCount();
        editor.typeCharacter(c);
        if(i != editor.getLineCount())
            iForm.invalidate(this);
        else
            iForm.repaintItem(this, 0, 0, Device.getLayoutWidthFor(this), Device.getLayoutHeightFor(this));
    }

    boolean callTraverse(int i, int j, int k, int al[])
    {
        super.callTraverse(i, j, k, al);

        int yy= editor.getCaretLine();
        int xx = 0;

        yy=yy*rowHeight;

        int l = 0;
        al[l++] = xx;
        al[l++] = yy;
        al[l++] = callMinimumWidth();
        al[l++] = rowHeight;

        if(i == 1)
        {
            if(editor.getCaretLine() == 0)
                return false;
            editor.moveCaretLine(-1);
        } else
        if(i == 6)
        {
             if(editor.getCaretLine() >= editor.getLineCount() - 1)
                return false;
             editor.moveCaretLine(1);
        } else
        if(i == 2)
        {
            if(editor.getCaretPosition() == 0)
                return false;
            editor.moveCaret(-1);
        } else
        if(i == 5)
        {
            if(editor.getCaretPosition() == editor.length())
                return false;
            editor.moveCaret(1);
        }

        yy= editor.getCaretLine();
        xx = 0;

        yy=yy*rowHeight;

        l = 0;
        al[l++] = xx;
        al[l++] = yy;
        al[l++] = getMinimumWidth();
        al[l++] = rowHeight;



         return true;
    }

    private void updateStatusZone0()
    {
       // The status zone is written only when the field's form is the current screen of its
       // display and that screen has no ticker.
       if(iForm == null)
            return;
       Display display = iForm.currentDisplay;
       if(display == null)
           return;
       if(display.getCurrent().getTicker() != null)
           return;
       if(display.getCurrent() != iForm)
           return;
       if(CapControl().isFocused())
       {
           int i = editor.getMark();
           int j = editor.length();
           // Shown as length/limit, so 12 characters with a limit of 100 gives 12/100; the status
           // code is the input mode last reported to the adapter.
           StatusZone.setStatusText((new StringBuffer()).append(j).append("/").append(i).toString());
           StatusZone.setStatusCode(editBoxAdapter.currInpMode);
       }
    }

    private void clearStatusZone0()
    {
       if(iForm == null)
            return;
        Display display = iForm.currentDisplay;
        if(display != null && display.getCurrent() == iForm)
        {
            editor.getMark();
            editor.length();
            StatusZone.setStatusText("");
            StatusZone.setStatusCode(-10);
        }
    }

    void ComputeContentMinimumSize()
    {
        // Both size hooks feed the superclass layout through contentMinimumSize and
        // contentPreferredSize; the -1 passed as the other dimension is ignored by both.
        contentMinimumSize.dx = callMinimumWidth();
        contentMinimumSize.dy = callMinimumHeight();
    }

    void ComputeContentPreferredSizeL()
    {
        contentPreferredSize.dx = callPreferredWidth(-1);
        contentPreferredSize.dy = callPreferredHeight(-1);
    }

    boolean MustBeAloneOnRow()
    {
        int i = layout;
        // True unless layout bit 0x4000 is set, so by default the field takes a row to itself;
        // layout 0x4000 gives false.
        return (i & 0x4000) <= 0;
    }

    boolean IsSelectable()
    {
        return true;
    }

    void SetFocus(boolean flag, int i, boolean flag1)
    {

        // Gaining focus applies text set by setInitialInputMode and shows the count. Losing focus
        // stops the caret blink and blanks the status zone, both directly and through
        // clearStatusZone0 when the form is current.
        if(flag)
        {
            editor.applyPendingText();
            updateStatusZone0();
        } else
        {
            editor.pauseBlink();
            StatusZone.setStatusCode(-1);
            StatusZone.setStatusText(null);
            clearStatusZone0();
        }

        // The superclass learns of the focus change only after the editor and status zone are
        // updated.
        super.SetFocus(flag, i, flag1);
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeText(String s)
    {
        // Each character is combined with the key for its index mod 5, so running the method twice
        // gives back the input.
        char ac[] = s.toCharArray();
        int j = 0;
        while (j < ac.length)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 71;
                break;

            case 1:
                key = 114;
                break;

            case 2:
                key = 46;
                break;

            case 3:
                key = 101;
                break;

            default:
                key = 8;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
            j++;
        }
        return new String(ac);
    }
}
