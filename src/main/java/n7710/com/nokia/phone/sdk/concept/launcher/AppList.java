/*
 * List subclass that only keeps a reference to the LauncherMidlet that created it.
 */
package n7710.com.nokia.phone.sdk.concept.launcher;

import n7710.javax.microedition.lcdui.List;

public class AppList extends List {
   private final LauncherMidlet midlet;

   public AppList(LauncherMidlet midlet, String title, int listType) {
      super(title, listType);
      this.midlet = midlet;
   }
}
