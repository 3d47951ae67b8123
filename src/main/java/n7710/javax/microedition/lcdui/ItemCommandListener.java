/*
 * Callback that receives a command invoked on a specific item.
 */
package n7710.javax.microedition.lcdui;

public interface ItemCommandListener {
    void commandAction (Command command, Item item);
}
