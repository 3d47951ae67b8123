/*
 * Plain holder for the cursor state that Text.a reads and fills in; the constructor copies all
 * five fields from another cursor.
 */
package n7710.com.sun.midp.lcdui;

/**
 * The cursor of a text editor: where it was drawn (x, y, height), the index of
 * the character it stands before (e) and how it is drawn (f: 0 a line before
 * the character).
 */
public class d
{

    public int a;
    public int b;
    public int c;
    public int e;
    public int f;

    public d(d other)
    {
        a = other.a;
        b = other.b;
        c = other.c;
        e = other.e;
        f = other.f;
    }
}
