/*
 * Static pass-throughs from display calls to the simulator's device display and to
 * ConfigurationMirror; handleDisplayEvent and dismissFullScreen have empty bodies.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.mirrors.ConfigurationMirror;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class Display implements Protection {


    public static int[] getDisplayInfo() {
        return ConfigurationMirror.getDisplayConfiguration();
    }


    /**
     * The region is given as an origin plus width and height, and it is passed on as is.
     */
    public static void refresh(int x, int y, int w, int h) {
        ConceptSimulator.getInstance().getDeviceDisplay().refresh(x, y, w, h);
    }


    public static void handleDisplayEvent(int event) {
    }

    public static void showTextBox(boolean show) {
        ConceptSimulator.getInstance().getDeviceDisplay().showTextBox(show);
    }

    public static boolean isShowingTextBox() {
        return ConceptSimulator.getInstance().getDeviceDisplay().isShowingTextBox();
    }


    public static void dismissFullScreen() {
    }
}
