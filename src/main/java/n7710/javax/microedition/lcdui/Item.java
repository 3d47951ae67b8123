/*
 * Forms the base of the form items: it holds an item's label, requested layout, commands and size
 * fields, and an ItemPanel control reached by layout code through an accessor. Public setters
 * refuse items inside an alert, change state under Display.LCDUILock and ask the owning form to
 * refresh the item. Size getters either make the form bring its layout up to date or compute the
 * sizes directly. During layout a label can be split into a chain of fake label items linked
 * through precedingLabel. Focus, drawing, key and pointer events are turned into call* hooks that
 * subclasses override.
 */
package n7710.javax.microedition.lcdui;

import java.awt.Dimension;
import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.concept.ui.widgets.WidgetBorders;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import com.nokia.phone.sdk.prototype.metrics.ItemListener2;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.form.item.ForwardingItem;
import n7710.com.nokia.phone.sdk.prototype.form.item.ItemPanel;
import n7710.com.nokia.phone.sdk.prototype.form.item.LayoutUtil;
import n7710.com.nokia.phone.sdk.prototype.form.item.TextItem;
import n7710.com.nokia.phone.sdk.prototype.form.item.TextUtil;

public abstract class Item {
    public static final int BUTTON = 2;
    public static final int HYPERLINK = 1;
    public static final int LAYOUT_2 = 16384;
    public static final int LAYOUT_BOTTOM = 32;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_EXPAND = 2048;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_NEWLINE_AFTER = 512;
    public static final int LAYOUT_NEWLINE_BEFORE = 256;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_SHRINK = 1024;
    public static final int LAYOUT_TOP = 16;
    public static final int LAYOUT_VCENTER = 48;
    public static final int LAYOUT_VEXPAND = 8192;
    public static final int LAYOUT_VSHRINK = 4096;
    public static final int PLAIN = 0;
    /**
     * Set in effectiveLayout, not in flags, by DoPrepareForRowAdditionL to force a row break; bit
     * 30 stays clear of every public layout bit.
     */
    static final int FLAG_ROW_BREAK = 1073741824;
    static final int FLAG_HIGH_BIT = Integer.MIN_VALUE;
    /**
     * These are bit masks for the flags field, used with ReadFlag, SetFlag and ClearFlag.
     * FLAG_SPARE_8 and FLAG_ALT_8 share the value 8, and FLAG_FOCUS_SCROLL and FLAG_ALT_16 share
     * 16.
     */
    static final int FLAG_DIMENSIONS_LINKED = 1;
    static final int FLAG_FAKE = 2;
    static final int FLAG_IMPERCEPTIBLE = 4;
    static final int FLAG_SPARE_8 = 8;
    static final int FLAG_FOCUS_SCROLL = 16;
    static final int FLAG_ALT_8 = 8;
    static final int FLAG_ALT_16 = 16;
    static final int FLAG_ALT_32 = 32;
    private static final int MODE_NONE = 0;
    private static final int MODE_ACTIVE = 1;
    /**
     * Points to the nearest fake label piece split off in front of this item. Each piece's
     * precedingLabel leads further back and its nextItem leads forward, so the chain reads in
     * label order.
     */
    Item$CMIDLabelItem precedingLabel;
    int layout;
    /**
     * Holds the size the MIDlet asked for through setPreferredSize; -1 on both axes means
     * unlocked, which allows label splitting.
     */
    Offset requestedSize;
    Offset contentMinimumSize;
    Offset contentPreferredSize;
    int labelPreferredWidth = 0;
    Offset minimumSize;
    Offset preferredSize;
    boolean labelNeedsMoreSpace;
    /**
     * Holds the layout bits used by form layout. ResetL sets them back to layout, and layout adds
     * copied alignment bits or FLAG_ROW_BREAK to them.
     */
    int effectiveLayout;
    int[] bounds;
    ItemCommandListener itemCommandListener;
    Command defaultCommand;
    Alert alert;
    Item$ItemAccessor accessor;
    String label;
    static final int KIND_NONE = 0;
    static final int KIND_ARROW = 1;
    static final int KIND_CHOICE = 2;
    static final int KIND_TEXT = 3;
    static final Font DEFAULT_FONT = Font.getFont(0, 1, 0);
    Form iForm;
    /**
     * FormWidth reports this width while the item has no form.
     */
    private int defaultWidth = 400;
    private ItemPanel control;
    /**
     * Never null: it holds the label or an empty string and is used for row-break checks.
     * Splitting and trimming change the panel's label text, not this field.
     */
    private String labelText;
    int flags;
    private Vector commands;
    private boolean laidOut;
    private boolean dirty;

    /**
     * Every item starts unlocked with a (-1, -1) request, zero sizes, focus scrolling enabled and
     * no commands.
     */
    Item(String itemLabel) {
        layout = LAYOUT_DEFAULT;
        commands = new Vector();
        synchronized (Display.LCDUILock) {
            this.label = itemLabel;
            this.labelText = itemLabel != null ? itemLabel : "";
            this.requestedSize = new Offset(-1, -1);
            this.contentMinimumSize = new Offset();
            this.contentPreferredSize = new Offset();
            this.minimumSize = new Offset();
            this.preferredSize = new Offset();
            // The accessor wraps this item as both owner and target, and the panel is built over
            // it, so panel layout and events reach back into this item.
            this.accessor = new Item$ItemAccessor(this, this);
            this.control = new ItemPanel(accessor);
            SetFlag(FLAG_FOCUS_SCROLL);
        }
    }

