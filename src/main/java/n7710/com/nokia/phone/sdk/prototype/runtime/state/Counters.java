/*
 * One JVM-wide public static int, setupOK, zero until some code sets it.
 */
package n7710.com.nokia.phone.sdk.prototype.runtime.state;

public class Counters {
    public static int setupOK;
}
