/*
 * One JVM-wide public static int counter, zero until some code changes it.
 */
package n7710.com.nokia.phone.sdk.prototype.runtime.control;

public class FlowControl {
    public static int counter;
}
