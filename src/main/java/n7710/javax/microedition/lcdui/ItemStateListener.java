/*
 * Callback that is told which item's state has changed.
 */
package n7710.javax.microedition.lcdui;

public interface ItemStateListener {
    void itemStateChanged (Item item);
}
