/*
 * The fixed instances carry type codes 1 to 5 for Display, and playing a sound is delegated to the
 * given Display.
 */
package n7710.javax.microedition.lcdui;

/**
 * The nature of an alert: INFO, WARNING, ERROR, ALARM or CONFIRMATION.
 */
public class AlertType
{

    public static final AlertType INFO = new AlertType(1);
    public static final AlertType WARNING = new AlertType(2);
    public static final AlertType ERROR = new AlertType(3);
    public static final AlertType ALARM = new AlertType(4);
    public static final AlertType CONFIRMATION = new AlertType(5);

    private int type;

    /**
     * Subclass instances keep type 0, which matches none of the predefined types.
     */
    protected AlertType()
    {
    }

    private AlertType(int type)
    {
        this.type = type;
    }

    public boolean playSound(Display display)
    {
        // A null display is rejected before any call into Display.
        if(display == null)
            throw new NullPointerException();
        return display.playAlertSound(this);
    }

    int getType()
    {
        return type;
    }
}
