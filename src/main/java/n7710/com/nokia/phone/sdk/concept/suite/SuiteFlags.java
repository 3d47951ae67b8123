/*
 * Holds one public static boolean, altFlow, shared by all its users and false until set.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

public class SuiteFlags {
    public static boolean altFlow;
}
