/*
 * Builds IOExceptions that pair a byte error code with an ErrorInfo. The two-argument constructor
 * takes its message from describeCode, and the three-argument one uses the caller's message. Both
 * keep info and code for getInfo and getErrorCode. Each constructor also increments one of two
 * static counters, but only when the other counter is already nonzero: the first bumps
 * Randomizer.count when errorCount is nonzero, and the second bumps errorCount when
 * Randomizer.count is nonzero.
 */
package n7710.javax.microedition.errors;

import java.io.IOException;

import n7710.com.nokia.phone.sdk.prototype.core.util.Randomizer;

/**
 * I/O failure that carries an error code and the {@link ErrorInfo}
 * it belongs to.
 */
public class ErrorCodeException extends IOException {

    /**
     * Stored as given. Neither constructor checks for null, so getInfo can return null.
     */
    private ErrorInfo info;
    private byte errorCode;

    /**
     * Codes 1 to 14 each have their own case in describeCode. Any other byte is still accepted but
     * takes the default branch.
     */
    public static final byte ERROR_CODE_1 = (byte) 1;
    public static final byte ERROR_CODE_2 = (byte) 2;
    public static final byte ERROR_CODE_3 = (byte) 3;
    public static final byte ERROR_CODE_4 = (byte) 4;
    public static final byte ERROR_CODE_5 = (byte) 5;
    public static final byte ERROR_CODE_6 = (byte) 6;
    public static final byte ERROR_CODE_7 = (byte) 7;
    public static final byte ERROR_CODE_8 = (byte) 8;
    public static final byte ERROR_CODE_9 = (byte) 9;
    public static final byte ERROR_CODE_10 = (byte) 10;
    public static final byte ERROR_CODE_11 = (byte) 11;
    public static final byte ERROR_CODE_12 = (byte) 12;
    public static final byte ERROR_CODE_13 = (byte) 13;
    public static final byte ERROR_CODE_14 = (byte) 14;

    /**
     * Static, so it is shared by all instances. It is incremented only by the three-argument
     * constructor.
     */
    public static int errorCount;

    public ErrorCodeException(ErrorInfo info, byte errorCode) {
        // describeCode runs before the fields are set, because super must be called first. It
        // depends only on the code argument.
        super(describeCode(errorCode));
        this.info = info;
        this.errorCode = errorCode;

        if (errorCount != 0) {
            Randomizer.count++;
        }
    }

    public ErrorCodeException(String msg, ErrorInfo info, byte errorCode) {
        super(msg);
        this.info = info;
        this.errorCode = errorCode;

        if (Randomizer.count != 0) {
            errorCount++;
        }
    }

    public ErrorInfo getInfo() {
        return info;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    /**
     * Takes an int, so the byte code widens with its sign. For example, (byte) 200 arrives as -56
     * and goes to the default branch, which appends the number after a fixed prefix.
     */
    static String describeCode(int code) {
        switch (code) {
            case ERROR_CODE_1:
                return decode("");
            case ERROR_CODE_2:
                return decode("");
            case ERROR_CODE_3:
                return decode("");
            case ERROR_CODE_4:
                return decode("");
            case ERROR_CODE_5:
                return decode("");
            case ERROR_CODE_6:
                return decode("");
            case ERROR_CODE_7:
                return decode("");
            case ERROR_CODE_8:
                return decode("");
            case ERROR_CODE_9:
                return decode("");
            case ERROR_CODE_10:
                return decode("");
            case ERROR_CODE_11:
                return decode("");
            case ERROR_CODE_12:
                return decode("");
            case ERROR_CODE_13:
                return decode("");
            case ERROR_CODE_14:
                return decode("");
            default:
                return new StringBuffer().append(decode("")).append(code).append("")
                        .toString();
        }
    }

    // reverses the XOR obfuscation of the message strings
    private static String decode(String s) {
        // XORs each char with a key chosen by its index mod 5, so index 7 uses key 72. Applying
        // the method twice returns the original input.
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 112;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        return new String(cs);
    }
	
}
