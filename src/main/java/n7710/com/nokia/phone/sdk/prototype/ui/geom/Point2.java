/*
 * Mutable integer point with public x and y fields, made empty, from two coordinates, or by
 * copying another point's values.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.geom;

public class Point2 {
    public int x, y;
    public static int counter;

    public Point2() {}

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2(Point2 p) {
        this.x = p.x;
        this.y = p.y;
    }

    public String toString() {
        // Builds the text by joining the labels returned by xorString with the x and y values.
        return xorString("") + x + xorString("") + y + "";
    }

    // Decodes a string XOR-ed with a five-value key.
    private static String xorString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            // Each character is XOR-ed with the key value picked by its index modulo 5, so the key
            // repeats every five characters, and applying the step twice gives back the input.
            chars[i] ^= (i % 5 == 0 ? 39 : i % 5 == 1 ? 9 : i % 5 == 2 ? 108 : i % 5 == 3 ? 61 : 81);
            i++;
        }
        return new String(chars);
    }
}
