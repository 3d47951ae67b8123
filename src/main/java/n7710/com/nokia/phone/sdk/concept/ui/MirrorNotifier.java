/*
 * Sends one boolean to the mirror side over pooled connection 1. The connection is reserved, a
 * target header from MirrorOutputStream.mirrorTargetToBytes is written, then the value is written
 * and the stream is flushed. Any exception is printed instead of thrown, and the connection is
 * released in the finally block.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class MirrorNotifier {
   public static void sendBooleanToMirror(boolean value) {
      int mode = Device.mode;
      MirrorConnection connection = null;

      try {
         connection = MEMirrorConnectionPool.getInstance().getConnection(1);
         connection.reserve();
         MirrorOutputStream output = connection.getMirrorOutput();
         connection.getMirrorInput();
         output.write(MirrorOutputStream.mirrorTargetToBytes(decode(""), decode(""), true));
         output.writeBoolean(value);
         output.flush();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // In mode 0, release is skipped when getConnection failed and left connection null.
         if (mode == 0) {
            if (connection != null) {
               connection.release();
            }
         } else {
            connection.release();
         }
      }

   }

   // XOR-decodes an obfuscated string with a five-value key cycle
   private static String decode(String text) {
      // Each char is XORed with the key chosen by its index modulo 5, so running the result
      // through again gives back the input, and the length is unchanged.
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;

      while (index < length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 39;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 67;
            break;
         default:
            key = 76;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars);
   }
}