    int DefaultCommand() {
        return 0;
    }

    public void addCommand(Command cmd) {
        synchronized (Display.LCDUILock) {
            checkAlert();
            if (cmd == null) {
                throw new NullPointerException();
            }
            if (cmd == Alert.DISMISS_COMMAND) {
                throw new IllegalArgumentException();
            }
            // A command already present is ignored, so duplicates never enter the list and the
            // existing position is kept.
            if (commands.contains(cmd)) {
                return;
            }
            // Finds the first command with a strictly higher priority value, so the new command
            // goes after every command of equal or lower value; e.g. with priorities [1,2,2,5] a
            // new 2 is inserted at index 3, and with no higher value it is appended.
            int i = 0;
            int c = commands.size();
            for (i = 0; i < c; i++) {
                Command command = (Command) commands.elementAt(i);
                int priority = cmd.getPriority();
                if (priority < command.getPriority()) {
                    break;
                }
            }
            addCommandImpl(cmd, i);
        }
    }

    public String getLabel() {
        return label;
    }

    public int getLayout() {
        return layout;
    }

    public int getMinimumHeight() {
        Offset minimumSize = MinimumSizeForJava();
        return minimumSize.dy;
    }

    public int getMinimumWidth() {
        Offset minimumSize = MinimumSizeForJava();
        return minimumSize.dx;
    }

    public int getPreferredHeight() {
        Offset preferredSize = PreferredSizeForJava();
        return preferredSize.dy;
    }

    public int getPreferredWidth() {
        Offset preferredSize = PreferredSizeForJava();
        return preferredSize.dx;
    }

    /**
     * Only an item placed in a form can report a state change; the form's itemStateChanged
     * receives this item.
     */
    public void notifyStateChanged() {
        if (iForm == null) {
            throw new IllegalStateException();
        }

        iForm.itemStateChanged(this);
    }

    public void removeCommand(Command cmd) {
        synchronized (Display.LCDUILock) {
            int index = commands.indexOf(cmd);
            if (index == -1) {
                // Not present in the item; nothing to do.
                return;
            }

            // The default command is cleared first, so the default-command hook never names a
            // command that has left the list.
            if (defaultCommand == cmd) {
                setDefaultCommand(null);
            }

            removeCommandImpl(index);
        }
    }

    /**
     * A missing command is added first, so its priority slot decides the index passed to
     * setDefaultCommandImpl; null clears the default with index -1.
     */
    public void setDefaultCommand(Command cmd) {
        int index = -1;
        if (cmd != null) {
            addCommand(cmd);
            index = commands.indexOf(cmd);
        }
        setDefaultCommandImpl(cmd, index);
        // We're keeping track of the default command ourselves.
        defaultCommand = cmd;
    }

    public void setItemCommandListener(ItemCommandListener l) {
        checkAlert();
        itemCommandListener = l;
    }

    public void setLabel(String label) {
        checkAlert();
        synchronized (Display.LCDUILock) {
            this.label = label;
            this.labelText = label != null ? label : "";
            refreshForm();
        }
    }

    public void setLayout(int layoutbits) {
        checkAlert();
        // Unknown bits are rejected before the lock is taken, so an invalid value leaves layout
        // unchanged.
        checkLayout(layoutbits);
        synchronized (Display.LCDUILock) {
            layout = layoutbits;
            refreshForm();
        }
    }

    public void setPreferredSize(int width, int height) {
        checkAlert();
        // -1 means no request on that axis, and anything below it is rejected.
        if (width < -1 || height < -1) {
            throw new IllegalArgumentException();
        }

        synchronized (Display.LCDUILock) {
            requestedSize.dx = width;
            requestedSize.dy = height;
            // With a form, the preferred size is kept at least as large as the minimum size on
            // each axis; e.g. a request of (-1, 50) with minimum (80, 20) gives (80, 50).
            if (iForm != null) {
                preferredSize.dx = Math.max(requestedSize.dx, minimumSize.dx);
                preferredSize.dy = Math.max(requestedSize.dy, minimumSize.dy);
            }
            refreshForm();
        }
    }

    public void setPreferredSize(Dimension other) {
        setPreferredSize(other.width, other.height);
    }

    /**
     * Returns the requested size, not the computed preferred size, so it can contain -1 values.
     */
    public Dimension getPreferredSize() {
        return new Dimension(requestedSize.dx, requestedSize.dy);
    }

    void setDefaultCommandImpl(Command aCmd, int index) {
    }

    int FormWidth() {
        if (iForm != null) {
            return iForm.getWidth();
        } else {
            return defaultWidth;
        }
    }

    ItemPanel CapControl() {
        return control;
    }

    Item$CMIDLabelItem PrecedingLabel() {
        return precedingLabel;
    }

