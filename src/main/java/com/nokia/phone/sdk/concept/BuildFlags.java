/*
 * Reports a fixed build setting: isSimulated always returns false.
 */
package com.nokia.phone.sdk.concept;

public class BuildFlags
{

	public BuildFlags()
	{
	}

	public static boolean isSimulated()
	{
		return false;
	}
}
