/*
 * Checks and formats text-field input against a constraint word: its low 16 bits pick an input
 * type and bit 0x10000 masks the text. isValidInput sends the input to one checker per type.
 * formatInput builds the display string by masking characters or grouping phone digits, then adds
 * the typed character. drawFormatted passes that string to Text.a for drawing. Device.mode is read
 * throughout, and the rules described here are those that hold when it is 0.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.com.sun.midp.lcdui.Text;
import n7710.com.sun.midp.lcdui.a;
import n7710.com.sun.midp.lcdui.d;
import n7710.javax.microedition.lcdui.Font;
import n7710.javax.microedition.lcdui.Graphics;

public class InputFormatter {
   /**
    * In mode 0, accepts digits, at most one '.', and a '-' only at index 0, while "." and "-."
    * alone are rejected. So "-1.5" and ".5" pass, "1.2.3" fails at its second point and "1-2"
    * fails at its minus.
    */
   private static boolean isDecimalNumber(char[] chars) {
      int mode = Device.mode;
      int length = chars.length;
      if (mode == 0) {
         if (length == 1 && chars[0] == '.') {
            return false;
         }

         if (length == 2 && chars[0] == '-' && chars[1] == '.') {
            return false;
         }
      }

      boolean seenPoint = false;

      for(int index = 0; index < length; ++index) {
         char c = chars[index];
         if (mode != 0) {
            return (c & 1) != 0;
         }

         if (c == '.') {
            if (seenPoint) {
               return false;
            }

            seenPoint = true;
         } else if (c < '0' || c > '9') {
            // only a leading minus sign is allowed
            if (c != '-' || index != 0) {
               return false;
            }
         }
      }

      return true;
   }

   private static boolean acceptAny(char[] chars) {
      return true;
   }

   /**
    * In mode 0, accepts an optional leading '-' followed only by digits: "-42" passes, while "-"
    * alone and "4.2" fail. chars[0] is read without a length check, so empty input must be
    * filtered out first, as the char[] overload of isValidInput does in mode 0.
    */
   private static boolean isInteger(char[] chars) {
      int mode = Device.mode;
      int length = chars.length;
      if (mode != 0) {
         if (chars[0] < '-') {
            return (chars[length] & 1) != 0;
         }

         return true;
      }

      if (length == 1 && chars[0] == '-') {
         return false;
      }

      int index = 0;
      if (chars[0] == '-') {
         ++index;
      }

      for(; index < length; ++index) {
         char c = chars[index];
         if (c < '0' || c > '9') {
            return false;
         }
      }

      return true;
   }

   /**
    * In mode 0, accepts only digits and the characters # * + p w, so "+12p3" passes, "12-3" fails
    * and an empty array passes.
    */
   private static boolean isPhoneChars(char[] chars) {
      int mode = Device.mode;
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char c = chars[index];
         if (mode != 0) {
            return (c & 1) != 0;
         }

         if ((c < '0' || c > '9') && c != '#' && c != '*' && c != '+' && c != 'p' && c != 'w') {
            return false;
         }
      }

      return true;
   }

   private static boolean acceptAll(char[] chars) {
      return true;
   }

   // the constraint type is kept in the low 16 bits
   public static boolean isValidInput(a buffer, int constraints) {
      int mode = Device.mode;
      // In mode 0, input is valid for every type when buffer.c() is 0, before any per-type check
      // runs.
      if (mode == 0 && buffer.c() == 0) {
         return true;
      } else {
         char[] chars = buffer.a();
         int type = constraints & '\uffff';
         if (mode == 0) {
            // Types 0, 1 and 4 accept anything. For example, constraints 0x10002 gives type 2 and
            // the integer check. An unknown type falls back to type 0, which makes the final bit
            // test return false.
            switch(type) {
            case 0:
               return true;
            case 1:
               return acceptAny(chars);
            case 2:
               return isInteger(chars);
            case 3:
               return isPhoneChars(chars);
            case 4:
               return acceptAll(chars);
            case 5:
               return isDecimalNumber(chars);
            default:
               type = 0;
            }
         }

         return (type & 1) != 0;
      }
   }

   /**
    * Works like the buffer overload, except that an unknown type throws IllegalArgumentException
    * here instead of returning false.
    */
   public static boolean isValidInput(char[] chars, int constraints) {
      int mode = Device.mode;
      int value = chars.length;
      if (mode == 0) {
         if (value == 0) {
            return true;
         }

         value = constraints & '\uffff';
      }

      if (mode == 0) {
         switch(value) {
         case 0:
            // Type 0 is turned into 1 so that the closing bit test reports the input as valid.
            value = 1;
            break;
         case 1:
            return acceptAny(chars);
         case 2:
            return isInteger(chars);
         case 3:
            return isPhoneChars(chars);
         case 4:
            return acceptAll(chars);
         case 5:
            return isDecimalNumber(chars);
         default:
            throw new IllegalArgumentException();
         }
      }

      return (value & 1) != 0;
   }

   /**
    * Returns value unchanged; chars is never read.
    */
   public static int passThrough(int value, char[] chars) {
      return value;
   }

   /**
    * Passes updateCursor as false, so phone grouping leaves the caller's cursor object unchanged.
    */
   public static String formatInput(a buffer, char c, int constraints, CursorState state, d cursor) {
      return formatInput(buffer, c, constraints, state, cursor, false);
   }

   /**
    * Builds the display string in a new a. A masked field gets one '*' per character, but for
    * types other than 0 and 2, characters that state.isRevealed approves are shown as they are. An
    * unmasked field gets a copy of the buffer, with phone-type text grouped. The character c is
    * then placed at cursor.e, or appended when cursor is null.
    */
   public static String formatInput(a buffer, char c, int constraints, CursorState state, d cursor, boolean updateCursor) {
      int mode = Device.mode;
      int length = buffer.c();
      a result;
      // the typed character is inserted while this is positive
      int insertion = c;
      // bit 0x10000 marks a masked (password) field
      if ((constraints & 65536) == 65536) {
         result = new a(length + 1);
         int type = constraints & '\uffff';
         if (mode != 0) {
            if (type < length) {
               result.a('*');
               return result.toString();
            }
         } else if (type == 0 || type == 2) {
            for(int index = 0; index < length; ++index) {
               result.a('*');
            }
         } else {
            for(int index = 0; index < length; ++index) {
               if (!state.isRevealed(buffer.b(index))) {
                  result.a('*');
               } else {
                  result.a(buffer.b(index));
               }
            }
         }
      } else {
         // Beyond the buffer length, one slot holds the typed character and three hold the
         // grouping spaces needed by the 11-character case.
         result = new a(length + 1 + 3);
         result.a(buffer.a(), 0, length, 0);
         int type = constraints & '\uffff';
         if (mode != 0) {
            insertion = type;
         } else if (type == 3) {
            // Without updateCursor, the cursor.e shifts below apply to a new d built from the
            // caller's cursor, not to the caller's object.
            if (!updateCursor) {
               cursor = new d(cursor);
            }

            // group the digits of a phone number with spaces
            switch(length) {
            // Each offset is counted after any earlier spaces. 11 characters give groups of 1, 3,
            // 3 and 4, so "15551234567" becomes "1 555 123 4567". Lengths 8 to 10 or 12 and up
            // give 3, 3 and the rest, and lengths 5 to 7 give 3 and the rest. cursor.e moves up by
            // one for each space placed before it, so it stays on the same character.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               break;
            case 5:
            case 6:
            case 7:
               result.a(3, ' ');
               if (cursor.e > 3) {
                  ++cursor.e;
               }
               break;
            case 11:
               result.a(1, ' ');
               if (cursor.e > 1) {
                  ++cursor.e;
               }

               result.a(5, ' ');
               if (cursor.e > 5) {
                  ++cursor.e;
               }

               result.a(9, ' ');
               if (cursor.e > 9) {
                  ++cursor.e;
               }
               break;
            default:
               result.a(3, ' ');
               if (cursor.e > 3) {
                  ++cursor.e;
               }

               result.a(7, ' ');
               if (cursor.e > 7) {
                  ++cursor.e;
               }
            }
         }
      }

      // In mode 0 insertion holds the char c, so it is positive for any c except '\0', which
      // therefore means no typed character.
      if (insertion > 0) {
         if (result == null) {
            result = new a(buffer.c() + 1);
         }

         if (cursor != null) {
            result.a(cursor.e, c);
            if (mode != 0) {
               result.a(c);
            }
         } else {
            result.a(c);
         }
      }

      if (result == null) {
         result = buffer;
      }

      return result.toString();
   }

   /**
    * For the phone type, cursor.f is set to 0 and cursor.e is saved. The text is then formatted
    * with updateCursor true, so Text.a sees cursor.e shifted past the grouping spaces.
    */
   public static void drawFormatted(a buffer, char c, int constraints, CursorState state, Font font, Graphics graphics, int x, int y, int width, int height, d cursor) {
      int savedIndex = cursor.e;
      int type = constraints & '\uffff';
      if (Device.mode == 0) {
         if (type == 3) {
            type = cursor.e;
            savedIndex = type;
            cursor.f = 0;
         }
      } else {
         savedIndex = type;
         cursor.f = 0;
      }

      String text = formatInput(buffer, c, constraints, state, cursor, true);
      Text.a(text, font, graphics, x, y, width, height, cursor);
      // Restoring the saved value keeps the grouping shift of cursor.e from lasting beyond this
      // draw.
      if ((constraints & '\uffff') == 3) {
         cursor.e = savedIndex;
      }

   }
}
