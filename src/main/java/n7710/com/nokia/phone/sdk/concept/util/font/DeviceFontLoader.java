/*
 * Reads a DeviceFont either from a URL or from raw bytes.
 */
package n7710.com.nokia.phone.sdk.concept.util.font;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

public interface DeviceFontLoader extends Protection {
    DeviceFont loadFont(String url);

    DeviceFont loadFont(byte[] data);
}
