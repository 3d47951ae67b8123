/*
 * Supplies a GatewayConnections subclass as a lazily built singleton whose key, alternate key and
 * suffix strings come from the local XOR decode.
 */
package com.nokia.phone.sdk.concept.gateway;

public class MEMirrorConnectionPool extends GatewayConnections
{
  private static MEMirrorConnectionPool instance = null;
  public static boolean poolFlag;

  public static synchronized MEMirrorConnectionPool getInstance()
  {
    if (instance == null) {
      instance = new MEMirrorConnectionPool();
      // createConnections runs once, inside the class lock, before any caller receives the
      // instance.
      instance.createConnections();
    }
    return instance;
  }

  private MEMirrorConnectionPool()
  {
  }

  protected String getKey()
  {
    return decode("");
  }

  protected String getAltKey()
  {
    return decode("");
  }

  protected String getSuffix()
  {
    return decode("");
  }

  // Unmasks an embedded string with a repeating five-value XOR key.
  private static String decode(String str)
  {
    char[] sd = str.toCharArray();
    int cap = sd.length;

    int k = 0;
    while (k < cap) {
      char c = sd[k];
      // These key values differ from DeviceGateway's, so a string masked for one class decodes
      // differently in the other.
      switch (k % 5)
      {
      case 0:
        c ^= 121;
        break;
      case 1:
        c ^= 73;
        break;
      case 2:
        c ^= 11;
        break;
      case 3:
        c ^= 113;
        break;
      default:
        c ^= 64;
      }

      sd[(k++)] = c;
    }
    return new String(sd);
  }
}
