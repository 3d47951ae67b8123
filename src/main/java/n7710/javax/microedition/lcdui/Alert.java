/*
 * Implements an Alert screen on top of a popup dialog. It stores title, text, image, gauge
 * indicator, commands, type and timeout, and passes them to its Alert$AlertDialog when painted.
 * callPaint builds and shows the dialog whenever it is not visible, and show and hide
 * notifications tear it down. Setters that change a shown alert hide or close the dialog, so the
 * change takes effect on the next paint. Commands from the dialog or its timeout pass through
 * internalListener, which forwards them to the application listener or, without one, clears the
 * alert back to the return screen; several setters take Display.LCDUILock, and listener callbacks
 * run under Display.calloutLock.
 */
package n7710.javax.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import com.nokia.phone.sdk.concept.ui.widgets.WindowManager;

public class Alert extends Screen {

	/**
	 * The one non-positive value setTimeout accepts; it means no automatic dismissal.
	 */
	public static final int FOREVER = -2;

	public static final Command DISMISS_COMMAND = new Command(Alert.decodeText(""), 4, 0);

	private static final Command ALERT_COMMAND = new Command(Alert.decodeText(""), 4, 0);

	private static final Command OK_COMMAND = new Command(Alert.decodeText(""), 4, 0);

	static final String[] labels;

	private static final int SPACING = 6;

	private static final int TEXT_MARGIN = 40;

	/**
	 * In milliseconds; the dialog schedules its one-shot timer with the timeout value as the
	 * delay.
	 */
	private static final int DEFAULT_TIMEOUT = 5000;

	private static final Image WARNING_ICON = Image.createIcon(decodeText(""));;

	private static final Image ALARM_ICON = Image.createIcon(decodeText(""));;

	private static final Image INFO_ICON = Image.createIcon(decodeText(""));;

	private Ticker ticker;

	private String title;

	private Vector commands;

	private AlertType type;

	private AlertType effectiveType;

	private String text;

	private Image displayImage;

	private Image sourceImage;

	private Gauge indicator;

	private int timeout;

	private Font font;

	Alert$AlertDialog dialog;

	private int currentIndex;

	private int pendingIndex;

	private static Timer timeoutTimer;

	private TimerTask timeoutTask;

	/**
	 * When set, getTimeout reports FOREVER whatever timeout holds; setString decides it from the
	 * body text.
	 */
	private boolean timeoutForever;

	private Displayable returnScreen;

	private CommandListener commandListener;

	private DisplayManager displayManager;

	CommandListener internalListener;

	public Alert(String s) {
		this(s, null, null, null);
	}

	/**
	 * A null type stays null for getType, but effectiveType falls back to WARNING for sounds,
	 * labels and icons. The dialog is built inside the lock with this alert as both owner and
	 * inst.
	 */
	public Alert(String s, String s1, Image image, AlertType alerttype) {
		super(null);
		currentIndex = -1;
		commands = new Vector();
		type = alerttype;
		internalListener = new CommandListener() {

			// ALERT_COMMAND is reported to the application as DISMISS_COMMAND. With no application
			// listener, the display returns to returnScreen instead.
			public void commandAction(Command command, Displayable displayable) {
				if (commandListener != null) {
					if (command == ALERT_COMMAND) {
						command = Alert.DISMISS_COMMAND;
					}
					commandListener.commandAction(command, displayable);
				} else {
					synchronized (Display.LCDUILock) {
						currentDisplay.clearAlert(returnScreen);
					}
				}
				return;
			}
		};
		AlertType alerttype1 = alerttype != null ? alerttype : AlertType.WARNING;
		title = s;
		synchronized (Display.LCDUILock) {
			font = new Font(GDIFont.getDefaultFont());
			timeout = DEFAULT_TIMEOUT;
			effectiveType = alerttype1;
			dialog = new Alert$AlertDialog(this, this);
			setImageImpl(image);
			setString(s1);
		}
		return;
	}

	public Ticker getTicker() {
		return ticker;
	}

	public void setTicker(Ticker ticker1) {
		Ticker ticker2 = ticker;
		ticker = ticker1;
		if (ticker2 != null) {
			ticker2.removeOwner(this);
		}
	}

	public int getDefaultTimeout() {
		synchronized (Display.LCDUILock) {
			return DEFAULT_TIMEOUT;
		}
	}

	/**
	 * Also reports FOREVER when more than one command exists, matching the dialog, which starts no
	 * timeout timer in that case.
	 */
	public int getTimeout() {
		synchronized (Display.LCDUILock) {
			if (timeoutForever || getCommandCount() > 1) {
				return -2;
			}
			return timeout;
		}
	}

	/**
	 * Rejects zero and negative values other than FOREVER; for example -1 throws
	 * IllegalArgumentException, while -2 is stored.
	 */
	public void setTimeout(int i) {
		if (i <= 0 && i != -2) {
			throw new IllegalArgumentException();
		}
		synchronized (Display.LCDUILock) {
			timeout = i;
		}
		return;
	}

