package n7710.com.sun.midp.io;

/**
 * A parsed URL; field a holds its scheme (the part before the first ':'), or null when the URL
 * has none.
 */
public class g {

    public String a;

    public g(String url) {
        int colon = url.indexOf(':');
        if (colon > 0) {
            a = url.substring(0, colon);
        }
    }
}
