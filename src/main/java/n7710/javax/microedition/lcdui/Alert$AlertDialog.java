/*
 * Builds and runs the modal popup that displays an Alert: an icon on the left, the alert text in a
 * non-cyclic list view beside it, an optional progress gauge below and a row of commands. The
 * owning Alert first calls resetDialog to load title, text, image, gauge, commands and timeout and
 * to size the popup, then setVisible(true), which lays out the children, centres the dialog and
 * starts timers. While a gauge is attached, a repeating 400 ms task and every gauge update both
 * call close on the dialog. A one-shot timer ends a timed alert by handing a command back to the
 * owner, and hiding cancels both timers and sets the command mode back to 0.
 */
package n7710.javax.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import com.nokia.phone.sdk.concept.ui.widgets.CommandSet;
import com.nokia.phone.sdk.concept.ui.widgets.TextZone;
import com.nokia.phone.sdk.concept.ui.widgets.PopupDialog;
import com.nokia.phone.sdk.concept.ui.widgets.Widget;
import com.nokia.phone.sdk.concept.ui.widgets.ImageItem2;
import com.nokia.phone.sdk.concept.ui.widgets.ListView;

class Alert$AlertDialog extends PopupDialog {

	private static final int TITLE_MARGIN = 26;

	private static final int GAP = 5;

	private static final int DIALOG_WIDTH = 400;

	private static final int DIALOG_MAX_WIDTH = 400;

	private static final int TITLE_HEIGHT = 51;

	private static final int BUTTON_WIDTH = 65;

	private static final int ROW_HEIGHT = 29;

	private static final int MIN_HEIGHT = 100;

	private static final int ICON_HEIGHT = 35;

	private static final int TEXT_WIDTH = 352;

	private static final int TEXT_TOP = 27;

	private final int margins[];

	private int imageWidth;

	private int imageHeight;

	protected Alert inst;

	protected ListView viewWidget;

	protected ImageItem2 imageWidget;

	protected Widget gaugeWidget;

	protected Gauge gaugeIndicator;

	protected int alertTimeOut;

	protected String alertText;

	private Timer gaugeTimer;

	private Timer timeoutTimer;

	private boolean scrollable;

	private final Alert owner;

	private boolean needsNotify;

	/**
	 * Ignored while needsNotify is still true, that is between setVisible(true) and the first
	 * paint, so gauge changes made before the dialog is drawn do not call close.
	 */
	public void gaugeUpdate() {
		if (needsNotify) {
			return;
		}
		close(this);
	}

	/**
	 * setVisible(true) schedules this every 400 ms after a 400 ms delay when a gauge is attached;
	 * unlike gaugeUpdate, each run calls close regardless of needsNotify.
	 */
	public TimerTask createForeverTask() {
		return new TimerTask() {

			public void run() {
				close(Alert$AlertDialog.this);
			}
		};
	}

	/**
	 * The first paint after showing clears needsNotify and tells the gauge it is shown; it is
	 * synchronized like setVisible, which sets the flag.
	 */
	public synchronized void paint(GDIGraphics graphics) {
		if (needsNotify) {
			needsNotify = false;
			if (gaugeIndicator != null) {
				gaugeIndicator.callShowNotify();
			}
		}
		super.paint(graphics);
	}

	/**
	 * Returns the commands to show, with nulls dropped and order kept; for example {null, c} gives
	 * [c] with scrollable false. With no commands and a FOREVER (-2) timeout the alert command is
	 * added; with none and text taller than its zone, DISMISS_COMMAND is added and scrollable is
	 * set. Because the first case already fills the list, the scroll case only arises for timed
	 * alerts.
	 */
	private Command[] checkCommands(Command acommand[]) {
		if (acommand == null) {
			acommand = new Command[0];
		}
		Vector vector = new Vector(10);
		TextZone textzone = viewWidget.getModel();
		for (int i = 0; i < acommand.length; i++) {
			if (acommand[i] != null) {
				vector.addElement(acommand[i]);
			}
		}

		if (vector.size() == 0 && alertTimeOut == -2) {
			vector.addElement(Alert.getAlertCommand());
		}
		if (textzone.getTotalHeight() > textzone.getHeight() && vector.size() == 0) {
			scrollable = true;
			vector.addElement(Alert.DISMISS_COMMAND);
		} else {
			scrollable = false;
		}
		acommand = new Command[vector.size()];
		vector.copyInto(acommand);
		return acommand;
	}

