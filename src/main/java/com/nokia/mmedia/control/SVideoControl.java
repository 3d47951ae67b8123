/*
 * Implements VideoControl for a simulated player, sending most operations as requests over a
 * pooled mirror connection. The constructor looks up the player and asks the static MMCreator for
 * a frame image and an interceptor, so setMMCreator must be called before any instance is built.
 * initDisplayMode must run once before most display calls. It sends the mode, registers the
 * interceptor as a player listener, and targets it at a new frame item or the given Canvas. Each
 * remote call reserves connection 1, writes a header, the player id and its arguments, reads the
 * reply header and releases the connection in finally.
 */
package com.nokia.mmedia.control;

import n7710.com.nokia.mmedia.MMAConfigAccess;
import n7710.com.nokia.mmedia.PlayerTable;
import n7710.com.nokia.mmedia.SimulatorPlayer;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import n7710.javax.microedition.lcdui.Canvas;
import n7710.javax.microedition.lcdui.Image;
import n7710.javax.microedition.lcdui.Item;
import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.PlayerListener;
import n7710.javax.microedition.media.control.VideoControl;

public class SVideoControl implements VideoControl
{
  /**
   * Shared by all instances; read by the constructor and by initDisplayMode in mode 0, so it must
   * be set before either runs.
   */
  static MMCreator creator;
  protected int playerId;
  protected static final String EMPTY = "";
  protected UIInterceptor interceptor;  
  protected Image frameImage;
  /**
   * Holds -1 until initDisplayMode has passed its argument checks, then holds 0 or 1;
   * checkInitialized and initDisplayMode both test for -1.
   */
  protected int displayMode;
  /**
   * Kept only locally and never sent remotely; setDisplayLocation writes it in mode 1, and
   * setDisplayFullScreen zeroes or restores it.
   */
  protected int displayX;
  protected int displayY;
  protected boolean fullScreen;
  protected SimulatorPlayer player;
  /**
   * Written when full screen is entered and copied back when it is left; holds 0 if full screen is
   * left without having been entered.
   */
  private int savedX;
  private int savedY;
  /**
   * Filled from the current config on every getSnapshot call and used there when the caller passes
   * a null type.
   */
  private String defaultSnapshotDir;

  /**
   * Stores the factory only while none is set, so the first non-null factory stays for the life of
   * the class and later calls are ignored.
   */
  public static final void setMMCreator(MMCreator voic) {
	 if (creator == null) creator = voic;
  }

  public UIInterceptor getInterceptor() {
    return this.interceptor;
  }

  /**
   * The player must already be registered under ppid. The frame image is made first because the
   * interceptor is built around it. With no factory set, the creator call throws
   * NullPointerException.
   */
  public SVideoControl(int ppid) {
    playerId = ppid;
    this.displayMode=-1;
    this.player = PlayerTable.getInstance().getPlayer(playerId);
    this.frameImage = creator.createVideoFrameImage(this.playerId, new ControlUtil());
    this.interceptor = creator.createLCDUIInterceptor(frameImage, this, new ControlUtil());
  }

  /**
   * Throws IllegalStateException while displayMode is still -1, so every guarded method fails
   * until initDisplayMode has run.
   */
  private void checkInitialized()
  {
    if (this.displayMode == -1)
      throw new IllegalStateException(decrypt(""));
  }

