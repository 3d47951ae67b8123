package n7710.com.nokia.phone.sdk.concept.storage;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import n7710.com.sun.midp.io.j2me.storage.File;
import n7710.com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.security.SecurityToken;

public class StorageIndex {
	private static java.util.Hashtable entries;

	private static String suffix;

	private static boolean loaded;

	private static SecurityToken token;

	static {
		entries = new Hashtable();
		loaded = false;
		suffix = unscramble("");
	}

	public static void setToken(SecurityToken sectoken) {
		token = sectoken;
	}

	static public void loadIndex() {
		try {
			parseIndex();
		} catch (IOException ioe) {
		}

		loaded = true;
	}

	static private Vector readLines() {
		boolean skipCache = MirrorManager.skipCache;
		Vector lines = new Vector();

		try {
			RandomAccessStream ras = new RandomAccessStream(token);

			ras.a(File.a() + suffix, 1);
			try {
				DataInputStream dis = ras.t();

				while (true) {
					try {
						// Read A line.
						String s = dis.readUTF();

						if (s == null) {
							break;
						}
						lines.addElement(s);
					} catch (EOFException eofe) {
						break;
					}

					if (skipCache) {
						break;
					}
				}
			} finally {
				ras.e();
			}
		} catch (IOException ioe) {
		}

		return lines;
	}

	static private void parseIndex() throws IOException {
		Enumeration e = readLines().elements();

		while (e.hasMoreElements()) {
			String line = (String) e.nextElement();
			int pos = line.indexOf("");

			if (pos == -1) {
				continue;
			}

			String fullpath = line.substring(0, pos);
			int pos2 = fullpath.indexOf("");
			String fullPackageName = line.substring(0, pos2);

			fullpath = fullpath.substring(pos2 + 1);
			fullpath = fullpath.substring(fullpath.indexOf("") + 1);
			String jarID = fullpath;
			Integer jid = Integer.valueOf(jarID);

			entries.put(jid, fullPackageName);

			if (MirrorManager.skipCache) {
				break;
			}
		}
	}

	/**
	 *  Reloads the index and checks that the id is not in it yet.
	 *
	 * @param packageName
	 * @param recId 
	 * @throws IOException if the id is already in the index
	 */
	static public void ensureAbsent(String packageName, int recId)
			throws IOException {
		loadIndex();

		if (entries.containsKey(new Integer(recId))) {
			throw new IOException(
					unscramble("")
							+ recId
							+ unscramble(""));
		}
	}

	/** Undoes the XOR mask of a stored string; the mask repeats every five characters. */
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		int i = 0;

		while (i < chars.length) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 6;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 60;
				break;
			default:
				mask = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}

		return new String(chars);
	}
}