	public AlertType getType() {
		return type;
	}

	public void setType(AlertType alerttype) {
		synchronized (Display.LCDUILock) {
			type = alerttype;
			effectiveType = alerttype != null ? alerttype : AlertType.WARNING;
		}
		return;
	}

	public String getString() {
		return text;
	}

	/**
	 * When the alert is not shown, timeoutForever is set for text longer than 50 chars; for
	 * example 51 chars gives true and null gives false. When it is shown, the text is replaced in
	 * the dialog and the dialog decides instead.
	 */
	public void setString(String s) {
		synchronized (Display.LCDUILock) {
			text = s;
			if (isShown()) {
				dialog.alertText = text;
				if (text == null) {
					dialog.viewWidget.getModel().setString("");
				} else {
					dialog.viewWidget.getModel().setString(text);
				}
				boolean flag = timeoutForever;
				if (dialog.isTimeOutForever()) {
					timeoutForever = true;
				} else {
					timeoutForever = false;
				}
				// If the forever mode changed, the dialog is hidden and removed so callPaint
				// rebuilds it with the new timeout and commands; otherwise it is closed in place.
				if (flag != timeoutForever) {
					dialog.setVisible(false);
					WindowManager.getInstance().removeWindow(dialog);
					repaintContents();
				} else {
					dialog.close(this);
					repaintContents();
				}
			} else {
				if (text != null && text.length() > 50) {
					timeoutForever = true;
				} else {
					timeoutForever = false;
				}
			}
		}
		return;
	}

	/**
	 * Returns the mutable original when one was given, not the copy shown.
	 */
	public Image getImage() {
		synchronized (Display.LCDUILock) {
			if (sourceImage != null) {
				return sourceImage;
			}
			return displayImage;
		}
	}

	public void setImage(Image image) {
		synchronized (Display.LCDUILock) {
			setImageImpl(image);
			if (isShown()) {
				if (image == null) {
					dialog.imageWidget.setImage(Alert.getDefaultImage(effectiveType.getType()).getImpl());
				} else {
					dialog.imageWidget.setImage(image.getImpl());
				}
				dialog.close(this);
			}
		}
		return;
	}

	/**
	 * A non-null gauge must pass isConformantIndicator and is parented to this alert. Any previous
	 * indicator is detached before the new one replaces it in the alert and the dialog.
	 */
	public void setIndicator(Gauge gauge) {
		synchronized (Display.LCDUILock) {
			if (gauge == null) {
				if (indicator != null) {
					indicator.SetParent((Alert) null);
				}
			} else {
				if (!isConformantIndicator(gauge)) {
					throw new IllegalArgumentException(decodeText(""));
				}
				gauge.SetParent(this);
			}
			if (indicator != null) {
				indicator.SetParent((Alert) null);
			}
			indicator = gauge;
			dialog.gaugeIndicator = gauge;
			if (isShown()) {
				dialog.close(this);
			}
		}
		return;
	}

	public Gauge getIndicator() {
		return indicator;
	}