  /**
   * Mode 0 returns a new frame Item; mode 1 needs a Canvas in p_o and returns null. A second call
   * throws IllegalStateException. The mode is sent remotely before local state changes, and a
   * failed request is only printed, so local setup still goes ahead.
   */
  public synchronized Object initDisplayMode(int p_key, Object p_o)
  {
    Item locItem = null;
    if (this.displayMode != -1)
      throw new IllegalStateException(decrypt(""));
    if ((p_key != 1) && (p_key != 0))
      throw new IllegalArgumentException(decrypt(""));
    // Rejecting a non-Canvas here, before the request, means no remote mode change is sent for a
    // target that cannot be used.
    if (p_key == 1) if (!(p_o instanceof Canvas))
      throw new IllegalArgumentException(decrypt(""));

    MirrorConnection localMirrorConnection = null;
    try
    {
      localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
      localMirrorConnection.reserve();
      MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
      MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
      localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
      localMirrorOutputStream.writeInt(playerId);
      localMirrorOutputStream.writeInt(p_key); // display mode
      localMirrorOutputStream.writeInt(0);
      localMirrorOutputStream.writeInt(0);
      localMirrorOutputStream.writeInt(0);
      localMirrorOutputStream.writeInt(0);
      localMirrorOutputStream.flush();
      localMirrorInputStream.readResponseHeader();
      // A remote error becomes a RuntimeException so that the catch below handles it together with
      // stream failures; the same pattern follows in every remote call.
      if (localMirrorInputStream.isError())
        throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
    } catch (Exception exc) {
        System.out.println(decrypt(""));
        System.out.flush();
        exc.printStackTrace();
    } finally {
        // Runs on every path so the pooled connection is freed for the next request.
        localMirrorConnection.release();
    }

    // Reached even when the remote request failed, because that exception was caught above.
    this.displayMode = p_key;
    // The cast means the creator must return an interceptor that is also a PlayerListener, or this
    // throws ClassCastException.
    this.player.addPlayerListener((PlayerListener)this.interceptor);
    if (p_key == 0) {
        // Mode 0: the item wraps the frame image, becomes the interceptor's target and is made
        // visible at once; the same item is returned.
        locItem = creator.createVideoFrameItem(this.frameImage, new ControlUtil());
        this.interceptor.notifyTargetChange(locItem);
        this.setVisible(true);
    } else if (p_key == 1) {
        if (p_o == null) throw new IllegalArgumentException(decrypt(""));
        if (!(p_o instanceof Canvas)) throw new IllegalArgumentException(decrypt(""));
        if (p_o == null) System.out.println(decrypt(""));
        if (p_o == null) System.out.println(decrypt(""));
        if (p_o == null) throw new IllegalArgumentException(decrypt(""));
        // Mode 1: the Canvas itself becomes the target, and visibility is left as the interceptor
        // has it.
        this.interceptor.notifyTargetChange(p_o);
    }
    return locItem;
  }

  /**
   * After the initialization check, only mode 1 stores the location; in mode 0 the call has no
   * effect.
   */
  public synchronized void setDisplayLocation(int paramInt1, int paramInt2)
  {
    checkInitialized();
    if (this.displayMode != 1) return;
    this.displayX = paramInt1;
    this.displayY = paramInt2;
  }

  /**
   * Returns the local value, 0 until a location is set or after full screen is entered.
   */
  public synchronized int getDisplayX()
  {
    return displayX;
  }

  public synchronized int getDisplayY()
  {
    return displayY;
  }

  /**
   * Does nothing beyond the check when no interceptor exists; in mode 0, initDisplayMode calls
   * this with true.
   */
  public synchronized void setVisible(boolean paramBoolean)
  {
    checkInitialized();
    if (this.interceptor == null) return;
    this.interceptor.setVisible(paramBoolean);
  }

  /**
   * Both sizes must be at least 1, checked after initialization. The size is only sent remotely
   * and not stored here; a failed request is printed and not thrown.
   */
  public synchronized void setDisplaySize(int paramInt1, int paramInt2) throws MediaException
  {
      checkInitialized();
      if (paramInt1 < 1) throw new IllegalArgumentException(decrypt(""));
      if (paramInt2 < 1) throw new IllegalArgumentException(decrypt(""));
      
      MirrorConnection localMirrorConnection = null;
      try {
          localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
          localMirrorConnection.reserve();
          MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
          MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
          localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
          localMirrorOutputStream.writeInt(playerId);
          localMirrorOutputStream.writeInt(paramInt1);
          localMirrorOutputStream.writeInt(paramInt2);
          localMirrorOutputStream.flush();
          localMirrorInputStream.readResponseHeader();
          if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
      }
      catch (Exception localException) {
          System.out.println(decrypt(""));
          System.out.flush();
          localException.printStackTrace();
      }
      finally {
          localMirrorConnection.release();
      }
  }

