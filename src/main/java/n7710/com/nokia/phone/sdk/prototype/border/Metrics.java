/*
 * Lists the numeric keys passed to Skin2.getItemSize, each equal to its suffix. Layout's literals
 * 4 to 7 and 362 to 365, and TextImageItem's 366 and 367, match metric4 to metric7 and metric362
 * to metric367, though those classes pass the numbers directly.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

public interface Metrics {

    int metric4 = 4;

    int metric5 = 5;

    int metric6 = 6;

    int metric7 = 7;

    int metric132 = 132;

    int metric133 = 133;

    int metric134 = 134;

    int metric135 = 135;

    int metric136 = 136;

    int metric137 = 137;

    int metric138 = 138;

    int metric139 = 139;

    int metric140 = 140;

    int metric141 = 141;

    int metric155 = 155;

    int metric156 = 156;

    int metric157 = 157;

    int metric197 = 197;

    int metric254 = 254;

    int metric255 = 255;

    int metric287 = 287;

    int metric288 = 288;

    int metric366 = 366;

    int metric367 = 367;

    int metric457 = 457;

    int metric362 = 362;

    int metric363 = 363;

    int metric364 = 364;

    int metric365 = 365;
}
