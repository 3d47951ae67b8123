/*
 * Hands out one shared NCFBridge, created lazily with a BridgeStateListener attached, when a
 * system-property check at class load enabled it. The enabled flag never changes after class
 * initialisation, so when it is false getBridge always returns null.
 */
package n7710.com.nokia.phone.sdk.concept.util.bridge;

import com.nokia.phone.tool.ncf.bridge.NCFBridge;

public class BridgeHolder
{
	private static NCFBridge bridge = null;
	private static boolean enabled = false;

	public static boolean bypass = false;

	static
	{
		// Runs once at class load; getProperty returns its default argument when the property is
		// unset, so equals always has a non-null receiver.
		enabled = System.getProperty(
			decodeString(""),
			decodeString("")
		).equals(decodeString(""));
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static synchronized NCFBridge getBridge()
	{
		if (enabled)
		{
			// With bypass set, the current bridge is returned as is, null if none was made yet,
			// and no bridge is created.
			if (bypass)
			{
				return bridge;
			}
			if (bridge == null)
			{
				String s = System.getProperty(decodeString(""));
				bridge = new NCFBridge(s);
				bridge.addStateListener(new BridgeStateListener());
			}
		}
		return bridge;
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(String decodedString)
	{
		// Each char is XORed with one of five keys chosen by its index modulo 5, so a second pass
		// restores the input.
		char[] encodedChar = decodedString.toCharArray();
		int i = 0;
		while (i < encodedChar.length)
		{
			int key=0;
			switch (i % 5)
			{
			case 0:
				key = 0x4f;
				break;

			case 1:
				key = 0x47;
				break;

			case 2:
				key = 2;
				break;

			case 3:
				key = 52;
				break;

			default:
				key = 13;
				break;
			}
			encodedChar[i] = (char) (encodedChar[i] ^ key);
			i++;
		}
		return new String(encodedChar);
	};
}
