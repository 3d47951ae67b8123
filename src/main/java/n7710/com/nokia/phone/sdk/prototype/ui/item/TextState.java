package n7710.com.nokia.phone.sdk.prototype.ui.item;

import java.util.Vector;

/**
 * Wrapping and line metrics state of a LabelItem.
 */
class TextState
{
    /** Wrap points (WrapPoint) currently applied to the text. */
    Vector breaks;
    int offset;
    /** The width at which the text is wrapped. */
    int wrapWidth;
    int maxLines;
    int lineHeight; // is zero if metrics are not set
    int baseline;
    int state;
    int lineLimit;

    TextState()
    {
        super();
        breaks=new Vector();
    }
}
