/*
 * Scrolls one ticker message from right to left inside a fixed pane. setTicker stores the text,
 * places it at the pane's right edge and starts a java.util.Timer whose task calls updateTicker
 * every 50 ms on the timer's thread; removeTicker cancels that timer. Each update moves the text
 * one pixel and redraws it into an off-screen image through gdiTicker. It then copies that image
 * to the screen and either marks the area dirty in WindowManager or refreshes it directly. The
 * message, its position and its width are static state shared by the callers and the timer thread.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class TickerMirror implements Protection {
    // Ticker Graphics
    private static final int tickerbuffer;

    private static final GDIGraphics gdiTicker;

    private static final GDIFont tickerFont;

    public static final short[] TICKER_PANE = {13, 55, 482, 32};
        
    private static boolean tickerActive = false;
    private static String ticker_msg = null;
    private static short ticker_msg_loc = 175;
    private static short ticker_msg_width = 0;
    private static Timer tickerTimer;
    

    static {
        //ticker
        tickerbuffer = createImage(TICKER_PANE[2], TICKER_PANE[3]);
        // gdiTicker draws into the buffer image, so updateTicker paints off-screen and then copies
        // the whole pane at once.
        gdiTicker = new GDIGraphics(ImageCache.getBufferedGraphics(tickerbuffer), 0, 0, TICKER_PANE[2], TICKER_PANE[3]);
        tickerFont = new GDIFont(0, 1, 16);
    }

    public static final short X = 0;
    public static final short Y = 1;

    public static final short WIDTH = 2;
    public static final short HEIGHT = 3;

    private static int bgColor = 0xffbbccee;
    private static int fgColor = 0xff000000;

    public static void setTicker(String tickerText) {


        tickerActive = true;
        ticker_msg = tickerText;
        // Each call restarts the scroll from the right edge, even when the timer is already
        // running.
        ticker_msg_loc = TICKER_PANE[2]; // start it so that it is visible on the right hand side
        ticker_msg_width = (short) tickerFont.stringWidth(ticker_msg);

        // If the ticker timer is already active. Do not create a new one.

        TickerUpdateTask task = new TickerUpdateTask();
        // A new timer starts only when none exists, so repeated setTicker calls change the text
        // without adding a second timer.
        if (tickerTimer == null) {
            tickerTimer = new Timer();
            tickerTimer.schedule(task, 0, 50);
        }



    }

    public static void removeTicker() {
        tickerActive = false;
        if (tickerTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // setTicker builds a new one.
            tickerTimer.cancel();

            tickerTimer = null;
        }
    }

    public static void updateTicker() {
        // At one pixel per 50 ms tick the text moves 20 pixels per second. It wraps back to the
        // right edge once it is fully off the left: a 100-pixel message resets to 482 when its
        // position reaches -100.
        ticker_msg_loc--;
        if (ticker_msg_loc <= -ticker_msg_width) {
            ticker_msg_loc = TICKER_PANE[2];
        }

        // Graphics
        gdiTicker.setColor(bgColor);
        gdiTicker.fillRect(0, 0, TICKER_PANE[2], TICKER_PANE[3]);

        gdiTicker.setFont(tickerFont);
        gdiTicker.setColor(0xff000000);
        // Text is clipped to one pixel inside each edge of the buffer.
        gdiTicker.setClip(1, 1, TICKER_PANE[2] - 2, TICKER_PANE[3] - 2);

        short offset;
        int height = tickerFont.getHeight();
        // Centres the text vertically in the 32-pixel pane: an 18-pixel font gives an offset of 7.
        offset = (short) ((TICKER_PANE[3] - height) / 2);
        gdiTicker.drawChars(
                ticker_msg.toCharArray(),
                0,
                ticker_msg.length(),
                ticker_msg_loc,
                offset,
                /*Graphics.TOP | Graphics.LEFT*/ 20);

        Graphics.drawImage(0, tickerbuffer,
                TICKER_PANE,
                TICKER_PANE[X],
                TICKER_PANE[Y], 0);

        // While windows are shown, the pane is only marked dirty for the window manager to
        // repaint; otherwise that screen area is refreshed at once.
        if (WindowManager.getInstance().hasVisibleWindows()) {
            WindowManager.getInstance().markDirty(new Rectangle(
                    TICKER_PANE[X],
                    TICKER_PANE[Y],
                    TICKER_PANE[WIDTH],
                    TICKER_PANE[HEIGHT]));
        } else {
            Graphics.refresh(TICKER_PANE[X], TICKER_PANE[Y], TICKER_PANE[WIDTH], TICKER_PANE[HEIGHT]);
        }


    }
 

    private static int createImage(int width, int height) {
        int[] img = ImageCache.createMutableImage1(width, height, 0xffffffff);
        return img[0];
    }

    private static class TickerUpdateTask extends TimerTask {

        private TickerUpdateTask() {
        }

        public void run() {
            // The catch keeps the ticker running, because an exception escaping a TimerTask ends
            // the Timer's thread and stops every later tick.
            try {
                TickerMirror.updateTicker();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