	/**
	 * s is the title, s1 the body, s2 the ticker text shown as a message and i the timeout. A null
	 * title or body falls back to the type's default label, and a null image to the type's default
	 * icon. The method ends by setting the height to the top and bottom insets plus the message,
	 * the text block, the gauge block and one and a half command rows.
	 */
	public void resetDialog(String s, String s1, GDIImage gdiimage, Gauge gauge, Command acommand[], AlertType alerttype, int i, String s2) {
		alertTimeOut = i;
		setText(s != null ? s : Alert.getDefaultLabel(alerttype.getType()));
		setBounds(0, 0, DIALOG_WIDTH, 200);
		gaugeIndicator = gauge;
		if (gaugeIndicator == null) {
			gaugeWidget.setVisible(false);
		} else {
			gaugeWidget.setVisible(true);
		}
		String s3 = s1 == null ? Alert.getDefaultLabel(alerttype.getType()) : s1;
		TextZone textzone = viewWidget.getModel();
		textzone.setLineHeight(27);
		textzone.setFont(inst.getUserFont().getImpl());
		textzone.setForeground(0xff000000);
		textzone.setBackground(0xffffffff);
		textzone.setAlignment(0);
		// With a gauge one text row fewer is shown, leaving room for the gauge beneath.
		if (gaugeWidget.getVisible()) {
			viewWidget.setVisibleRows(4);
		} else {
			viewWidget.setVisibleRows(5);
		}
		// The width leaves room for the icon column (margins[0] + margins[2]) and GAP; the height
		// of 50 is provisional.
		textzone.setBounds((short) 0, (short) 0, (short) (DIALOG_WIDTH - margins[0] - margins[2] - GAP), (short) 50);
		textzone.setString(s3);

		alertText = s3;
		// Must run after setString, because checkCommands compares the text's total height with
		// the zone height.
		acommand = checkCommands(acommand);
		setCommands(acommand);
		GDIImage gdiimage1 = gdiimage == null ? Alert.getDefaultImage(alerttype.getType()).getImpl() : gdiimage;
		if (gdiimage1 != null) {
			imageWidget.setImage(gdiimage1);
		}
		if (s2 != null) {
			setMessage(s2);
		}
		// For example, a command list 40 high gives i5 = 60, and a visible gauge gives i6 = 33 + 4
		// = 37. The text block j1 is at least the icon height capped at margins[3], plus 4 when no
		// gauge is shown.
		int i3 = s2 == null ? 0 : input.getPreferredHeight();
		int i4 = Math.min(gdiimage1.getHeight(), margins[3]);
		int i5 = commandList.getPreferredHeight() + commandList.getPreferredHeight() / 2;
		int i6 = gaugeWidget.getVisible() ? gaugeWidget.getPreferredHeight() + 4 : 0;
		int j1 = viewWidget.getPreferredHeight();
		if (j1 < i4) {
			j1 = i4;
		}
		if (i6 == 0) {
			j1 += 4;
		}
		int k1 = insets[0] + i3 + j1 + i6 + i5 + insets[2];
		// Keeps the current x and y; setVisible(true) centres the dialog afterwards.
		setBounds(x, y, DIALOG_WIDTH, k1);
	}

