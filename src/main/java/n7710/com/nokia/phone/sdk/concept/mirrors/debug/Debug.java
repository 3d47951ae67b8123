/*
 * Writes a whole byte array to standard output, with no offset or length handling.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.debug;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class Debug implements Protection
{
	public Debug()
	{}

	public static void writeOut(byte[] bytes)
	{
		System.out.write(bytes, 0, bytes.length);
	}
}
