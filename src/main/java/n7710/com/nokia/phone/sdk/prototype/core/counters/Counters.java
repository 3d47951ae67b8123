/*
 * One JVM-wide public static int counter, zero until some code changes it.
 */
package n7710.com.nokia.phone.sdk.prototype.core.counters;

public class Counters {
    public static int requestCount;
}
