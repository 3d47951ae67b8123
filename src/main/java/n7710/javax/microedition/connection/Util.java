package n7710.javax.microedition.connection;

import java.io.IOException;

// implementation specific utility methods
    public class Util {
private Util() {
}

/**
 * Registers a connection class under a name and an alias. Does nothing
 * in this implementation.
 */
    public static void register(String name, String alias, String connClass) throws ClassNotFoundException, IOException {
}

/**
 * @return always true
 */
    public static boolean isSupported(String protocol) {
return true;
}

/**
 * @return always null
 */
    public static String resolveAlias(String name) {
return null;
}

/**
 * @return always null
 */
    public static String resolveName(String name) {
return null;
}

/**
 * Splits the comma-separated list of allowed names. No list is set,
 * so an empty array is returned.
 */
public static String[] getAllowedNames(boolean includes) {
int length, pos, next, seq;
String[] names;
String allowedNames;
boolean deviceSpecifics;

allowedNames = null;
deviceSpecifics = ConnectionException.restricted;

	if (allowedNames==null) {
		return new String[0];
	}

	names=null;

	if (!deviceSpecifics) {
		length = 0;
		pos = 0;
		// count the number of different names
		do {
			pos = allowedNames.indexOf(',', pos + 1);
			++length;
		} while (pos > 0);

		names = new String[length];

		// split string into individual names
		pos = 0;
		for (seq = 0; seq < length; seq++) {
			next = allowedNames.indexOf(',', pos);
			if (next > 0) {
				names[seq] = allowedNames.substring(pos, next);
				} else {
				names[seq] = allowedNames.substring(pos);
			}
			pos = next+1;
		}
	}
	return names;
	}

/**
 * @return always 0
 */
	public static long lookupLong(String propName, long defaultValue)
	throws ClassNotFoundException, ConnectionException {
	return 0;
}
}