  /**
   * Entering saves the location and moves it to 0,0; leaving restores it. Example: at (10,20),
   * true gives (0,0) and false then gives (10,20). Calling true twice saves (0,0) the second time,
   * so a later false restores (0,0).
   */
  public synchronized void setDisplayFullScreen(boolean paramBoolean) throws MediaException
  {
    checkInitialized();
    if (paramBoolean) {
      this.savedX = this.displayX;
      this.savedY = this.displayY;
      this.displayX = 0;
      this.displayY = 0;
    } else {
      this.displayX = this.savedX;
      this.displayY = this.savedY;
    }

    // The local coordinates have already changed at this point; with no interceptor, only the
    // remote request is skipped.
    if (this.interceptor == null) return;

    MirrorConnection localMirrorConnection = null;
    try {
        localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        localMirrorConnection.reserve();
        MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
        MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
        localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
        localMirrorOutputStream.writeInt(playerId);
        localMirrorOutputStream.writeBoolean(paramBoolean);
        
        // Every value from getFullScreenCoords is written in order after the flag, so the
        // request's length follows that array's length.
        int[] ints = this.interceptor.getFullScreenCoords();
        for (int i=0; i<ints.length; i++) {
            localMirrorOutputStream.writeInt(ints[i]);
        }
        localMirrorOutputStream.flush();
        localMirrorInputStream.readResponseHeader();
        if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
    } catch (Exception localException) {
        System.out.println(decrypt(""));
        System.out.flush();
        localException.printStackTrace();
    } finally {
        localMirrorConnection.release();
    }
  }

  /**
   * Not guarded by checkInitialized, so it works before a display mode is chosen. Returns the int
   * from the reply, or 0 when the request fails.
   */
  public synchronized int getSourceWidth()
  {
    MirrorConnection localMirrorConnection = null;
    int i = 0;
    try {
        localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        localMirrorConnection.reserve();
        MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
        MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
        localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
        localMirrorOutputStream.writeInt(playerId);
        localMirrorOutputStream.flush();
        localMirrorInputStream.readResponseHeader();
        if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
        i = localMirrorInputStream.readInt();
    } catch (Exception localException) {
        System.out.println(decrypt(""));
        System.out.flush();
        localException.printStackTrace();
    } finally {
        localMirrorConnection.release();
    }
    return i & 0xFFFFFFFF;
  }

  /**
   * Same request and reply shape as getSourceWidth, differing only in the header it writes;
   * returns 0 on failure.
   */
  public synchronized int getSourceHeight()
  {
    MirrorConnection localMirrorConnection = null;
    int i = 0;
    try {
        localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        localMirrorConnection.reserve();
        MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
        MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
        localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
        localMirrorOutputStream.writeInt(playerId);
        localMirrorOutputStream.flush();
        localMirrorInputStream.readResponseHeader();
        if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
        i = localMirrorInputStream.readInt();
    } catch (Exception localException) {
        System.out.println(decrypt("") + getClass().getName() + decrypt(""));
        System.out.flush();
        localException.printStackTrace();
    } finally {
        localMirrorConnection.release();
    }
    return i & 0xFFFFFFFF;
  }

  /**
   * Needs a display mode, unlike the source size queries; otherwise the request is the player id
   * alone and the reply is one int, with 0 on failure.
   */
  public synchronized int getDisplayWidth()
  {
    checkInitialized();
    MirrorConnection localMirrorConnection = null;
    int i = 0;
    try {
        localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        localMirrorConnection.reserve();
        MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
        MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
        localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
        localMirrorOutputStream.writeInt(playerId);
        localMirrorOutputStream.flush();
        localMirrorInputStream.readResponseHeader();
        if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
        i = localMirrorInputStream.readInt();
    } catch (Exception localException) {
        System.out.println(decrypt("") + getClass().getName() + decrypt(""));
        System.out.flush();
        localException.printStackTrace();
    } finally {
        localMirrorConnection.release();
    }
    return i & 0xFFFFFFFF;
  }