    void SetPrecedingLabel(Item$CMIDLabelItem pl) {
        precedingLabel = pl;
    }

    /**
     * Moves the part of the panel's label that fits in widthAvailable into a new fake label item
     * placed in front of this one, and keeps the rest here. It returns null when there is no
     * label, when the item has a requested size, or when wrapText reports no split point (-1).
     */
    Item$CMIDLabelItem TryAndSplitLabelL(int widthAvailable) {
        String label = control.getLabelText();
        if (label == null || label.length() == 0 || !IsUnlocked()) {
            return null;
        }

        int[] worstWidth = {};
        int splitIndex = TextItem.wrapText(label, widthAvailable, FormWidth(), worstWidth);
        if (splitIndex == -1) {
            return null;
        }

        // The new piece takes the first splitIndex characters and points forward to this item; it
        // gets the same form and this item's selectability.
        Item$CMIDLabelItem newLabelItem = new Item$CMIDLabelItem(this, label.substring(0, splitIndex), this);
        newLabelItem.SetForm(iForm);
        newLabelItem.CapControl().setSelectable(IsSelectable());
        // Whitespace at the split point is dropped instead of starting the remaining label; e.g.
        // "Hello world" split at 5 gives "Hello" to the piece and leaves "world" here.
        if (splitIndex != label.length() && TextUtil.isWhitespace(label.charAt(splitIndex))) {
            splitIndex++;
        }
        label = label.substring(splitIndex);
        control.setLabel(label, false);
        // Both items are measured again because each now carries a different part of the label.
        ComputeMinAndPrefSizesL();
        newLabelItem.ComputeMinAndPrefSizesL();

        // The older preceding piece now points forward to the new one, which keeps the chain in
        // label order.
        if (precedingLabel != null) {
            precedingLabel.setNextItem(newLabelItem);
        }

        // The new label is chained between the old preceding label and this item.
        newLabelItem.SetPrecedingLabel(precedingLabel);
        precedingLabel = newLabelItem;
        return newLabelItem;
    }

    Item RegularItem() {
        return this;
    }

