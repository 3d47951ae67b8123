/*
 * Turns window commands, titles, actions, VM-stop and generic events into byte messages for a
 * shared EventQueue, unless WindowManager takes a window command, action, title or event first.
 * Each send method writes its fields in order through a DataOutputStream into a byte array and
 * enqueues the array. Ints are written as four big-endian bytes and strings through writeUTF, and
 * encoding failures are only logged. The single instance also owns a command and a mirror
 * GatewayDispatcher, which init configures and starts and close stops. Send methods are
 * synchronized, so one instance encodes and enqueues one message at a time.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue;
import n7710.com.nokia.phone.sdk.concept.util.Log;

public class DeviceGateway
{
  private GatewayDispatcher commandChannel;
  private GatewayDispatcher mirrorChannel;
  private EventQueue eventQueue;
  /**
   * Created lazily by getInstance and only while sdkFlag is 0; otherwise getInstance returns
   * whatever is stored, which is null if no instance was made.
   */
  private static DeviceGateway instance = null;
  public static int stateCounter;

  public static synchronized DeviceGateway getInstance()
  {
    if (GatewayConnections.sdkFlag == 0)
    {
      if (instance == null)
      {
        instance = new DeviceGateway();
      }
    }

    return instance;
  }

  private DeviceGateway()
  {

    this.commandChannel = new GatewayDispatcher();
    this.mirrorChannel = new GatewayDispatcher();
    // Fetched once here; every send method enqueues into this same queue.
    this.eventQueue = EventQueue.getInstance();
  }

  public void start()
  {
  }

  /**
   * Each channel gets its port and a channel number, 0 for commands and 1 for mirror, before its
   * start is called.
   */
  public void init(int commandQueuePort, int mirrorQueuePort)
  {
    this.commandChannel.setChannel(commandQueuePort, 0);
    this.mirrorChannel.setChannel(mirrorQueuePort, 1);
    this.commandChannel.start();
    this.mirrorChannel.start();
  }

  public void close()
  {
    // Stops the channels in the reverse of the order init started them.
    this.mirrorChannel.stop();
    this.commandChannel.stop();
  }

  /**
   * Window handling is tried only when windows are visible. With sdkFlag nonzero and windows
   * visible, handled stays true, so the method returns with nothing sent and no WindowManager
   * call. With sdkFlag 0, visible windows and handleWindowCommand returning false, a 16-byte
   * message of 0, 1, command, window is enqueued.
   */
  public synchronized void sendWindowCommand(int command, int window)
  {
    boolean handled = WindowManager.getInstance().hasVisibleWindows();
    if ((GatewayConnections.sdkFlag == 0) && (handled))
    {
      // WindowManager takes the window id first and the command second, the reverse of this
      // method's parameters.
      handled = WindowManager.getInstance().handleWindowCommand(window, command);
    }
    if (handled)
    {
      return;
    }

    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      // Two leading ints, 0 then 1, come before the command fields. sendTitle uses the same pair
      // with 5 as its third int, and sendWindowAction uses 0 then 2.
      encodePhase2.writeInt(0);

      encodePhase2.writeInt(1);

      encodePhase2.writeInt(command);
      encodePhase2.writeInt(window);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendTitle(String text)
  {
    boolean visible = WindowManager.getInstance().hasVisibleWindows();
    // Unlike the other window senders, a nonzero sdkFlag drops the title entirely, whatever the
    // window visibility.
    if (GatewayConnections.sdkFlag != 0)
    {
      return;
    }
    if (visible)
    {
      WindowManager.getInstance().setTitle(text);
      return;
    }

    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(0);

      encodePhase2.writeInt(1);

      encodePhase2.writeInt(5);
      // writeUTF adds a two-byte length ahead of modified UTF-8. A null text, or one over 65535
      // encoded bytes, throws and lands in the catch, so nothing is enqueued.
      encodePhase2.writeUTF(text);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendWindowAction(int action, int id, int clickNum)
  {
    boolean handled = WindowManager.getInstance().hasVisibleWindows();
    if ((GatewayConnections.sdkFlag == 0) && (handled))
    {
      handled = WindowManager.getInstance().handleWindowAction(action, id, clickNum);
    }
    if (handled)
    {
      return;
    }

    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(0);

      // The message is 20 bytes: 0, 2, action, id, clickNum.
      encodePhase2.writeInt(2);

      encodePhase2.writeInt(action);
      encodePhase2.writeInt(id);
      encodePhase2.writeInt(clickNum);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void onWindowChange(int windowId)
  {
  }

  public synchronized void onWindowFocus(int gained)
  {
  }

  /**
   * Sent without consulting WindowManager; the 12-byte message is 0, 4, 3. GatewayService sends it
   * before closing the channels.
   */
  public synchronized void sendVMStop()
  {
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(0);

      encodePhase2.writeInt(4);
      encodePhase2.writeInt(3);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  /**
   * The generic overloads write type and params unchanged, 4 bytes per int. This one gives 20
   * bytes, the two-int form 8 and the four-int form 16.
   */
  public synchronized void sendEvent(int type, int param1, int param2, int param3, int param4)
  {
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(type);

      encodePhase2.writeInt(param1);
      encodePhase2.writeInt(param2);
      encodePhase2.writeInt(param3);
      encodePhase2.writeInt(param4);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendEvent(int type, int param1)
  {
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(type);

      encodePhase2.writeInt(param1);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendEventChecked(int windowId, int type, int coords)
  {
    boolean handled = false;
    // With sdkFlag 0, WindowManager sees coords only for type 3 on a window other than -2. With
    // sdkFlag nonzero, it sees them only for window -2, of any type. With sdkFlag 0, windowId -2
    // and type 3, WindowManager is skipped and the 12 bytes windowId, type, coords are enqueued.
    if (GatewayConnections.sdkFlag == 0)
    {
      if ((windowId != -2) && (type == 3)) {
        handled = WindowManager.getInstance().handleEvent(coords);
      }
    }
    else if (windowId == -2)
    {
      handled = WindowManager.getInstance().handleEvent(coords);
    }
    if (handled)
    {
      return;
    }
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(windowId);
      encodePhase2.writeInt(type);
      encodePhase2.writeInt(coords);
      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendEvent(int type, int param1, int param2, int param3)
  {
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(type);

      encodePhase2.writeInt(param1);
      encodePhase2.writeInt(param2);
      encodePhase2.writeInt(param3);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendEvent(int type, int param1, int param2, String param3, String param4)
  {
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(type);

      encodePhase2.writeInt(param1);
      encodePhase2.writeInt(param2);
      // Each string takes two length bytes plus its modified UTF-8 bytes, placed after the three
      // ints in the order param3, param4.
      encodePhase2.writeUTF(param3);
      encodePhase2.writeUTF(param4);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      Log.warning(decode("") + ioe);
    }
  }

  public synchronized void sendLabeledEvent(int type, int param1, int param2, String pointerLabel)
  {
    try
    {
      ByteArrayOutputStream encodePhase1 = new ByteArrayOutputStream();

      DataOutputStream encodePhase2 = new DataOutputStream(encodePhase1);

      encodePhase2.writeInt(type);

      encodePhase2.writeInt(param1);
      encodePhase2.writeInt(param2);
      encodePhase2.writeUTF(pointerLabel);

      this.eventQueue.enqueue(encodePhase1.toByteArray());
    }
    catch (Exception ioe)
    {
      // Adds the event type to the log line, between two decoded fragments.
      Log.warning(decode("") + type + decode("") + ioe);
    }
  }

  // Unmasks an embedded string with a repeating five-value XOR key.
  private static String decode(String str)
  {
    char[] sd = str.toCharArray();
    int cap = sd.length;

    int k = 0;
    while (k < cap) {
      char c = sd[k];
      // The key index cycles with k % 5, so characters 0 and 5 share the first key value.
      switch (k % 5)
      {
      case 0:
        c ^= 80;
        break;
      case 1:
        c ^= 2;
        break;
      case 2:
        c ^= 107;
        break;
      case 3:
        c ^= 114;
        break;
      default:
        c ^= 126;
      }

      // Written back into the char array, which toCharArray returned as a copy, so str is
      // unchanged.
      sd[(k++)] = c;
    }

    return new String(sd);
  }
}
