/*
 * Looks up fonts by name and releases all of them on cleanAll.
 */
package n7710.com.nokia.phone.sdk.concept.util.font;

public interface DeviceFontProvider {

    DeviceFont getFont(String name);

    void cleanAll();

}
