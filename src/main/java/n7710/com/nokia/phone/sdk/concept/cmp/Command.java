package n7710.com.nokia.phone.sdk.concept.cmp;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;

public class Command {

    String label;
    String longLabel;
    int type;
    int priority;
    int index;
    boolean selectable;
    boolean isForcedRight;
    boolean isForcedMiddle;

    public static final int SCREEN_TYPE = 1;
    public static final int BACK_TYPE = 2;
    public static final int CANCEL_TYPE = 3;
    public static final int OK_TYPE = 4;
    public static final int HELP_TYPE = 5;
    public static final int STOP_TYPE = 6;
    public static final int EXIT_TYPE = 7;
    public static final int ITEM_TYPE = 8;
    public static boolean mappingFlag;


    /**
     * Constructor
     *
     * @param l      short label
     * @param ll     long label
     * @param type   command type
     * @param p      priority
     * @param i      index
     * @param s      selectable flag
     * @param forced isForcedRight
     */
    public Command(String l, String ll, int type, int p, int i, boolean s, boolean forced) {
        label = l;
        longLabel = ll;
        this.type = type;
        priority = p;
        index = i;
        selectable = s;
        isForcedRight = forced;
    }

    /**
     * Constructor
     *
     * @param l            short label
     * @param ll           long label
     * @param type         command type
     * @param p            priority
     * @param i            index
     * @param s            selectable flag
     * @param forcedRight  isForcedRight
     * @param forcedMiddle isForcedMiddle
     */
    public Command(String l, String ll, int type, int p, int i, boolean s, boolean forcedRight, boolean forcedMiddle) {
        label = l;
        longLabel = ll;
        this.type = type;
        priority = p;
        index = i;
        selectable = s;
        isForcedRight = forcedRight;
        isForcedMiddle = forcedMiddle;
    }

    /**
     * Set value of isForcedRight attribute
     *
     * @param forced
     */
    public void setForcedRight(boolean forced) {
        isForcedRight = forced;
    }


    public void setForcedMiddle(boolean forced) {
        isForcedMiddle = forced;
    }

    /**
     * simulate selection of this command
     */
    public void select() {
        DeviceGateway.getInstance().sendEventChecked(0, 3, index);
    }
}
