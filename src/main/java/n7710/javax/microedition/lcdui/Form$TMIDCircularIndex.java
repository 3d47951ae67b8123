/*
 * Provides an index that wraps within 0 to size - 1, used by Form to step through items and rows
 * circularly during focus traversal.
 */
package n7710.javax.microedition.lcdui;

class Form$TMIDCircularIndex
{

    private int value;
    private int size;
    private final Form form;

    Form$TMIDCircularIndex(Form that, int i, int s)
    {
        form = that;
        value = i;
        size = s;
        normalize();
    }

    // Wraps the value into the range [0, size).
    private void normalize()
    {
        // Adding size first makes small negative values wrap: with size 5, value -1 becomes 4 and
        // value 5 becomes 0. Values below -size stay negative because Java's % keeps the sign, and
        // size 0 throws ArithmeticException.
        value += size;
        value %= size;
    }

    int value()
    {
        return value;
    }

    int inc()
    {
        return add(1);
    }

    /**
     * Returns the wrapped value, so loops can compare it directly against their start index.
     */
    int add(int offset)
    {
        value += offset;
        normalize();
        return value;
    }
}
