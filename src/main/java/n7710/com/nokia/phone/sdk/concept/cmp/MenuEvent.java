/*
 * Carries a menu open or close notification as a standard event that also keeps its target and an
 * int type code. describe() builds its text by running each piece through a private character-wise
 * XOR routine and joining the results with the target's string form.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.util.EventObject;

public class MenuEvent extends EventObject {

  public final static int TYPE_OPEN             = 1;
  public final static int TYPE_CLOSE             = 2;
  Object     target;

  int      type;

  public MenuEvent(Object target, int type) {
    super(target);
    this.target = target;
    this.type = type;
  }

  public Object getTarget() {
    return target;
  }

  public int getType() {
    return type;
  }

  public String describe() {
    String prefix = unscramble("");
    String res;
    // Any type other than TYPE_OPEN or TYPE_CLOSE falls to the default text.
    switch (type) {
      case TYPE_OPEN:
        res = unscramble("");
        break;
      case TYPE_CLOSE:
        res = unscramble("");
        break;
      default: res = unscramble("");
    }

    return new StringBuffer().append(prefix).append(unscramble("")).append(target).append(unscramble("")).append(res).toString();

  }

  // XORs each character with a repeating five-value key
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key is chosen by i % 5, so the pattern repeats every five characters. XOR is its own
      // inverse, so applying this twice returns the input, and an empty input gives an empty
      // string.
      switch (i % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
  
}
