package com.nokia.phone.sdk.concept.deviceview;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.CommandSetMirror;
import n7710.com.nokia.phone.sdk.concept.util.config.Skin;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/** Device skin and key sensitive areas */

public class DeviceView extends JPanel
  implements KeyListener, MouseMotionListener // Java window listeners
{
  // Public Methods

  /** Construct key sensitive skin view */

  public DeviceView (DeviceDisplay display)
  {
    super();
    boolean lh = DeviceDisplay.headless;

    setOpaque (true);
    setDoubleBuffered (true);
    setBackground (Color.white);

    this.display = display;    
    mediaTracker = new MediaTracker (this);

    addMouseMotionListener (this);
    // Enabling these masks routes key and mouse events to the process methods below even when no
    // listener is registered for them.
    enableEvents (AWTEvent.KEY_EVENT_MASK | 
                  AWTEvent.MOUSE_EVENT_MASK | 
                  AWTEvent.MOUSE_MOTION_EVENT_MASK);

    gateway = DeviceGateway.getInstance ();

    // Each view built in headless mode adds one to the shared prototype counter.
    if (lh) PrototypeState.counter += 1;
  }

  /** Event dispatcher from custom components */

  public void setEventDispatcher (EventDispatcher dispatch)
  { dispatcher = dispatch; }

  /** Key tabs of the current skin */

  public DisplayRegion [] getKeys ()
  { return keys; }

  /** New skin is in use */

  public void skinChanged ()
  {
    // get the skin background

    Skin skin    
      = ConceptSimulator.getInstance().getConfiguration().getCurrentSkin ();

    skinImage = skin.getBackgroundImage ();
    keyMode = skin.getDisplayIndex ();
    keys = skin.getKeyEntries (); // Skin specific key tabs

    Rectangle displayBounds = skin.getDisplayArea ();

    if (!DeviceDisplay.headless)
    {
      // initialize device display buffers if not attached yet
           
      if (!display.isAttached ())
        display.initBuffers (displayBounds.width, displayBounds.height);
    }

    // define device display bounds

    display.setBounds (displayBounds.x, displayBounds.y, 
      displayBounds.width, displayBounds.height);

    // Read after setBounds so the stored location belongs to the new skin.
    displayLocation = display.getLocation ();

    // build the map of agent key codes to key entries

    buildKeyMap(); 

    // Let the window manager apply the new skin

    WindowManager.getInstance ().applySkin (skin);
  }

  /** Hash the agent side keycode value to a skin key tab */

  protected void buildKeyMap()
  {
    boolean lh = DeviceDisplay.headless;
    keyMap = new Hashtable();

    for(int i = 0; i < keys.length; i++)
    {
      DisplayRegion key = keys[i];
      // In headless mode the loop stops at once, so keyMap stays empty and keyboard keys never
      // resolve to a key tab.
      if (lh) break;

      // -10001 marks a key tab without an agent key code

      if (key.getValue() != -10001)
        keyMap.put(new Integer (keys[i].getValue()), keys[i]);
    }
  }

  /** Paint skin background image */

  public void paintComponent (Graphics g)
  {
    // paint the component superclass

    super.paintComponent (g);

    if(skinImage != null)
      g.drawImage(skinImage, 0, 0, this);
  }

  /** Handle key press and release */

  public void processKeyEvent(KeyEvent evt)
  {
    // give the custom dispatcher the first chance

    if (dispatcher != null)
    {
      // A true result from the dispatcher ends all handling of the event here.
      if (dispatcher.processKeyEvent (evt))
        return;
    }

    // ignore bare modifier keys

    if (evt.getKeyCode () == KeyEvent.VK_SHIFT)
      return;
         
    if (evt.getKeyCode () == KeyEvent.VK_ALT)
      return;

    if (evt.getKeyCode () == KeyEvent.VK_ALT_GRAPH)
      return;

    if (evt.getKeyCode () == KeyEvent.VK_CONTROL)
      return;

    // function keys are not passed on

    if (evt.isActionKey () 
       && (evt.getKeyCode () >= KeyEvent.VK_F1) 
       && (evt.getKeyCode () <= KeyEvent.VK_F12))
      return;

    // Extract tab key entry from agent key event

    DisplayRegion key = (DisplayRegion) keyMap.get 
      (new Integer (evt.getKeyCode ()));

    if (evt.getID () == KeyEvent.KEY_PRESSED)
    {
      // Presses that arrive while a counted key is still down, such as auto-repeat, are dropped
      // until pressDepth returns to zero.
      if (pressDepth > 0) // autoholding already launched
        return;

      if (key != null) // map the event to the skin key code
      {
        // Rewriting the event's key code lets the command mirror see the skin code rather than the
        // host key code.
        if (evt.isShiftDown ())
          evt.setKeyCode (key.getCharCode ()); // upper case character value
        else
          evt.setKeyCode (key.getKeyCode ()); // skin defined map
      }

      // pass to command set mirror, the first consumed press is swallowed

      if (CommandSetMirror.getInstance ().processKeyEvent (evt))
      {
        // Only one consumed press is swallowed. A second consumed press while the flag is set
        // falls through and is sent to the agent as well.
        if (!consumed)
        {
          consumed = true;
          return;
        }
      }

      if (key != null) // skip for untabbed character based key
      {
        int rCode; // responsive keycode (no function mapping)

        if (evt.isShiftDown ())
          rCode = key.getCharCode (); // upper case character value
        else
          rCode = key.getKeyCode (); // skin defined map

        sendKeyPress (rCode);
        // Only key-tab presses are counted. A character sent through sendChar is not, so its
        // release is dropped at the pressDepth check.
        pressDepth++;

        // fire key press task

        if (pressTask != null)
          pressTask.stop ();

        // The previous task is stopped first, so at most one press task is live.
        pressTask = new ScreenRefresher (this, rCode);
        return;
      }

      sendChar (evt.getKeyChar ());
    }

    else if (evt.getID () == KeyEvent.KEY_RELEASED)
    {
      // This swallows the release that pairs with the swallowed press, so the agent never sees a
      // release without a press.
      if (consumed) // release of a consumed press
      {
        consumed = false;
        return;
      }

      if (pressDepth <= 0) // autoholding stopped
        return;

      // cancel key press task

      if (pressTask != null)
        pressTask.stop ();

      if (key != null)
      {
        int rCode; // responsive keycode (no function mapping)

        if (evt.isShiftDown ())
          rCode = key.getCharCode (); // upper case character value
        else
          rCode = key.getKeyCode (); // skin defined map

        // A keyboard release is sent to the agent as command 2, the hold command, not command 3.
        sendKeyHold (rCode);
      }

      pressDepth--;
    }
  } // processKeyEvent

  // Private Methods

  /** Send key press command to agent */

  protected void sendKeyPress (int keyCode)
  {
    textInput = false; 
    gateway.sendWindowCommand (1, keyCode);
  }

  /** Send key release command to agent */

  protected void sendKeyRelease (int keyCode)
  {
    textInput = false;
    gateway.sendWindowCommand (3, keyCode);

  } // sendKeyRelease

  /** Stop the key press task and send key hold command to agent */

  protected void sendKeyHold (int keyCode)
  {
    boolean lh = DeviceDisplay.headless;

    if (!lh && pressTask != null)
      pressTask.stop ();

    gateway.sendWindowCommand (2, keyCode);
  }

  /** Send char command to agent */

  protected void sendChar (char chr)
  {
    textInput = true;
    gateway.sendWindowCommand (4, chr);
  } // sendChar

  /** Process swing mouse events */

  public void processMouseEvent (MouseEvent evt)
  {
    // The modifiers must equal the mask exactly, so a middle or right click with another modifier
    // held goes on to the key-tab handling.
    if (evt.getModifiers () == MouseEvent.BUTTON2_MASK)
    {
      super.processMouseEvent (evt);
      return;
    }

    if (evt.getModifiers () == MouseEvent.BUTTON3_MASK)
    {
      super.processMouseEvent (evt);
      return;
    }

    if (evt.getID () == MouseEvent.MOUSE_PRESSED)
    {
      // Fire an SDK key event if this key has a key tab

      for (int i = 0; i < keys.length; i += 1)
      {
        // Check for hit on a particular key area

        if (!keys[i].contains (evt.getX() , evt.getY()))
          continue;

        int keyCode = keys[i].getKeyCode ();

        KeyEvent kevt = new KeyEvent ((Component)evt.getSource (),
          KeyEvent.KEY_PRESSED, 0L, 0, keyCode);

        // pass to command set mirror, the first consumed press is swallowed

        if (CommandSetMirror.getInstance ().processKeyEvent (kevt))
        {
          if (!consumed)
          {
            consumed = true;
            return;
          }
        }

        // Overlapping tabs after the first hit are skipped, although the command mirror still sees
        // each of them.
        if (pressHandled)
          continue;

        // Remember first hit key

        hitKey = keys[i];
        pressHandled = true;

        if ((keyMode == 1) && (keys[i].getValue () == KeyEvent.VK_SHIFT))
        {
          // latch shift 

          shiftLatched = !shiftLatched;

          // holding stays true from scheduleRelease until clearHolding, so a second shift tap
          // inside that window sends press and hold of code 35.
          if (holding)
          {
            sendKeyPress (35);
            sendKeyHold (35);
            return;
          }

          // The shift tab sends nothing itself and only marks holding for 500 ms.
          scheduleRelease (1, 500L);
          return;
        }

        int inputMode = ConceptSimulator.getInstance().getConfiguration ().
          getInputMode ();

        if (inputMode == 1)
        {
          if (shiftLatched)
            keyCode = keys[i].getCharCode ();
        }

        else if (inputMode == 2)
        {
          // letters use the character code unless shift is latched,
          // other keys only while shift is latched

          if (keyCode > KeyEvent.VK_A - 1  
              && keyCode < KeyEvent.VK_Z + 1)
          {
            if (!shiftLatched)
              keyCode = keys[i].getCharCode ();
          }

          else if (shiftLatched)
            keyCode = keys[i].getCharCode ();
        }

        else if (inputMode == 3)
        {
          // letters always use the character code

          if (keyCode > KeyEvent.VK_A - 1  
              && keyCode < KeyEvent.VK_Z + 1)
            keyCode = keys[i].getCharCode ();
        }

        if (keyMode == 1)
        {
          if (ConceptSimulator.getInstance().getDeviceDisplay().
              isShowingTextBox ())
          {
            // In a text box, non-explicit tabs are inserted as a character by narrowing the key
            // code to char.
            if (!keys[i].isExplicit ()) // insert single chars natively
              sendChar ((char)keyCode);

            else sendKeyPress (keyCode); 
          }

          else sendKeyPress (keyCode); 
        }

        else sendKeyPress (keyCode); 

        // fire key press task

        if (pressTask != null)
          pressTask.stop ();

        pressTask = new ScreenRefresher (this, keyCode);
      }

      return;
    }

    // Clicks, enter and exit events go to default Swing handling.
    if (evt.getID () != MouseEvent.MOUSE_RELEASED)
    {
      super.processMouseEvent (evt);
      return;
    }

    if (consumed) // release of a consumed press
    {
      consumed = false;
      return;
    }

    if (hitKey != null)
    {
      // cancel key press task

      if (pressTask != null)
        pressTask.stop ();

      // A shift release leaves hitKey and the latch as they are, so the next tab press still sees
      // the latched shift.
      if ((keyMode == 1) && (hitKey.getValue () == KeyEvent.VK_SHIFT))
      {
        // the latched shift key sends no release

        pressHandled = false;
        return;
      }

      if (shiftLatched)
        sendKeyHold (hitKey.getCharCode ());

      else sendKeyHold (hitKey.getKeyCode ());

      // Any other key release clears the latch, so a latched shift applies to one key only.
      shiftLatched = false; // release latched shift
      pressHandled = false;
    }

    hitKey = null;
  } // processMouseEvent

  /** Return the preferred size of this panel */

  public Dimension getPreferredSize()
  {
    // Image.getWidth returns -1 while the image is still loading, so the preferred size may be
    // negative until then.
    if(skinImage != null)
      return new Dimension (skinImage.getWidth (this), 
        skinImage.getHeight (this));
 
    return new Dimension (0, 0);
  } // getPreferredSize
  
  /** Mark a key as held and schedule the release task */

  protected void scheduleRelease(int keyCode, long time)
  {
    holding = true;
    // Any pending release task is cancelled, so only the latest schedule fires.
    cancelTimer();
    
    // An IllegalStateException from a cancelled timer or an already scheduled task is ignored, and
    // holding stays set.
    try
    {
      if (!DeviceDisplay.headless)
      {
        // Timer.schedule rejects a negative delay, so zero or negative values become 100 ms.
        if (time <= 0)
        {
          time = 100;
        }

        timerTask = new ViewRefreshTask (this);

        timer.schedule(timerTask, time);
      }
    }
  
    catch (IllegalStateException e)
    {}
  } // scheduleRelease()
  
  protected void cancelTimer ()
  {
    if (timerTask == null)
      return;

    timerTask.cancel();
    timerTask = null;
  } // cancelTimer()
  
  protected void clearHolding ()
  { holding = false; }
  
  public void keyTyped(KeyEvent evt) { }
  
  public void keyPressed(KeyEvent evt) 
  {
    processKeyEvent (evt); 
  } // keyPressed()
  
  public void keyReleased(KeyEvent evt)
  {
    processKeyEvent (evt);
  } // keyReleased()
  
  public void mouseDragged(MouseEvent evt)
  {}
  
  public void mouseMoved(MouseEvent evt)
  {
    boolean lh = DeviceDisplay.headless;

    for (int i = 0; i < keys.length && !lh; i += 1)
    {
      // Check for hit on a particular key area

      if (keys[i].contains (evt.getPoint ()))
      {
        // The cursor shows a hand over any key tab and the default arrow elsewhere.
        setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
        return;
      }
    }

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  } // mouseMoved()

  /** Key mode accessor for helper classes */

  static int getKeyMode (DeviceView view)
  { return view.keyMode; }

  // Private Data

  /** Skin image contained within this view */
  protected Image skinImage;

  /** Location of the DeviceDisplay */
  protected Point displayLocation = null;
  
  /** Device display inside the skin */
  protected DeviceDisplay display;
  
  /** Map key codes to key tab entries */
  protected Hashtable keyMap;

  /** Sensitive hot spots for this key view */
  protected DisplayRegion [] keys;

  /** Key hit by mouse cursor */
  protected DisplayRegion hitKey;

  /** Media tracker for this view */
  private MediaTracker mediaTracker;

  /** Task started for the last pressed key */
  protected ScreenRefresher pressTask;

  /** Number of keys currently held */
  protected int pressDepth = 0;

    /** Key layout mode of the current skin */
    private int keyMode = 1;

    protected int holdLimit = 400;

    /** Set while a mouse pressed key is being handled */

    protected boolean pressHandled = false;

    protected boolean mouseDragging = false;
    private boolean enabled = true;

    /** Shift latched by the skin shift key */

    boolean shiftLatched = false;

    private boolean visible = true;

    private int activeIndex = 0;

    /** Gateway to the device agent */

    private DeviceGateway gateway;

    /** Flag: last key sent is a text input character */

    private boolean textInput = false;

    /** Key event consumption */

    private boolean consumed = false;

    /** Dispatch agent instance */

    private EventDispatcher dispatcher;

    /** Timer for delayed key actions */

    protected Timer timer = new Timer(true);

    protected TimerTask timerTask = null;

    /** Flag: key has been held */

    boolean holding = false;

} // class DeviceView
