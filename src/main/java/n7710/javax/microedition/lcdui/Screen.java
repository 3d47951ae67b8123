/*
 * Passes an optional title up to Displayable; package-private constructors keep subclasses inside
 * this package.
 */
package n7710.javax.microedition.lcdui;

/**
 * The common superclass of the high-level user interface classes (Form, List,
 * Alert, TextBox).
 */
public abstract class Screen extends Displayable
{

    Screen()
    {
        this(null);
    }

    Screen(String title)
    {
        super(title);
    }
}
