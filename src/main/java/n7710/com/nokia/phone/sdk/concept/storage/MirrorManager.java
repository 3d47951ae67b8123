package n7710.com.nokia.phone.sdk.concept.storage;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class MirrorManager {
	private static MirrorManager instance = null;
	private static MirrorEntry first;
	private static MirrorEntry second;
	private static String target;
	private MEMirrorConnectionPool pool;
	private boolean loaded = false;

	/**
	 *  When set, getInstance() returns the current instance unchanged and refresh() only clears the second entry.
	 */
	public static boolean skipCache = false;

	static {
		target = unscramble("");
		instance = new MirrorManager();
	}

	private MirrorManager() {
		pool = MEMirrorConnectionPool.getInstance();
	}

	public static MirrorManager getInstance() {
		MirrorManager instance = MirrorManager.instance;

		if (!skipCache) {
			if (instance == null) {
				MirrorManager.instance = new MirrorManager();
			}
			instance = MirrorManager.instance;
		}

		return instance;
	}

	public void refresh() {
		boolean skip = MirrorManager.skipCache;

		synchronized (this) {
			int[] vals = new int[0];
			MirrorConnection connection = pool.getConnection(1);
			connection.reserve();

			try {
				MirrorOutputStream output = connection.getMirrorOutput();
				MirrorInputStream input = connection.getMirrorInput();

				// send the request to get it.
				output.write(MirrorOutputStream.mirrorTargetToBytes(target,
						unscramble(""), false));
				output.flush();

				// read the response header, then the values
				input.readResponseHeader();
				vals = input.readIntArray();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			connection.release();

			if (skip) {
				second = null;
			} else if (vals.length > 0) {
				loaded = true;
				first = new MirrorEntry(vals[0], vals[1], 0);
				second = new MirrorEntry(vals[2], vals[3], 0);
			} else {
				loaded = false;
				first = second = null;
			}
		}

		if (PrototypeState.counter != 0)
			MirrorManager.skipCache = !skip;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public MirrorEntry getFirst() {
		return first;
	}

	public MirrorEntry getSecond() {
		return second;
	}

	/** Undoes the XOR mask of a stored string; the mask repeats every five characters. */
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		int i = 0;

		while (i < chars.length) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 11;
				break;
			case 2:
				mask = 61;
				break;
			case 3:
				mask = 6;
				break;
			default:
				mask = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}

		return new String(chars);
	}
}
