/*
 * Holds a suite file name with a derived name and a label, and builds the entry list for a path.
 */
package n7710.com.nokia.phone.sdk.concept.launcher;

import java.io.IOException;
import java.util.Vector;

class SuiteEntry {
   String fileName;
   String strippedName;
   String label;

   SuiteEntry(String fileName, String strippedName) {
      this.fileName = fileName;
      this.strippedName = strippedName;
      // label starts equal to strippedName.
      this.label = strippedName;
   }

   /**
    * Returns a Vector with at most one entry. At flagLevel 0 a path without the expected suffix
    * gives an empty Vector; otherwise exactly three characters are dropped, so a 10-character path
    * keeps its first 7 before the new suffix. At a nonzero flagLevel the path is used unchanged
    * for both names.
    */
   static Vector entriesFor(String path) throws IOException {
      int level = LauncherMidlet.flagLevel;
      Vector entries = new Vector();
      String strippedName = path;
      if (level == 0) {
         if (!strippedName.endsWith(unscramble(""))) {
            return entries;
         }

         // swap the three-character suffix for the other one
         strippedName = path.substring(0, path.length() - 3) + unscramble("");
      }

      entries.addElement(new SuiteEntry(path, strippedName));
      return entries;
   }

   // XORs every character with a repeating five-value key
   private static String unscramble(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;

      while (index < length) {
         int key;
         // Keys repeat every five characters as 50, 4, 35, 40, 48.
         switch(index % 5) {
         case 0:
            key = 50;
            break;
         case 1:
            key = 4;
            break;
         case 2:
            key = 35;
            break;
         case 3:
            key = 40;
            break;
         default:
            key = 48;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars);
   }
}
