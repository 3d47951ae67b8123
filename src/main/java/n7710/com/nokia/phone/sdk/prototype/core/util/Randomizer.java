/*
 * One JVM-wide public static int counter, zero until some code changes it.
 */
package n7710.com.nokia.phone.sdk.prototype.core.util;

public class Randomizer {
    public static int count;
}
