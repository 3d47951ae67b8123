package n7710.com.nokia.phone.sdk.prototype.ui.item;

/** A position at which the text was wrapped. */
class WrapPoint
{
    /** offset of the wrapped character in the text */
    int position;
    /** Was the wrapped character a space? */
    boolean isSpace;
}