	/**
	 * super.layout runs first so the content's width and absolute position are current. The icon
	 * sits at margins[0], margins[1], and the text view is to its right after GAP, narrowed by a
	 * further 40 on the right.
	 */
	public void layout() {
		super.layout();

		int TextHeight = 0;
		if (input.getVisible()) {
			TextHeight = input.getPreferredHeight();
		}
		int button_h = commandList.getPreferredHeight();
		int gauge_h = gaugeWidget.getPreferredHeight();
		int textzone_h = viewWidget.getPreferredHeight();
		int imageH = Math.min(imageWidget.getImage().getHeight(), margins[3]);

		imageWidget.storeBounds(margins[0], margins[1], margins[2], imageH);
		viewWidget.storeBounds(margins[0] + margins[2] + GAP, margins[1], content.getBoundsWidth() - margins[0] - margins[2] - GAP - 40, viewWidget.getPreferredHeight());

		// The gauge is 232 wide and centred at content width / 2 - 116; for example, width 400
		// gives x = 84, leaving 84 on each side. Its y is 4 px below whichever of text view and
		// icon ends lower, relative to the content. A hidden gauge gets zero bounds.
		if (gaugeWidget.getVisible()) {
			int dialog_visible_y = content.getAbsoluteY();
			int q = Math.max(viewWidget.getAbsoluteY() + viewWidget.getBoundsHeight() - dialog_visible_y, imageWidget.getAbsoluteY() + imageWidget.getBoundsHeight() - dialog_visible_y);
			q += 4;
			gaugeWidget.storeBounds(content.getBoundsWidth() / 2 - 116, q, 232, gaugeWidget.getPreferredHeight());
		} else {
			gaugeWidget.storeBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Every press is reported as consumed, whether or not the command list used it.
	 */
	public boolean handleKeyPress(int keycode) {
		if (commandList.keyPressed(keycode)) {
			return true;
		}
		return true;
	}

	/**
	 * As with presses, every release is reported as consumed.
	 */
	public boolean handleKeyRelease(int keycode) {
		if (commandList.keyReleased(keycode)) {
			return true;
		}
		return true;
	}

	/**
	 * Showing sets needsNotify, then lays out and centres the dialog before super.setVisible, so
	 * the first paint uses final bounds. Timers are created anew on each show because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	public synchronized void setVisible(boolean flag) {
		if (flag) {
			needsNotify = true;
			CommandSet.setCommandMode(2);
			layout();
			centerOnScreen();
			super.setVisible(flag);
			if (gaugeIndicator != null) {
				gaugeTimer = new Timer();
				gaugeTimer.schedule(createForeverTask(), 400L, 400L);
			}
			// A timeout timer starts only for a positive timeout (FOREVER is -2) and when at most
			// one command is shown; with two or more commands no timer is started.
			if (alertTimeOut > 0) {
				int j = commandList.getItemCount();
				if (j == 0 || j == 1) {
					timeoutTimer = new Timer();
					timeoutTimer.schedule(new TimerTask() {

						// Fires once after alertTimeOut ms. It uses the owner's first command, or
						// DISMISS_COMMAND when the owner has none, and hides the dialog before the
						// owner handles that command. Throwables go to Display.handleThrowable.
						public void run() {
							synchronized (Display.LCDUILock) {
								Command command = null;
								Command acommand[] = owner.getCommands();
								if (acommand == null || acommand.length == 0) {
									command = Alert.DISMISS_COMMAND;
								} else {
									command = acommand[0];
								}
								try {
									synchronized (Display.calloutLock) {
										setVisible(false);
										owner.callOnAlertCommand(command);
									}
								} catch (Throwable throwable) {
									Display.handleThrowable(throwable);
								}
							}
						}
					}, alertTimeOut);
				}
			}
		} else {
			// Errors while cancelling either timer are ignored so that hiding always completes.
			if (gaugeTimer != null) {
				try {
					gaugeTimer.cancel();
				} catch (Exception exception) {
				}
			}
			if (timeoutTimer != null) {
				try {
					timeoutTimer.cancel();
				} catch (Exception exception1) {
				}
			}
			CommandSet.setCommandMode(0);
			// Pairs with the callShowNotify sent to the gauge on the first paint after showing.
			if (owner.getIndicator() != null) {
				owner.getIndicator().callHideNotify();
			}
			super.setVisible(flag);
		}
	}

	/**
	 * Forwards to the listener of inst; Alert installs its internalListener through
	 * super.setCommandListener before showing the dialog.
	 */
	public void onDialogCommand(Command command) {
		if (inst != null && inst.getCommandListener() != null) {
			inst.getCommandListener().commandAction(command, inst);
		}
	}

	/**
	 * True whenever the text model reports a positive total height; Alert.setString uses this to
	 * set timeoutForever while the alert is shown.
	 */
	boolean isTimeOutForever() {
		if (viewWidget.getModel().getTotalHeight() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Alert passes itself as both owner and inst. The icon widget starts with the default image
	 * for type 1 at 64 by 64.
	 */
	public Alert$AlertDialog(Alert alert, Alert alert1) {
		owner = alert;
		margins = (new int[] {});
		imageWidth = 64;
		imageHeight = 64;
		alertText = "";
		needsNotify = false;
		super.setText(owner.getTitle());

		inst = alert1;
		scrollable = false;

		TextZone textzone = new TextZone();
		textzone.setForeground(0xff000000);
		textzone.setLineHeight(27);
		viewWidget = new ListView();
		viewWidget.setModel(textzone);
		viewWidget.setCyclic(false);
		content.addChild((Widget) viewWidget);

		imageWidget = new ImageItem2(Alert.getDefaultImage(1).getImpl());
		imageWidget.setSizes(new int[] { imageWidth, imageHeight });
		content.addChild(imageWidget);

		// Progress indicator
		gaugeWidget = new Widget() {

			// The clip keeps the gauge inside the widget, and the translate lets the gauge draw
			// from its own origin using the widget's width and height. The second translate undoes
			// the first.
			public void paint(GDIGraphics gdigraphics) {
				Graphics graphics = new Graphics(gdigraphics);
				graphics.setClip(getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());
				graphics.translate(getAbsoluteX(), getAbsoluteY());
				gaugeIndicator.callPaint(graphics, getBoundsWidth(), getBoundsHeight());
				graphics.translate(-getAbsoluteX(), -getAbsoluteY());
			}

			// Fixed height; resetDialog adds 4 to it when the gauge is visible.
			public int getPreferredHeight() {
				return 33;
			}
		};
		content.addChild(gaugeWidget);
		setModal(true);

		// This timer is replaced by setVisible(true) whenever a gauge is attached.
		inst = alert1;
		gaugeTimer = new Timer();
	}
}
