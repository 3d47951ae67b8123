package n7710.com.nokia.phone.sdk.prototype.ui.item;

/**
 * One line of a LabelItem's text.
 */
class LineSegment
{
   // pixel width of the line
   int width;
   // index of the line break ending this line, or -1
   int newlineIndex;
}
