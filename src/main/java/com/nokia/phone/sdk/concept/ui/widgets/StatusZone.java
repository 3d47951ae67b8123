/*
 * Sends status-zone updates over mirror connection 1 from the shared pool: each method reserves
 * that connection, writes a target header, then at most one payload (a UTF string, an int, a
 * boolean or an image handle), flushes and releases the connection in a finally block. Headers for
 * title, indicator and visibility are built once in the static initializer; the other methods
 * rebuild theirs on every call. Status text is sent in two steps: setStatusText stores it and
 * sendStatusText writes it. Any exception during a send is printed and swallowed, so callers never
 * see a failed send.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.ImageCache2;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class StatusZone {
	
	/**
	 * Base target name that every header is built from; the static initializer sets it first,
	 * before the three cached headers that need it.
	 */
	private static String mirrorTarget;
	/**
	 * Header bytes built once and reused by setTitle, unlike the per-call headers in the other
	 * methods.
	 */
	private static byte[] titleTarget;
	private static byte[] indicatorTarget;
	private static byte[] visibleTarget;
	
	/**
	 * Text kept between setStatusText and sendStatusText; it starts as an empty string, so
	 * sendStatusText never writes null unless null was stored.
	 */
	private static String statusText;
	
	/**
	 * Only stores the text; nothing reaches the connection until sendStatusText runs.
	 */
	public static void setStatusText(String text) {
		StatusZone.statusText = text;
	}

	/**
	 * In mode 0 a null title becomes an empty string before writeUTF; in other modes the value is
	 * passed on unchanged.
	 */
	public static void paintTitle(String title) {
		String _title = title;
		if (Widget.mode == 0) {
			_title = (_title != null) ? _title : "";
		}
		final String __title = _title;
					
		// The reserve and release pair brackets the whole write, and release in finally frees the
		// connection even when a write throws.
		final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			final MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
			ms.writeUTF(__title);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
		
	}
	
	/**
	 * Writes the code as an int after a freshly built header.
	 */
	public static void setStatusCode(int code) {
		final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			final MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
			ms.writeInt(code);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}
	
	public static void sendStatusText() {
		final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			final MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
			ms.writeUTF(StatusZone.statusText);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}

	/**
	 * The icon is picked with fallbacks: image 1, then in mode 0 image 2, then in mode 0 a new
	 * GDIImage(-1). So in mode 0 something is always sent, and in other modes nothing is sent when
	 * image 1 is absent.
	 */
	public static void showStatusIcon() {
		GDIImage icon = ImageCache2.getImage(1);
		boolean sav = (Widget.mode == 0);
		if (sav) {
			if (icon == null) {
				icon = ImageCache2.getImage(2);
			}
		}
		if (sav) {
			if (icon == null) {
				icon = new GDIImage(-1);
			}
		}
		if (icon != null) {
			final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
			mc.reserve();
			try {
				final MirrorOutputStream ms = mc.getMirrorOutput();
				ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
				// Only the image handle goes over the stream, not the pixel data.
				ms.writeInt(icon.getHandle());
				ms.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mc.release();
			}
		}
	}
	
	/**
	 * Writes the header with no payload, so the target itself carries the whole command.
	 */
	public static void clearStatus() {
		final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			final MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}
	
	public static void sendMessage(String message) {
		final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			final MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
			ms.writeUTF(message);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}

	/**
	 * Like clearStatus, this sends a header with no payload.
	 */
	public static void hideStatus() {
		final MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			final MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(MirrorOutputStream.mirrorTargetToBytes(
						StatusZone.mirrorTarget, StatusZone.decode(""), true));
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}
	
	/**
	 * Same null-to-empty rule as paintTitle, but it writes the cached titleTarget header instead
	 * of building one.
	 */
	public static void setTitle(String title) {
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			
			String s = title;
			if (Widget.mode == 0) {
				s = (s != null) ? s : "";
			}
			
			MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(StatusZone.titleTarget);
			ms.writeUTF(s);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}
	
	/**
	 * Sends the index as an int after the cached indicatorTarget header.
	 */
	public static void setIndicator(int idx) {
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(StatusZone.indicatorTarget);
			ms.writeInt(idx);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}
	
	/**
	 * Sends the flag with writeBoolean after the cached visibleTarget header.
	 */
	public static void setVisible(boolean v) {
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			MirrorOutputStream ms = mc.getMirrorOutput();
			ms.write(StatusZone.visibleTarget);
			ms.writeBoolean(v);
			ms.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}
	
	static {
		// Order matters here: mirrorTarget must be assigned before the three headers, because each
		// header is built from it.
		mirrorTarget = StatusZone.decode("");
		titleTarget = MirrorOutputStream.mirrorTargetToBytes(
									StatusZone.mirrorTarget, StatusZone.decode(""), true);
		indicatorTarget = MirrorOutputStream.mirrorTargetToBytes(
									StatusZone.mirrorTarget, StatusZone.decode(""), true);
		visibleTarget = MirrorOutputStream.mirrorTargetToBytes(
									StatusZone.mirrorTarget, StatusZone.decode(""), true);
		statusText = "";
	}
	
	/**
	 * XORs each character with a key that repeats every five positions, chosen by index mod 5, and
	 * returns a new string; an empty input returns an empty result.
	 */
	private static String decode(String s) {
		char[] x = s.toCharArray();
		final int len = x.length;
		int c = 0;
		while (c < len) {
			x[c] ^= (c % 5 == 0) ? 119
					: (c % 5 == 1) ? 7
					: (c % 5 == 2) ? 83
					: (c % 5 == 3) ? 24
					: 6;
			c++;
		}
		return new String(x);
	}
}