    /**
     * Returns true only when the given item is fake and is reached by walking back through this
     * item's precedingLabel chain; regular items are never spawned.
     */
    boolean Spawned(Item item) {
        if (item.IsFake()) {
            Item start = this;
            Item checking = start;
            while ((checking = checking.precedingLabel) != null) {
                if (checking == item) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two items count as brothers when their chains lead back to the same first item.
     */
    boolean IsBrother(Item aBrother) {
        return FirstItem() == aBrother.FirstItem();
    }

    Item PreviousItem() {
        return precedingLabel;
    }

    Item NextItem() {
        return null;
    }

    /**
     * Walks back through PreviousItem to the oldest label piece, or returns this item when its
     * label was never split.
     */
    Item FirstItem() {
        Item current = this;
        Item previous;
        while ((previous = current.PreviousItem()) != null) {
            current = previous;
        }
        return current;
    }

    /**
     * From a label piece this walks nextItem forward to the regular item, whose NextItem is null.
     */
    Item LastItem() {
        Item current = this;
        Item next;
        while ((next = current.NextItem()) != null) {
            current = next;
        }
        return current;
    }

    /**
     * Starts at the first item of the chain and takes its label width without checking its text.
     * It then walks forward while items have a label and keeps the one whose non-empty label is
     * strictly wider, so ties keep the earlier item.
     */
    Item GetWidestLabelItem() {
        Item currentItem = FirstItem();
        Item widestItem = null;
        int width = currentItem.CapControl().getLabelSize().dx;
        widestItem = currentItem;
        currentItem = currentItem.NextItem();
        while (currentItem != null && currentItem.HasLabel()) {
            ItemPanel control = currentItem.CapControl();
            String item = control.getLabelText();
            if (item != null && item.length() != 0 && control.getLabelSize().dx > width) {
                width = control.getLabelSize().dx;
                widestItem = currentItem;
            }
            currentItem = currentItem.NextItem();
        }
        return widestItem;
    }

    final void RefreshL() {
        if (iForm != null) {
            iForm.refreshItem(iForm.indexOf(this));
        }
    }

    /**
     * Clears every computed size, then the subclass computes the content sizes before the panel
     * computes the overall minimum and preferred sizes.
     */
    void ComputeMinAndPrefSizesL() {
        contentMinimumSize = new Offset();
        contentPreferredSize = new Offset();
        labelPreferredWidth = 0;
        minimumSize = new Offset();
        preferredSize = new Offset();
        labelNeedsMoreSpace = false;

        ComputeContentMinimumSize();
        ComputeContentPreferredSizeL();
        ComputeMinimumSize();
        ComputePreferredSizeL();
    }

    /**
     * Only the horizontal bits (0x3) count, and default alignment matches any request; e.g.
     * effectiveLayout LAYOUT_RIGHT|LAYOUT_TOP (18) matches 2 but not 1.
     */
    boolean MatchesAlignment(int alignment) {
        int layout = effectiveLayout & 0x3;
        return layout == LAYOUT_DEFAULT || alignment == layout;
    }

    boolean MustBeAloneOnRow() {
        return false;
    }

    /**
     * Checks the item's own label text, not the panel copy that splitting changes; an empty label
     * never starts or ends with a row break.
     */
    boolean LabelStartsWithRowBreak() {
        if (labelText == null || labelText.length() == 0) {
            return false;
        }
        return (TextUtil.isLineBreak(labelText.charAt(0)));
    }

    boolean LabelEndsWithRowBreak() {
        if (labelText == null || labelText.length() == 0) {
            return false;
        }
        return (TextUtil.isLineBreak(labelText.charAt(labelText.length() - 1)));
    }

    boolean StringItemStartsWithRowBreak() {
        if (!(this instanceof StringItem)) {
            return false;
        }
        return ((StringItem) this).contentStartsWithRowBreak();
    }

    /**
     * Splitting applies only to unlocked items whose label lacks room or whose panel has a
     * separator.
     */
    boolean NeedsLabelSplitting() {
        return IsUnlocked() && (labelNeedsMoreSpace || control.hasSeparator());
    }

    boolean IsFake() {
        return ReadFlag(FLAG_FAKE);
    }

    boolean IsImperceptible() {
        return ReadFlag(FLAG_IMPERCEPTIBLE);
    }

    boolean DimensionsAreLinked() {
        return ReadFlag(FLAG_DIMENSIONS_LINKED);
    }

    /**
     * A request on either axis locks the item.
     */
    boolean IsUnlocked() {
        return requestedSize.dx == -1 && requestedSize.dy == -1;
    }

    boolean IsDrawable() {
        return true;
    }

    abstract void ComputeContentMinimumSize();

    abstract void ComputeContentPreferredSizeL();

    /**
     * labelText is never null after construction or setLabel, so this returns true for every
     * regular item.
     */
    boolean HasLabel() {
        return labelText != null;
    }

    /**
     * Orientation 1 yields a width and fills the height through a one-element array; other
     * orientations keep aSize.dx and compute the height for it.
     */
    void ComputeDimensionL(int aOrientation, Offset aSize) {
        if (aOrientation == 1) {
            int[] ary = {0};
            aSize.dx = ComputeWidthFormHeightL(ary);
            aSize.dy = ary[0];
        } else {
            aSize.dy = ComputeHeightFromWidthL(aSize.dx);
        }
    }

    int ComputeWidthFormHeightL(int[] anArray) {
        return contentPreferredSize.dx;
    }

    int ComputeHeightFromWidthL(int aWidth) {
        return contentPreferredSize.dy;
    }

    Vector CommandList() {
        return commands;
    }

    /**
     * Any item with at least one command is selectable; addCommandImpl and removeCommandImpl
     * compare this value before and after a change.
     */
    boolean IsSelectable() {
        return !commands.isEmpty();
    }

    boolean IsFlowed() {
        return false;
    }

    /**
     * Lets DoPrepareForRowAdditionL report how many characters to trim from each end and an extra
     * character to append, then rebuilds the panel's label from labelText.
     */
    void PrepareForRowAdditionL() {
        int[] leadingTrimmed = {0};
        int[] trailingTrimmed = {0};
        char[] extraChar = {0};
        DoPrepareForRowAdditionL(leadingTrimmed, trailingTrimmed, extraChar);

        // Nothing changes when no trimming and no extra character was requested.
        if (labelText == null || (leadingTrimmed[0] <= 0 && trailingTrimmed[0]<=0 && extraChar[0]<=0)) {
            return;
        }
        int firstGoodCharacter = leadingTrimmed[0];
        int lastGoodCharacter = labelText.length() - (leadingTrimmed[0] + trailingTrimmed[0]);
        StringBuffer newlabel = new StringBuffer();
        newlabel.append(labelText.substring(firstGoodCharacter, lastGoodCharacter));
        if (extraChar[0] > 0) {
            newlabel.append(extraChar);
        }
        control.setLabel(newlabel.toString(), false);
    }

    /**
     * Results go out through one-element arrays so overriding subclasses can report trims; the
     * base version acts only on a locked item.
     */
    void DoPrepareForRowAdditionL(int[] leadingTrimmed, int[] trailingTrimmed, char[] extraChar) {
        if (!IsUnlocked() && LabelStartsWithRowBreak()) {
            // Trim off the leading row break and enforce a row break instead.
            effectiveLayout |= FLAG_ROW_BREAK;
            leadingTrimmed[0]++;
        }
    }

    void ResetL() {
        // Restores the layout and label after the item leaves its form.
        effectiveLayout = layout;
        control.setLabel(getLabel(), false);
        // Dropping precedingLabel detaches the split label pieces, so the item is whole again.
        precedingLabel = null;
    }

    final Form Form() {
        return iForm;
    }

    /**
     * Joining a form makes the form control the panel's listener and shows the panel. Leaving
     * hides it, removes the listener and restores the layout and label through ResetL.
     */
    void SetForm(Form aForm) {
        iForm = aForm;
        if (iForm != null) {
            control.setListener((ItemListener2) iForm.formControl);
            control.validate();
            control.setVisible(true);
        } else {
            control.setListener((ItemListener2) null);
            control.setVisible(false);
            ResetL();
        }
    }

    void HandleAddedToForm() {
    }

    void HandleRemovedFromForm() {
    }

    void HandleLayoutRedone() {
    }

    /**
     * Only a panel whose content is a ForwardingItem gets a focus event after the form scrolls.
     */
    void HandleFormScrolled(int aFocusIndex) {
        if (CapControl().getContent() instanceof ForwardingItem) {
            PostFocusAndTraversalEvent(true, 0);
        }
    }

    void HandleFormDeactivated() {
    }

    /**
     * Passes handleFocusChange the part of the item inside the form's view, in the item's own
     * coordinates. For example, an item at (0,100) sized 200x80 with view (0,0)-(240,150) gives
     * (0,0) sized 200x50.
     */
    private void PostFocusAndTraversalEvent(boolean aFocused, int aTraversalMode) {

        Rect myrect = new Rect(CapControl().getContent().getBounds());
        Rect scrollLimits = new Rect(myrect);
        scrollLimits.intersect(iForm.formControl.getViewRect());
        scrollLimits.offset(-myrect.topLeft.x, -myrect.topLeft.y);
        handleFocusChange(aFocused, aTraversalMode,
                scrollLimits.topLeft.x, scrollLimits.topLeft.y, scrollLimits.getWidth(), scrollLimits.getHeight());
    }

    /**
     * Any exception thrown while focusing or scrolling is caught and ignored here.
     */
    private void SetFocusAndScroll(boolean aFocused, Rect aRect, int aTraversalMode) {
        try {
            SetFocusAndScrollL(aFocused, aRect, aTraversalMode);
        } catch (Exception e) {
        }
    }

    private void SetFocusAndScrollL(boolean aFocused, Rect aRect, int aTraversalMode) {
        if (iForm == null) {
            return;
        }

        // Items without FLAG_FOCUS_SCROLL, which the constructor sets, neither scroll nor
        // traverse.
        if (!ReadFlag(FLAG_FOCUS_SCROLL)) {
            return;
        }
        if (aFocused) {
            // An accepted focus with a rectangle scrolls the form to it, after shifting it by the
            // content position and converting it to form coordinates. A refused focus makes the
            // form traverse with the same mode.
            if (aRect != null) {
                Rect myrect = aRect;
                myrect.offset(CapControl().getContent().getPosition().x,
                        CapControl().getContent().getPosition().y);
                iForm.scrollToRect(iForm.formControl.WindowToFormCoordinates(myrect), false, false, 0);
            }
        } else {
            iForm.traverse(aTraversalMode);
        }
    }

    private final void firstTimeEntered(boolean aFocused) {
    }

    /**
     * Focus goes to the preceding label pieces first, recursively, so the whole chain shows one
     * state. Then the shown form updates its command set only if this panel ended up focused;
     * otherwise a shown alert updates its set.
     */
    void SetFocus(boolean aFocused, int aDirection, boolean aFirstTimeDerivable) {
        if (precedingLabel != null) {
            precedingLabel.SetFocus(aFocused, aDirection, aFirstTimeDerivable);
        }
        control.setFocused(aFocused, aFirstTimeDerivable);

        if (iForm != null || alert != null) {
            synchronized (Display.LCDUILock) {
                if (iForm != null && iForm.isShown() && CapControl().isFocused()) {
                    iForm.updateCommandSet();
                } else if (alert != null && alert.isShown()) {
                    alert.updateCommandSet();
                }
            }
        }
    }

    /**
     * Applies the focusing state back through the label chain before the item's own panel tree.
     */
    void SetFocusing(boolean aFocusing) {
        if (precedingLabel != null) {
            precedingLabel.SetFocusing(aFocusing);
        }
        LayoutUtil.setStateRecursive(control, aFocusing);
    }

    /**
     * The item and all its label pieces count as one rectangle. It is visible enough when the
     * rectangle lies wholly in the form's view or more than half the form height of it is shown;
     * e.g. with form height 300, 160 shown pixels qualify and 150 do not.
     */
    boolean IsVisibleEnoughForFocus(int aMaxInvisibleY) {
        PrototypeState stateTemp = CapControl().getContent();
        if (stateTemp == null) {
            return false;
        }
        Rect myrect = new Rect(stateTemp.getBounds());
        Item$CMIDLabelItem pl = precedingLabel;
        while (pl != null) {
            myrect.union(pl.CapControl().getBounds());
            pl = pl.precedingLabel;
        }
        Rect formRect = new Rect(iForm.formControl.getViewRect());
        formRect.intersect(myrect);
        return formRect.equals(myrect) || formRect.getSize().dy > iForm.getHeight() / 2;
    }

    /**
     * Only a change of selectability, in either direction, calls SelectabilityChangedL. Its
     * result, false in the base class, decides whether the caller refreshes the form row.
     */
    boolean CheckSelectabilityL(boolean aWasSelectable) {
        boolean nowSelectable = IsSelectable();
        boolean selectabilityChanged = (!aWasSelectable && nowSelectable)
                || (aWasSelectable && !nowSelectable);
        if (selectabilityChanged) {
            return SelectabilityChangedL(nowSelectable);
        }
        return false;
    }

    boolean SelectabilityChangedL(boolean aSelectable) {
        SetFocusing(aSelectable);
        if (iForm != null) {
            iForm.handleItemSelectabilityChange(this);
        }
        return false;
    }

    private void ComputeMinimumSize() {
        minimumSize = control.computeSize();
    }

    private void ComputePreferredSizeL() {
        preferredSize = control.computeLayoutSize();
    }

    /**
     * Tests the masked bits of flags; e.g. flags 20 (FOCUS_SCROLL|IMPERCEPTIBLE) with mask 4 gives
     * true, and with mask 2 gives false.
     */
    boolean ReadFlag(int aFlagMask) {
        return (flags & aFlagMask) > 0;
    }

    void SetFlag(int aFlagMask) {
        flags |= aFlagMask;
    }

    void ClearFlag(int aFlagMask) {
        flags &= ~aFlagMask;
    }

    void AssignFlag(int aFlagMask, boolean aFlagValue) {
        if (aFlagValue) {
            SetFlag(aFlagMask);
        } else {
            ClearFlag(aFlagMask);
        }
    }

    Offset PreferredSizeForJava() {
        // Called from getPreferredHeight and getPreferredWidth. Without a form
        // the sizes are computed here.
        if (iForm != null) {
            iForm.ensureLayoutUpToDate();
        } else {
            ComputeMinAndPrefSizesL();
        }

        return preferredSize;
    }

    Offset MinimumSizeForJava() {
        // Called from getMinimumHeight and getMinimumWidth. Without a form
        // the sizes are computed here.
        if (iForm != null) {
            iForm.ensureLayoutUpToDate();
        } else {
            ComputeMinAndPrefSizesL();
        }

        return minimumSize;
    }

    /**
     * Inserts at the slot that addCommand chose by priority, then runs the selectability check.
     * The visible command set is then updated: the form's when it is shown and this item is
     * focused, otherwise the alert's when it is shown.
     */
    void addCommandImpl(Command cmd, int location) {
        boolean wasSelectable = IsSelectable();
        commands.insertElementAt(cmd, location);
        boolean somethingOfInterestToFormAdded = CheckSelectabilityL(wasSelectable);
        if (iForm != null && iForm.isShown() && CapControl().isFocused()) {
            iForm.updateCommandSet();
        } else if (alert != null && alert.isShown()) {
            alert.updateCommandSet();
        }
        // The form row is refreshed only when the selectability check reports something the form
        // must redo.
        if (somethingOfInterestToFormAdded) {
            RefreshL();
        }
    }

    /**
     * Does the same as addCommandImpl, but removes by index.
     */
    void removeCommandImpl(int index) {
        boolean wasSelectable = IsSelectable();
        commands.removeElementAt(index);
        boolean somethingOfInterestToFormRemoved = CheckSelectabilityL(wasSelectable);
        if (iForm != null && iForm.isShown() && CapControl().isFocused()) {
            iForm.updateCommandSet();
        } else if (alert != null && alert.isShown()) {
            alert.updateCommandSet();
        }
        if (somethingOfInterestToFormRemoved) {
            RefreshL();
        }
    }

    /**
     * Legal means non-negative with no bits outside the supported set, since LAYOUT_CENTER is
     * LEFT|RIGHT and LAYOUT_VCENTER is TOP|BOTTOM. For example, LAYOUT_LEFT|LAYOUT_EXPAND (2049)
     * passes, while 64 or any negative value throws.
     */
    final void checkLayout(int layoutbits) {
        int supported = LAYOUT_DEFAULT |
                LAYOUT_LEFT |
                LAYOUT_RIGHT |
                LAYOUT_CENTER |
                LAYOUT_TOP |
                LAYOUT_BOTTOM |
                LAYOUT_VCENTER |
                LAYOUT_NEWLINE_BEFORE |
                LAYOUT_NEWLINE_AFTER |
                LAYOUT_SHRINK |
                LAYOUT_EXPAND |
                LAYOUT_VSHRINK |
                LAYOUT_VEXPAND |
                LAYOUT_2;
        boolean legal = (supported | layoutbits) == supported && layoutbits >= LAYOUT_DEFAULT;

        if (!legal) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Refuses an item that already has a form or alert; null leaves the current form unchanged.
     */
    void SetParent(Form aForm) {
        if (aForm != null) {
            if (alert != null || iForm != null) {
                throw new IllegalStateException();
            }

            iForm = aForm;
        }
    }

    /**
     * Throws IllegalArgumentException when the item already has a form or alert, where the form
     * variant throws IllegalStateException; null detaches the item from its alert.
     */
    final void SetParent(Alert aAlert) {
        if ((aAlert != null) && (alert != null || iForm != null)) {
            throw new IllegalArgumentException();
        }

        alert = aAlert;
    }

    /**
     * An item inside an alert can't be changed through the public setters that call this.
     */
    private void checkAlert() {
        if (alert != null) {
            throw new IllegalStateException();
        }
    }

    final void refreshForm() {
        if (iForm != null) {
            iForm.refreshItem(iForm.indexOf(this));
        }
    }

    final void updateForm() {
        if (iForm != null) {
            iForm.update(this);
        }
    }

    /**
     * The form takes precedence over the alert; the result is null when the item is in neither.
     */
    Screen getOwner() {
        if (iForm != null) {
            return iForm;
        }

        if (alert != null) {
            return alert;
        }

        return null;
    }

    void commitPendingInteraction() {
    }

    Command[] getInternalCommands() {
        return null;
    }

    void launchInternalCommand(Command internalCommand) {
    }

    /**
     * Returns a new array in priority order, so callers can't change the command list through it.
     */
    Command[] getCommands() {
        Command myCommands[] = new Command[commands.size()];
        commands.copyInto(myCommands);
        return myCommands;
    }

    int getCommandCount() {
        return commands.size();
    }

    ItemCommandListener getItemCommandListener() {
        return itemCommandListener;
    }

    /**
     * The graphics origin and translation are added so the border lands at the given item
     * coordinates on the platform graphics.
     */
    void drawBorders(Graphics g, int x, int y, int width, int height) {
        WidgetBorders.drawInsetBorder(g.getImpl(), x + g.getX() + g.getTranslateX(), y + g.getY() + g.getTranslateY(), width, height);
    }

    void drawFocusBorders(Graphics g, int x, int y, int width, int height) {
        WidgetBorders.drawBevelBorder(g.getImpl(), x + g.getX() + g.getTranslateX(), y + g.getY() + g.getTranslateY(), width, height);
    }

    void printBounds() {
        System.out.println(xorString(""));
        System.out.println(xorString("") + this);
        System.out.println(xorString("") + bounds[0] + xorString("") + bounds[1] + xorString("") + bounds[2] + xorString("") + bounds[3] + "");
        System.out.println(xorString(""));
    }

    /**
     * Draws the item inside its panel content area. It clips to that area, translates so (0,0) is
     * its top-left corner and calls callPaint with its size. It then undoes the translation and
     * restores the saved clip. Without content the area is 0x0 at the origin.
     */
    void handleDraw(GDIGraphics g, Rect aClipRect) {
        Graphics render = (Graphics) g.getWrapper();
        int w = aClipRect.getWidth();
        int h = aClipRect.getHeight();

        PrototypeState state = CapControl().getContent();

        // Store the old clipping values so that they can be
        // reset before the rectangle gets updated.
        int[] clip = new int[4];
        clip[0] = render.getClipX();
        clip[1] = render.getClipY();
        clip[2] = render.getClipWidth();
        clip[3] = render.getClipHeight();

        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        if (state != null) {
            Point2 pos = state.getPosition();
            // Content positions are made relative to the origin of the render graphics.
            x = pos.x - render.getX();
            y = pos.y - render.getY();
            width = state.getSize().dx;
            height = state.getSize().dy;
        }

        // Make sure that the control gets only to draw in its own area.
        render.clipRect(x, y, width, height);

        // Translate graphics so that upper left corner of
        // newly drawn item is upper left corner of the
        // control given to MIDP
        render.translate(x, y);

        callPaint(render, width, height);

        // Reset any transformations before returning back for possible reuse.
        render.translate(-x, -y);
        render.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Event ids map to hooks: 2 is press, 1 release, 4 typed character and 3 repeat. Handled ids
     * return -1 and any other id returns -2.
     */
    int handleKeyEvent(KeyEvent2 e, int eventId) {
        switch (eventId) {
            case 2:
                // On a press, key codes -1 to -4 do not reach callKeyPressed. Instead, the visible
                // part of the item in its own coordinates goes to handleFocusChange with the key's
                // game action.
                if (e.keyCode == -1 ||
                        e.keyCode == -2 ||
                        e.keyCode == -3 ||
                        e.keyCode == -4) {
                    Rect myrect = new Rect(CapControl().getContent().getBounds());
                    Rect scrollLimits = new Rect(myrect);
                    scrollLimits.intersect(iForm.formControl.getViewRect());
                    scrollLimits.offset(-myrect.topLeft.x, -myrect.topLeft.y);
                    handleFocusChange(true, Device.getGameAction(e.keyCode),
                            scrollLimits.topLeft.x, scrollLimits.topLeft.y, scrollLimits.getWidth(), scrollLimits.getHeight());
                } else {
                    callKeyPressed(e.keyCode);
                }
                break;

            case 1:
                callKeyReleased(e.keyCode);
                break;

            case 4:
                callKeyTyped(e.keyChar);
                break;

            case 3:
                callKeyRepeated(e.keyCode);
                break;

            default:
                return -2;
        }
        return -1;
    }

    /**
     * Subtracts the content position to get item coordinates, e.g. a press at (50,120) on content
     * at (10,100) arrives as (40,20). Types 0, 1 and 3 go to pressed, released and dragged, and
     * other types are ignored.
     */
    void handlePointerEvent(PointerEvent e) {
        PrototypeState state = CapControl().getContent();
        int x = e.position.x - state.getPosition().x;
        int y = e.position.y - state.getPosition().y;
        if (e.type == 0) {
            callPointerPressed(x, y);
        } else if (e.type == 1) {
            callPointerReleased(x, y);
        } else if (e.type == 3) {
            callPointerDragged(x, y);
        }
    }

    void handleTrigger() {
    }

    void handleProcessCommand(int aIndex) {
    }

    void handleDrawNow() {
        repaint();
    }

    void handleSizeChanged(int w, int h) {
        callSizeChanged(w, h);
    }

    void callSizeChanged(int w, int h) {

    }

    /**
     * On focus, callTraverse gets the form size and the visible rectangle, which it may update in
     * place. If it accepts, the bounds become a rectangle to scroll to; otherwise the form is told
     * to traverse. Losing focus only calls callTraverseOut. Both hooks run under
     * Display.LCDUILock, and the scrolling runs outside it.
     */
    void handleFocusChange(boolean aFocused, int aTraversalMode,
                           int aPositionX, int aPositionY, int aWidth, int aHeight) {
        if (aFocused) {
            int width = iForm.getWidth();
            int height = iForm.getHeight();

            boolean focused;
            int[] newbounds;
            synchronized (Display.LCDUILock) {
                newbounds = new int[4];
                newbounds[0] = aPositionX;
                newbounds[1] = aPositionY;
                newbounds[2] = aWidth;
                newbounds[3] = aHeight;
                focused = callTraverse(aTraversalMode, width, height, newbounds);
                newbounds = focused?newbounds:null;
            }
            firstTimeEntered(focused);
            if (newbounds == null) {
                SetFocusAndScroll(focused, null, aTraversalMode);
            } else {
                // The bounds array is x, y, width, height, while Rect needs corners; e.g.
                // (10,20,100,30) becomes (10,20)-(110,50).
                Rect myrect = new Rect();
                myrect.topLeft.x = newbounds[0];
                myrect.topLeft.y = newbounds[1];
                myrect.bottomRight.x = newbounds[0] + newbounds[2];
                myrect.bottomRight.y = newbounds[1] + newbounds[3];
                SetFocusAndScroll(focused, myrect, aTraversalMode);
            }
        } else {
            synchronized (Display.LCDUILock) {
                callTraverseOut();
            }
        }
    }

    void callPaint(Graphics g, int w, int h) {
        // Clear the item's area before drawing.
        g.setColor(0xFFFFFFFF);
        g.fillRect(0, 0, w, h);
    }

    void callTraverseOut() {
    }

    /**
     * The base item refuses traversal, so handleFocusChange makes the form move on.
     */
    boolean callTraverse(int aTraversalMode, int aWidth, int aHeight, int[] aArray) {
        return false;
    }

    void callKeyPressed(int aKeyCode) {
    }

    void callKeyReleased(int aKeyCode) {
    }

    void callKeyRepeated(int aKeyCode) {
    }

    void callPointerPressed(int x, int y) {
    }

    void callPointerReleased(int x, int y) {
    }

    void callPointerDragged(int x, int y) {
    }

    void callKeyTyped(char aKeyCode) {
    }

    void callShowNotify() {
    }

    void callHideNotify() {
    }

    /**
     * Sends the request to the form first, then to the alert, and does nothing when the item has
     * neither.
     */
    void invalidate() {
        synchronized (Display.LCDUILock) {
            if (iForm != null) {
                iForm.invalidate(this);
            } else if (alert != null) {
                alert.invalidate(this);
            }
        }
    }

    void repaint() {
        // Redraws the whole item
        if (iForm != null) {
            iForm.callRepaint();
        } else if (alert != null) {
            alert.callRepaint();
        }
    }

    /**
     * For a form, the area is shifted by the content position relative to the screen graphics
     * origin plus the form's scrollOffset; e.g. x=5 with content x 20 and origin 0 gives 25. An
     * alert repaints the whole content area instead.
     */
    void repaint(int x, int y, int width, int height) {
        PrototypeState state = CapControl().getContent();
        Point2 pos = state.getPosition();
        Offset size = state.getSize();

        if (iForm != null) {
            x += (pos.x - Display.screenGraphics.getX());
            y += (pos.y - Display.screenGraphics.getY() + iForm.scrollOffset);
            iForm.callRepaint(x, y, width, height, this);
        } else if (alert != null) {
            alert.callRepaint(pos.x, pos.y, size.dx, size.dy, this);
        }
    }

    void updateInternaBounds() {
    }

    /**
     * These give the nested label item and accessor classes access to the private label text and
     * command list.
     */
    static String labelTextOf(Item item) {
        return item.labelText;
    }

    static Vector commandsOf(Item item) {
        return item.commands;
    }

    private static String xorString(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;
        // Each character is XORed with a key that repeats every five characters.
        while (i < length) {
            char xor;
            switch (i % 5) {
                case 0:
                    xor = 'h';
                    break;
                case 1:
                    xor = 23;
                    break;
                case 2:
                    xor = 'Y';
                    break;
                case 3:
                    xor = 'n';
                    break;
                default:
                    xor = '"';
                    break;
            }
            chars[i] ^= xor;
            i++;
        }
        return new String(chars);
    }
}
