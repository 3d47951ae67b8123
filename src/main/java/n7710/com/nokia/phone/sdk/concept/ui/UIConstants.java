/*
 * Shared layout sizes, image sizes and colour ints for the UI. OPAQUE_BLACK is 0xff000000, and any
 * int with a top byte of 0xff is negative, which matches the negative decimal colours here. The
 * colours that are not final are shared mutable state, so a write to one is seen by every later
 * reader. The final fields cannot be reassigned.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

public class UIConstants
{

    public static final int MARGIN = 5;
    public static final int OPAQUE_BLACK = 0xff000000;

    /**
     * final fixes only the array reference. Any code can still change these two shared elements,
     * and every user then sees the change.
     */
    public static final int BEST_CHOICE_IMG_SIZE[] = {13, 13};
    public static final int BEST_LIST_IMG_SIZE[] = {44, 36};
    public static final int BEST_ALERT_IMG_SIZE[] = {44, 36};

    public static final int ACCENT_COLOR_1 = -2626564;
    public static final int ACCENT_COLOR_2 = -8544292;
    public static final int ACCENT_COLOR_3 = -3744769;
    public static final int ACCENT_COLOR_4 = -16231970;
    /**
     * Holds the same value as TEXT_COLOR, and BACKGROUND_COLOR holds the same value as
     * DARK_GRAY_COLOR, so these pairs cannot be told apart by value.
     */
    public static int BORDER_COLOR = -6710887;
    public static int BACKGROUND_COLOR = -3355444;
    public static int FOREGROUND_COLOR = -2293539;
    public static int SHADOW_COLOR = -16777213;
    /**
     * -1 is the int with all 32 bits set, the same value as TRANSPARENT_COLOR.
     */
    public static int WHITE_COLOR = -1;
    public static int FOCUS_COLOR = -6706467;
    public static int SELECTION_COLOR = -4469522;
    public static int DISABLED_COLOR = -3351058;
    public static int HIGHLIGHT_COLOR = -8965121;
    public static int PRESSED_COLOR = -8947849;
    public static int TEXT_COLOR = -6710887;
    public static int TRANSPARENT_COLOR = -1;
    public static int TITLE_COLOR = -12332301;
    public static int MENU_COLOR = -14430997;
    public static int SCROLLBAR_COLOR = -16093475;
    public static int SOFTKEY_COLOR = -16296996;
    public static int LIGHT_COLOR = -1118735;
    public static int LIGHT_GRAY_COLOR = -1447189;
    public static int GRAY_COLOR = -3486776;
    public static int DARK_GRAY_COLOR = -3355444;

    public static boolean initialized;

    public static int identity(int x)
    {
        return x;
    }

    /**
     * Each field is a distinct zero-length array, so comparing any two of them with == gives
     * false.
     */
    public static final int EMPTY_INT_ARRAY_1[] = {};
    public static final int EMPTY_INT_ARRAY_2[] = {};
    public static final int EMPTY_INT_ARRAY_3[] = {};
    public static final int EMPTY_INT_ARRAY_4[] = {};
    public static final int EMPTY_INT_ARRAY_5[] = {};
    public static final int EMPTY_INT_ARRAY_6[] = {};
    public static final int EMPTY_INT_ARRAY_7[] = {};
    public static final int EMPTY_INT_ARRAY_8[] = {};
    public static final int EMPTY_INT_ARRAY_9[] = {};
}