  /**
   * Same shape as getDisplayWidth, differing only in the header it writes.
   */
  public synchronized int getDisplayHeight()
  {
    checkInitialized();
    MirrorConnection localMirrorConnection = null;
    int i = 0;
    try {
        localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        localMirrorConnection.reserve();
        MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
        MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
        localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
        localMirrorOutputStream.writeInt(playerId);
        localMirrorOutputStream.flush();
        localMirrorInputStream.readResponseHeader();
        if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
        i = localMirrorInputStream.readInt();
    } catch(Exception localException) {
        System.out.println(decrypt("") + getClass().getName() + decrypt(""));
        System.out.flush();
        localException.printStackTrace();
    } finally {
        localMirrorConnection.release();
    }
    return i & 0xFFFFFFFF;
  }

  /**
   * Needs a display mode. A null type falls back to the configured default, and the type must end
   * with one of three suffixes, or MediaException is thrown before any request. Unlike the other
   * remote calls, failures here are rethrown as MediaException carrying the original message.
   */
  public synchronized byte[] getSnapshot(String s) throws MediaException
  {
    checkInitialized();
    defaultSnapshotDir = MMAConfigAccess.getCurrentConfig().getDefaultSnapshotEncoding();
    if (s == null) s = defaultSnapshotDir;
    if (!s.endsWith(decrypt(""))) {
        if (!s.endsWith(decrypt(""))) {
            if (!s.endsWith(decrypt(""))) {
                throw new MediaException(decrypt(""));
            }
        }
    }

    MirrorConnection localMirrorConnection = null;
    byte[] arrayOfByte = null;
    try {
        localMirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        localMirrorConnection.reserve();
        MirrorInputStream localMirrorInputStream = localMirrorConnection.getMirrorInput();
        MirrorOutputStream localMirrorOutputStream = localMirrorConnection.getMirrorOutput();
        localMirrorOutputStream.writeRequestHeader(decrypt(""), decrypt(""), false);
        localMirrorOutputStream.writeInt(playerId);
        // The type is sent as UTF after the player id; the reply carries the snapshot as one byte
        // array, which is returned as it arrives.
        localMirrorOutputStream.writeUTF(s);
        localMirrorOutputStream.flush();
        localMirrorInputStream.readResponseHeader();
        if (localMirrorInputStream.isError()) throw new RuntimeException(localMirrorInputStream.getErrorClassName() + "" + localMirrorInputStream.getErrorMsg());
        arrayOfByte = localMirrorInputStream.readByteArray();
    } catch(Exception localException) {
        System.out.println(decrypt("") + getClass().getName() + decrypt(""));
        System.out.flush();
        localException.printStackTrace();
        throw new MediaException(localException.getMessage());
    } finally {
        localMirrorConnection.release();
    }
    return arrayOfByte;
  }

  /**
   * Returns the integer that follows prefix paramString2 in paramString1, or paramInt when the
   * prefix is absent or the rest does not parse. Example: with "w=40", "w=" and 0 it returns 40;
   * with "w=x" it returns 0.
   */
  private int parseSuffixInt(String paramString1, String paramString2, int paramInt)
  {
    if (paramString1.startsWith(paramString2))
      try {
        String str = paramString1.substring(paramString2.length(), paramString1.length());
        return Integer.parseInt(str);
      }
      catch (Exception localException)
      {
      }
    else
      return paramInt;
    return paramInt;
  }

  // Decodes an obfuscated string literal by XOR-ing each char with a rotating five-value key.
  private static String decrypt(String s) {
    // Positions 0 to 3 use k1 to k4 and position 4 reuses k3, so the cycle has five steps over
    // four distinct values; because XOR undoes itself, the same routine both encodes and decodes.
    char[] chars = s.toCharArray();
    int len = chars.length;
    char k1 = 14;
    char k2 = 104;
    char k3 = 63;
    char k4 = 106;
    int i = 0;
    while (i < len) {
        switch (i % 5) {
            case 0: chars[i] = (char) (chars[i] ^ k1); break;
            case 1: chars[i] = (char) (chars[i] ^ k2); break;
            case 2: chars[i] = (char) (chars[i] ^ k3); break;
            case 3: chars[i] = (char) (chars[i] ^ k4); break;
            default: chars[i] = (char) (chars[i] ^ k3); break;
        }
        i++;
    }
    return new String(chars);
  }
}
