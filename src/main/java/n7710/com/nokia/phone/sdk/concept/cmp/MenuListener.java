/*
 * Callback contract with a single method for objects that receive MenuEvent notifications.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

public interface MenuListener {

  void onMenuEvent(MenuEvent e);
}
