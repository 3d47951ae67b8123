package n7710.com.nokia.phone.sdk.concept.main;

import n7710.com.nokia.phone.sdk.concept.event.EventDispatcher;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

public class MIDPMain {
    
    private final static String EMPTY = "";
    private static EventDispatcher eventDispatcher;
    static SecurityToken securityToken;
    public static boolean started;
    
    private static void createSecurityToken() {
        securityToken = new SecurityToken(null,
            Permissions.forDomain(null, xorDecode(EMPTY)));
    }
    public static void initSecurityToken(SecurityToken secretToken) {
        securityToken = secretToken;
    }
    private static void ensureEventDispatcher() {
        if (eventDispatcher == null) eventDispatcher = new EventDispatcher();
    }
    public static EventDispatcher getEventDispatcher() {
        ensureEventDispatcher();
        return eventDispatcher;
    }
    public static void releaseResources() {
        eventDispatcher.releaseResources();
    }
    
    private MIDPMain() {
        new LaunchState();
        ensureEventDispatcher();
    }
    
    public static void exitInternal() {
        eventDispatcher.exitInternal();
        eventDispatcher = null;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 111; break;
                case 1:  key = 73;  break;
                case 2:  key = 43;  break;
                case 3:  key = 92;  break;
                default: key = 54;  break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
