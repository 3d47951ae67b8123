package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;

/**
 * Contract for a screen element driven by a CursorState handler: it holds a title and an item list
 * with a selected index, takes constraint words, reports visibility, focus and enabled state, and
 * can show a Displayable or scroll.
 */
public interface ScreenComponent {
   void setHandler(CursorState state);

   void setTitle(String title);

   String getTitle();

   void setItems(String[] items);

   String[] getItems();

   int getSelectedIndex();

   boolean applyConstraints(int constraints);

   Display getDisplay();

   void showScreen(Displayable screen, Display display);

   boolean isVisible();

   boolean isFocused();

   boolean isEnabled();

   void setSelectedIndex(int index);

   void scrollTo(int position);
}
