/*
 * Lazily creates and caches one Skin2, located by class name at run time, and hands it to every
 * Layout, Panel and TextImageItem.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

public class SkinFactory {

    /**
     * TextImageItem.SizeChanged sets this to true when PrototypeState.stateCounter is nonzero.
     */
    public static boolean switchFlag = false;

    private static Skin2 instance;

    public static Skin2 getInstance() {
        if (instance == null) {
            Class class1 = null;
            try {
                class1 = Class.forName(decode(""));
            } catch (Exception _ex) {

            }
            // A successful second lookup overwrites the first, so the second name wins when both
            // load; if it fails, the earlier result is kept.
            try {
                class1 = Class.forName(decode(""));
            } catch (Exception _ex) {

            }
            if (class1 == null) {
                throw new RuntimeException(decode(""));
            }
            // newInstance needs an accessible no-argument constructor. A class that is not a Skin2
            // fails the cast and is reported the same way, and any failure leaves instance null,
            // so the next call tries again.
            try {
                instance = (Skin2) class1.newInstance();
            } catch (Exception _ex) {
                throw new RuntimeException(decode(""));
            }
        }
        return instance;
    }

    // XORs every character with a repeating five-value key
    private static String decode(String s) {
        char[] ac = s.toCharArray();
        char c;
        int key;
        int i = 0;
        while (i < ac.length) {
            c = ac[i];
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;

                case 1:
                    key = 73;
                    break;

                case 2:
                    key = 123;
                    break;

                case 3:
                    key = 53;
                    break;

                default:
                    key = 8;
                    break;
            }
            ac[i] = (char) (c ^ key);
            i++;
        }

        return new String(ac);
    }
}
