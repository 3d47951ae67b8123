/*
 * Caches display size, colours and input capabilities, fetched once over mirror connection 1 when
 * the class initialises. It also forwards key, backlight and vibration requests over that same
 * connection. Each request reserves the pooled connection, writes a target header and an optional
 * int, flushes, reads the reply and releases the connection in finally. Layout sizes come from the
 * PaneManager singleton. The shared mode field picks between throwing on peer errors and returning
 * an error flag.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class Device {

	private static String lookupKey = decodeString("");

	public static final int SYSTEM_KEY_1 = -1;
	public static final int SYSTEM_KEY_2 = -2;
	public static final int SYSTEM_KEY_3 = -3;
	public static final int SYSTEM_KEY_4 = -4;
	public static final int SYSTEM_KEY_5 = -5;
	public static int BG_COLOR = 0;
	public static int BG_H_COLOR = 0;
	public static int FG_COLOR = 0;
	public static int FG_H_COLOR = 0;
	public static int BORDER_COLOR = 0;
	public static int BORDER_H_COLOR = 0;
	public static short displayWidth;
	public static short displayHeight;
	private static boolean colorSupported;
	private static int numColors;
	private static int numAlphaLevels;
	private static boolean repeatEventsSupported;
	private static boolean pointerEventsSupported;
	private static boolean pointerMotionEventsSupported;
	private static boolean doubleBuffered;

	static final int KEY_CODE_MINUS_1 = -1;
	static final int KEY_CODE_MINUS_2 = -2;
	static final int KEY_CODE_MINUS_3 = -3;
	static final int KEY_CODE_MINUS_4 = -4;
	static final int KEY_CODE_MINUS_5 = -5;
	static final int KEY_CODE_MINUS_6 = -6;
	static final int KEY_CODE_MINUS_7 = -7;
	static final int KEY_CODE_MINUS_8 = -8;
	static final int KEY_CODE_MINUS_10 = -10;
	static final int KEY_CODE_MINUS_11 = -11;
	static final int KEY_CODE_MINUS_12 = -12;
	static final int KEY_CODE_NONE = 0;

	/**
	 * Global switch also read by DisplayManagerBin, InterceptorManager, PaneManager and TextBank.
	 * It defaults to 0, which selects the checked path in each of them.
	 */
	public static int mode;

	static {
		// Runs once at class load; if anything throws, the trace is printed and every field keeps
		// its default of 0 or false.
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			// The connection must be reserved before its streams are used, and the finally block
			// returns it to the pool even on failure.
			conn.reserve();

			MirrorOutputStream out = conn.getMirrorOutput();
			MirrorInputStream in = conn.getMirrorInput();

			out.write(MirrorOutputStream.mirrorTargetToBytes(
					decodeString(""),
					decodeString(""),
					false));

			out.flush();

			// The reply array is indexed by position: 0 and 1 are width and height, 2 is the
			// background colour, 3 is the log2 of the colour count, 4 to 8 are flags where 1 means
			// true, 9 to 11 are colours, and 14 is the alpha level count.
			in.readResponseHeader();
			int[] data = in.readIntArray();

			displayWidth = (short) data[0];
			displayHeight = (short) data[1];

			int value = data[2];

			BG_COLOR = value;

			int temp = data[3];
			// The colour count arrives as a bit count, so a value of 16 gives 1 << 16 = 65536.
			numColors = 0x1 << temp;
			colorSupported = (data[4] == 1);
			pointerEventsSupported = (data[5] == 1);
			pointerMotionEventsSupported = (data[6] == 1);
			repeatEventsSupported = (data[7] == 1);
			doubleBuffered = (data[8] == 1);

			value = data[9];

			FG_COLOR = value;

			value = data[10];

			BG_H_COLOR = value;

			value = data[11];

			FG_H_COLOR = value;

			numAlphaLevels = data[14];
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}
	}

	/**
	 * Package-private constructor; every member is static, so no instance is needed.
	 */
	Device() {
		;
	}

	public static GDIGraphics getGraphics() {
		// Each call returns a new GDIGraphics sized to the cached display dimensions.
		return new GDIGraphics(displayWidth, displayHeight);
	}

	public static int getDisplayWidth() {
		return displayWidth;
	}

	public static int getDisplayHeight() {
		return displayHeight;
	}

	public static boolean isColor() {
		return colorSupported;
	}

	public static int numColors() {
		return numColors;
	}

	public static int numAlphaLevels() {
		return numAlphaLevels;
	}

	public static boolean hasRepeatEvents() {
		return repeatEventsSupported;
	}

	public static boolean hasPointerEvents() {
		return pointerEventsSupported;
	}

	public static boolean hasPointerMotionEvents() {
		return pointerMotionEventsSupported;
	}

	public static boolean isDoubleBuffered() {
		return doubleBuffered;
	}

	/**
	 * Sends num and returns the int the peer replies with, or -1 if any exception was caught.
	 */
	public static int getSystemKey(int num) {
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			conn.reserve();

			MirrorOutputStream out = conn.getMirrorOutput();
			MirrorInputStream in = conn.getMirrorInput();

			out
					.write(MirrorOutputStream.mirrorTargetToBytes(
							decodeString(""),
							decodeString(""),
							false));
			out.writeInt(num);

			out.flush();

			in.readResponseHeader();
			int key = in.readInt();

			return key;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}

		return -1;
	}

	public static int getKeyCode(int gameAction) {
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			conn.reserve();

			MirrorOutputStream out = conn.getMirrorOutput();
			MirrorInputStream in = conn.getMirrorInput();

			out
					.write(MirrorOutputStream.mirrorTargetToBytes(
							decodeString(""),
							decodeString(""),
							false));
			out.writeInt(gameAction);

			out.flush();

			in.readResponseHeader();
			boolean isError = in.isError();

			// In mode 0 a peer error becomes an IllegalArgumentException carrying the peer's
			// message; otherwise the key code is read. In any other mode the payload is never read
			// and the result is 1 for an error or 0 for success.
			if (mode == 0) {
				if (isError) {
					throw new IllegalArgumentException(in.getErrorMsg());
				}

				int value = in.readInt();

				return value;
			}

			return isError ? 1 : 0;
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}

		return -1;
	}

	/**
	 * Uses the same request and error protocol as getKeyCode, but sends a key code and reads back
	 * a game action.
	 */
	public static int getGameAction(int keyCode) {
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			conn.reserve();

			MirrorOutputStream out = conn.getMirrorOutput();
			MirrorInputStream in = conn.getMirrorInput();

			out
					.write(MirrorOutputStream.mirrorTargetToBytes(
							decodeString(""),
							decodeString(""),
							false));
			out.writeInt(keyCode);

			out.flush();

			in.readResponseHeader();
			boolean isError = in.isError();

			if (mode == 0) {
				if (isError) {
					throw new IllegalArgumentException(in.getErrorMsg());
				}

				int ga = in.readInt();
				return ga;
			}

			return isError ? 1 : 0;
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}

		return -1;
	}

	public static String getKeyName(int keyCode) {
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			conn.reserve();

			MirrorOutputStream out = conn.getMirrorOutput();
			MirrorInputStream in = conn.getMirrorInput();

			out
					.write(MirrorOutputStream.mirrorTargetToBytes(
							decodeString(""),
							decodeString(""),
							false));
			out.writeInt(keyCode);

			out.flush();

			in.readResponseHeader();

			// Only mode 0 checks the error flag; in other modes the string is read whatever the
			// flag says.
			if (mode == 0) {
				if (in.isError()) {
					throw new IllegalArgumentException(in.getErrorMsg());
				}
			}

			String name = in.readUTF();

			return name;
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}

		// Empty name returned when an exception other than IllegalArgumentException was caught.
		return "";
	}

	/**
	 * The layout getters below read from the PaneManager singleton, creating it on first use.
	 */
	public static int getCurrLayoutWidth() {
		return PaneManager.getPaneManager().getWidth();
	}

	public static int getCurrLayoutHeight() {
		return PaneManager.getPaneManager().getHeight();
	}

	public static int getDefaultLayoutWidth() {
		return PaneManager.getPaneManager().getDefaultWidth();
	}

	public static int getDefaultLayoutHeight() {
		return PaneManager.getPaneManager().getDefaultHeight();
	}

	public static int getLayoutWidthFor(Object container) {
		return PaneManager.getPaneManager().getWidthFor(container);
	}

	public static int getLayoutHeightFor(Object container) {
		return PaneManager.getPaneManager().getHeightFor(container);
	}

	/**
	 * Fire-and-forget: the true header flag marks that no reply is sent, nothing is read back, and
	 * the result is true even when sending failed.
	 */
	public static boolean flashBacklight(int duration) {
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			conn.reserve();
			MirrorOutputStream out = conn.getMirrorOutput();
			conn.getMirrorInput();

			//
			// No response is expected from this operation.
			//
			out.write(MirrorOutputStream.mirrorTargetToBytes(
					decodeString(""),
					decodeString(""),
					true));
			out.writeInt(duration);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}

		return true;
	}

	public static boolean vibrate(int duration) {
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);

		try {
			conn.reserve();
			MirrorOutputStream out = conn.getMirrorOutput();
			conn.getMirrorInput();

			//
			// No response is expected from this operation.
			//
			out.write(MirrorOutputStream.mirrorTargetToBytes(
					decodeString(""),
					decodeString(""),
					true));
			out.writeInt(duration);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.release();
		}

		return true;
	}

	/**
	 * Each character is XORed with one of five mask characters chosen by its index mod 5, so
	 * indexes 0 and 5 share the same mask. Since XOR undoes itself, applying the routine twice
	 * returns the input.
	 */
	private static String decodeString(String str) {
		char[] array = str.toCharArray();
		int len = array.length;
		int mask = 0;
		int i = 0;

		while (i < len) {
			switch (i % 5) {
			case 0:
				mask = '\\';
				break;
			case 1:
				mask = '/';
				break;
			case 2:
				mask = 't';
				break;
			case 3:
				mask = 'J';
				break;
			default:
				mask = '\f';
				break;
			}

			array[i] = (char) (array[i] ^ mask);
			i++;
		}

		return new String(array);
	}

}
