/*
 * Holds one process-wide configuration string behind a lazily created singleton and answers yes/no
 * questions by comparing that string with decoded literals. The string lives in a static field, so
 * every caller of getInstance reads and writes the same value. setValue must run before any of the
 * three predicates. Until then the value is null, and each predicate calls a method on it, which
 * throws NullPointerException.
 */
package com.nokia.phone.sdk.concept;

public class DeviceConfig {

    private static DeviceConfig instance = null;

    private static String value;

    private DeviceConfig() {
        // stop instantiation
    }

    public static DeviceConfig getInstance() {
        if (instance == null) {
            instance = new DeviceConfig();
        }
        return instance;
    }

    public void setValue(String phoneConfig) {
        value = phoneConfig;
    }

    public String getValue() {
        return value;
    }

    /**
     * True if the stored value matches the first decoded literal exactly, or if its lowercase form
     * matches the second.
     */
    public boolean isDefaultIgnoreCase() {
        return value.equals(xorDecode("")) ||
                value.toLowerCase().equals(xorDecode(""));
    }

    public boolean isDefaultValue() {
        return value.equals(xorDecode(""));
    }

    public boolean isActive() {
        return value.equals(xorDecode(""));
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String xorDecode(String ciphered) {
        // Each character is XORed with one of five key values chosen by its index modulo 5.
        // Because XOR undoes itself, running a string through twice gives back the input.
        char[] chars = ciphered.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
    
}