	public void setTitle(String s) {
		title = s;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * DISMISS_COMMAND is ignored; other commands are appended, duplicates included.
	 */
	public void addCommand(Command command) {
		if (command == null) {
			throw new NullPointerException(decodeText(""));
		}
		if (command == DISMISS_COMMAND) {
			return;
		} else {
			commands.addElement(command);
			return;
		}
	}

	/**
	 * Removes only the first matching occurrence; null and DISMISS_COMMAND are ignored.
	 */
	public void removeCommand(Command command) {
		if (command == null) {
			return;
		}
		if (command == DISMISS_COMMAND) {
			return;
		} else {
			commands.removeElement(command);
			return;
		}
	}

	/**
	 * Returns a new array, so callers cannot change the command list through it.
	 */
	Command[] getCommands() {
		Command acommand[] = new Command[commands.size()];
		commands.copyInto(acommand);
		return acommand;
	}

	public void setCommandListener(CommandListener commandlistener) {
		synchronized (Display.LCDUILock) {
			commandListener = commandlistener;
		}
		return;
	}

	/**
	 * The dialog is removed before the listener runs, and exceptions from the listener go to
	 * Display.handleThrowable. The shared static timer is cancelled and cleared afterwards.
	 */
	void callOnAlertCommand(final Command command) {
		dialog.setVisible(false);
		WindowManager.getInstance().removeWindow(dialog);
		try {
			synchronized (Display.calloutLock) {
				internalListener.commandAction(command, this);
			}
		} catch (Exception exception) {
			Display.handleThrowable(exception);
		}
		if (Alert.timeoutTimer != null) {
			Alert.timeoutTimer.cancel();
			Alert.timeoutTimer = null;
		}
	}

	/**
	 * Plays the type's sound and installs internalListener, then loads the dialog through
	 * resetDialog before setVisible(true), which reads the timeout and the command count that
	 * resetDialog stored. The ticker's text becomes the dialog message.
	 */
	void callShowAlertDialog(Display display) {
		if (effectiveType != null && display != null) {
			display.playAlertSound(effectiveType);
		}
		super.setCommandListener(internalListener);
		String s = null;
		Image image = getImage() == null ? Alert.getDefaultImage(effectiveType.getType()) : getImage();
		if (getTicker() != null) {
			s = getTicker().getString();
		}
		dialog.resetDialog(getTitle(), getString(), image.getImpl(), getIndicator(), getCommands(), effectiveType, getTimeout(), s);
		WindowManager.getInstance().addWindow(dialog);
		dialog.setVisible(true);
	}


	/**
	 * A dialog still visible from an earlier showing is removed, and a repaint is queued so
	 * callPaint builds a fresh one.
	 */
	synchronized void callShowNotify(Display display) {
		super.callShowNotify(display);
		if (dialog.isVisible()) {
			dialog.setVisible(false);
			WindowManager.getInstance().removeWindow(dialog);
			display.callSerially(new Runnable() {

				public void run() {
					callRepaint();
				}
			});
		}
	}

	/**
	 * Removes the dialog and both internal commands, then clears the application listener and the
	 * internal listener.
	 */
	synchronized void callHideNotify(Display display) {
		if (dialog.isVisible()) {
			dialog.setVisible(false);
			WindowManager.getInstance().removeWindow(dialog);
		}
		removeCommandImpl(Alert.ALERT_COMMAND);
		removeCommandImpl(Alert.DISMISS_COMMAND);
		setCommandListener(null);
		super.callHideNotify(display);
		super.setCommandListener(null);
	}


	/**
	 * The value is ignored; the dialog is only asked to update. The same applies to the maximum
	 * value below.
	 */
	void callSetGaugeValue(int i) {
		if (dialog != null) {
			dialog.gaugeUpdate();
		}
	}

	void callSetGaugeMaxValue(int i) {
		if (dialog != null) {
			dialog.gaugeUpdate();
		}
	}

	// Accessors used by the dialog
	Font getUserFont() {
		return font;
	}

	static Command getAlertCommand() {
		return ALERT_COMMAND;
	}

	/**
	 * Each type number from 1 to 5 has its own label; any other number falls through.
	 */
	static String getDefaultLabel(int i) {
		switch (i) {
			case 1:
				return decodeText("");

			case 2:
				return decodeText("");

			case 3:
				return decodeText("");

			case 4:
				return decodeText("");

			case 5:
				return decodeText("");
		}
		return "";
	}

	/**
	 * Types 1 to 3 share the alarm icon, 4 uses the info icon and 5 the warning icon; any other
	 * number gives null.
	 */
	static Image getDefaultImage(int i) {
		if (i >= 1 && i <= 5) {
			switch (i) {
				case 1:
				case 2:
				case 3:
					return ALARM_ICON;

				case 4:
					return INFO_ICON;

				case 5:
					return WARNING_ICON;
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * A mutable image is shown as a copy made by Image.createImage, so later drawing on it does
	 * not alter the alert, and the original is kept for getImage. Immutable or null images are
	 * used directly.
	 */
	void setImageImpl(Image image) {
		if (image != null && image.isMutable()) {
			displayImage = Image.createImage(image);
			sourceImage = image;
		} else {
			displayImage = image;
			sourceImage = null;
		}
	}

	synchronized void callPaint(Graphics g, Object hints) {
		if (!dialog.isVisible()) {
			callShowAlertDialog(currentDisplay);
		}
	}

	/**
	 * A null screen is replaced by a new Form, so getReturnScreen returns non-null once this has
	 * run.
	 */
	void setReturnScreen(Displayable displayable) {
		if (displayable != null) {
			returnScreen = displayable;
		} else {
			returnScreen = new Form("");
		}
	}

	Displayable getReturnScreen() {
		return returnScreen;
	}

	/**
	 * A gauge qualifies only if it is non-interactive, unowned, without commands, item listener or
	 * label, has layout 0 and reports IsUnlocked.
	 */
	static boolean isConformantIndicator(Gauge gauge) {
		return !gauge.isInteractive() && gauge.getOwner() == null && gauge.getCommandCount() == 0 && gauge.getItemCommandListener() == null && gauge.getLabel() == null
				&& gauge.getLayout() == 0 && gauge.IsUnlocked();
	}

	// XOR with a repeating five-value key
	private static String decodeText(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		int j = 0;
		while (j < i) {
			int key;
			switch (j % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 23;
					break;
			}
			ac[j] = (char) (ac[j] ^ key);
			j++;
		}

		return new String(ac);
	}

	static {
		// The six labels are decoded once, when the class loads.
		labels = (new String[] { decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText("") });
	}
}
