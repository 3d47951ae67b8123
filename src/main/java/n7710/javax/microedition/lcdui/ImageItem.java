/*
 * Shows an optional image with a label, alt text, layout and an appearance mode in a form. Public
 * setters take Display.LCDUILock, change the state through an L-suffixed helper and then refresh
 * the form. The content of the item's control follows a computed visual appearance. It holds
 * nothing when there is no image, an ImageItem2 for plain or hyperlink, and a ListItem for button.
 * When the appearance changes, UpdateControlL rebuilds the content; otherwise SetImageL only swaps
 * the image inside the existing content. The size computations read that content back to add its
 * border or padding.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.form.item.ImageItem2;
import n7710.com.nokia.phone.sdk.prototype.form.item.ListItem;
import n7710.com.nokia.phone.sdk.prototype.form.item.LayoutUtil;

public class ImageItem extends Item {

    public ImageItem (final String label, final Image image,
                      final int layout, final String altText) {

        this(label, image, layout, altText, PLAIN);
    }

    public ImageItem (final String label, final Image image,
                      final int layout, final String altText,
                      final int appearance) {

        super(label);

        // Only PLAIN, BUTTON and HYPERLINK are accepted. Any other value throws
        // IllegalArgumentException before the layout, alt text or image are stored.
        synchronized (Display.LCDUILock) {
            switch (appearance) {
            case PLAIN:
            case BUTTON:
            case HYPERLINK:
                this.appearance = appearance;
                break;
            default:
                throw new IllegalArgumentException();
            }
        }

        checkLayout (layout);
        this.layout = layout;
        this.altText = altText;
        // The image field is still null here, so the old appearance is NO_APPEARANCE. A non-null
        // image therefore changes the appearance and builds the first control content.
        setImage(image);

        // Runs after the content is built, so the constructor leaves the item unfocusable whatever
        // image was given.
        SetFocusing(false);
    }

    public Image getImage () {
        synchronized (Display.LCDUILock) {
            return image;
        }
    }

    public void setImage (final Image image) {
        synchronized (Display.LCDUILock) {
            SetImageL(image);
            refreshForm();
        }
    }

    public String getAltText () {
        return altText;
    }

    public void setAltText (final String altText) {
        synchronized (Display.LCDUILock) {
            SetAltTextL(altText);
            refreshForm();
        }
    }

    public int getAppearanceMode () {
        return appearance;
    }

    private Offset ImageSize () {
        return (image != null)
            ? new Offset(image.getWidth(), image.getHeight())
            : new Offset();
    }

    /**
     * The item is empty only when it has neither an image nor a label with text. For example, no
     * image with label "" counts as empty, while no image with label "A" does not.
     */
    private boolean IsEmpty () {
        if (image != null) {
            return false;
        }

        final String label = getLabel();

        return label == null || label.length() == 0;
    }

    /**
     * The requested appearance applies only when the item is selectable. A selectable item created
     * as PLAIN shows as HYPERLINK, and an unselectable BUTTON shows as PLAIN.
     */
    private int VisualAppearance () {
        if (image == null) {
            return NO_APPEARANCE;
        }

        return (!IsSelectable())
            ? PLAIN
            : (appearance == BUTTON)
            ? BUTTON
            : HYPERLINK;
    }

    private void UpdateControlL () {
        // The old content is cleared first, so the NO_APPEARANCE case leaves the control empty.
        CapControl().clearContent();

        switch (VisualAppearance()) {
        case NO_APPEARANCE:
            break;
        case PLAIN: case HYPERLINK:{
            final ImageItem2 imageItem = new ImageItem2(accessor, CommandList());
            CapControl().setContent(imageItem);
            imageItem.validate();
            break;
        }
        case BUTTON:{
            // The ListItem gets the image set explicitly, while ImageItem2 is built from the
            // accessor alone.
            final ListItem listItem = new ListItem(CommandList(), 0, accessor);
            listItem.setImage(image.getImpl());
            CapControl().setContent(listItem);
            listItem.validate();
            break;
        }
        default:
            throw new RuntimeException(unscramble(""));
        }

        // The control's selectability is set after the new content is in place, for every case
        // including no content.
        CapControl().setSelectable(IsSelectable());
    }

    private void SetImageL (final Image newImage) {
        // Selectability and appearance both depend on the image, so they are captured before the
        // field is replaced.
        final boolean wasSelectable = IsSelectable();
        final int oldAppearance = VisualAppearance();

        image = newImage;

        CheckSelectabilityL(wasSelectable);

        final int newAppearance = VisualAppearance();

        // The casts below match the content type that UpdateControlL creates for each appearance,
        // so they hold only while the appearance is unchanged.
        if (newAppearance != oldAppearance) {
            UpdateControlL();
        } else {
            final PrototypeState state = CapControl().getContent();

            if (state != null) {
                if (newAppearance == BUTTON) {
                    try {
                        ((ListItem)state).setImage(image.getImpl());
                    } catch (RuntimeException e) {
                        /* Clear the control before rethrowing. */
                        CapControl().clearContent();
                        throw e;
                    }
                } else {
                    ((ImageItem2)state).setImage(image.getImpl());
                }
            }
        }
    }

    private void SetAltTextL (final String altText) {
        this.altText = altText;
    }

    /**
     * Returns the button's padding or the layout-derived offset of the image content. When there
     * is no content, it returns a freshly built Offset.
     */
    private Offset BorderSize () {
        Offset offset = new Offset();
        final PrototypeState state = this.CapControl().getContent();

        if (state != null) {
            if (VisualAppearance() == BUTTON) {
                offset = ((ListItem)state).getPadding().toSize();
            } else {
                offset = ((ImageItem2)state).getLayout().createState();
            }
        }

        return offset;
    }

    boolean IsImperceptible () {
        return IsEmpty();
    }

    boolean IsSelectable () {
        return !IsEmpty() && super.IsSelectable();
    }

    void DoPrepareForRowAdditionL (final int[] offsets,
                                   final int[] widths,
                                   final char[] chars) {

        super.DoPrepareForRowAdditionL (offsets, widths, chars);

        // The base class fills the arrays first, and these assignments override its result for an
        // imageless, locked item whose label ends with a row break.
        if (image == null && !IsUnlocked() && LabelEndsWithRowBreak()) {
            effectiveLayout |= 0x80000000;
            widths[0] = 1;
        }
    }

    /**
     * Each axis takes the smaller of the default size and the image size, and then the border is
     * added. For example, a 40×30 default and a 100×20 image give 40×20 before the border. Buttons
     * are also raised to the ListItem's content size.
     */
    void ComputeContentMinimumSize () {
        if (IsEmpty()) {
            contentMinimumSize = new Offset();
        } else {
            final Offset minSize = LayoutUtil.getDefaultSize();
            final Offset imageSize = ImageSize();
            contentMinimumSize.dx = Math.min(minSize.dx, imageSize.dx);
            contentMinimumSize.dy = Math.min(minSize.dy, imageSize.dy);
            contentMinimumSize = Offset.add(contentMinimumSize, BorderSize());

            if (VisualAppearance() == BUTTON &&
                CapControl().getContent() != null) {

                final Offset contentOffset =
                    ((ListItem)CapControl().getContent()).getContentSize();

                contentMinimumSize.dx = Math.max(contentMinimumSize.dx,
                                                 contentOffset.dx);
                contentMinimumSize.dy = Math.max(contentMinimumSize.dy,
                                                 contentOffset.dy);
            }
        }
    }

    void ComputeContentPreferredSizeL () {
        if (IsEmpty()) {
            contentPreferredSize = new Offset();
        } else {
            // The preferred size is the full image size plus the border, with no cap from the
            // default size.
            contentPreferredSize = Offset.add(ImageSize(), BorderSize());

            if (VisualAppearance() == BUTTON) {
                contentPreferredSize
                    .dx = Math.max(contentPreferredSize.dx,
                                   contentPreferredSize.dx);
                contentPreferredSize
                    .dy = Math.max(contentPreferredSize.dy,
                                   contentPreferredSize.dy);
            }
        }
    }

    boolean MatchesAlignment (final int alignment) {
        /* Flag 0x4000 unset and no horizontal alignment bits in the layout. */
        if (((effectiveLayout & 0x4000) <= 0) &&
            ((layout & 3) == 0)) {

            // Such an item reports a match for any requested alignment without asking the base
            // class.
            return true;
        }

        return super.MatchesAlignment(alignment);
    }

    boolean SelectabilityChangedL (final boolean changingToSelectable) {
        super.SelectabilityChangedL(changingToSelectable);
        // After the base class handles the change, the content is rebuilt, because selectability
        // decides between PLAIN and HYPERLINK or BUTTON. The method always returns true.
        UpdateControlL();
        return true;
    }

    Image image;
    /**
     * This marks the imageless state, in which the control holds no content.
     */
    private final static int NO_APPEARANCE = -1;
    private String altText;
    private int appearance;

    /* Decodes a string XOR-ed with a repeating five-value key. */
    private static String unscramble (final String s) {
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        int index = 0;

        while (index < length) {
            final int key;
            // The key cycles with the index modulo 5, so the sixth character uses the same key as
            // the first.
            switch (index % 5) {
            case 0: key = 40; break;
            case 1: key = 35; break;
            case 2: key = 1; break;
            case 3: key = 103; break;
            default: key = 10; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars);
    }
}
