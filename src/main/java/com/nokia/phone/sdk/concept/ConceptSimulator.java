package com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.nokia.phone.sdk.concept.deviceview.DeviceDisplay;
import com.nokia.phone.sdk.concept.deviceview.DeviceView;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;
import n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoderFactory;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * ConceptSimulator which uses SimulatorBase to start up and controls the execution
 * of the SDK Concept Emulator.
 */
public class ConceptSimulator extends SimulatorBase implements DeviceStateListener{
  
  public static final String CMD_MIDP       = "bin" + File.separator + "midp";
  public static final String CMD_MIDP_DEBUG = "bin" + File.separator + "midp_g";
  public static final String CONFIG_FILE    = "bin" + File.separator + "concept_config.xml";

  /**
   * Static startup parameter.  If this is true, only the preferences dialog
   * is shown.
   */
  public static boolean preferencesMode = false;
  
  /** Singleton instance. */
  private static ConceptSimulator INSTANCE = null;

  /** Instance of visual representation of the simulated device. */
  private DeviceView view;
  /** Instance of DeviceDisplay drawable to DeviceView. */
  private DeviceDisplay display;

  /** Startup configuration dialog. */
  private JDialog dlgPrefs;

  /** Emulator configuration panel. */
  private EmulationPreferences pnlPrefs;

  /** Tab panel shown in the preferences dialog. */
  private TabPanel pnlTab;

  /** State of the emulated device. */
  private DeviceState deviceState;

  /** Vibra instance which runs the vibration in the thread. */
  private Vibra vibraInstance;

  /** Thread where the used Vibra will run. */
  private Thread vibraThread;
  
  /** Static startup method - giving main execution authority to SimulatorBase. */
  public static void main(String args[]) {
    start(args);
    if(!preferencesMode) {
      // shutdown() hides the window and then notifies the lock
      Object lock = getInstance().getLock();
      synchronized (lock) {
        while (getInstance().isVisible()) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            break;
          }
        }
      }
      System.exit(0);
    }
  }

  /** Loads the configuration given on the command line and starts the simulator (or only its preferences). */
  public static void start(String args[]) {

    preferencesMode = false;

    if(args != null && args.length >= 4) {
      // Load configuration from the directory given on the command line.
      Configuration conf = null;
      String nokiaSDKUserProperties = args[0];
      String mirrorPort = args[1];
      String directCommandPort = args[2];

      preferencesMode = Integer.parseInt(args[3]) > 0;

      try {
        File f = new File(args[0] + File.separator + CONFIG_FILE);
        String fname = args[0] + File.separator + CONFIG_FILE;
        conf = new Configuration(new FileInputStream(f));
        conf.setExecHomeDir(args[0]);
        conf.setConfigurationFile(fname);
        setConfiguration(conf);
      } catch(Exception e) {
        throw new RuntimeException("ConceptEmulator Failure! Could not load faceplate");
      }
      conf.setMirrorPort(Integer.parseInt(mirrorPort));
      conf.setCommandPort(Integer.parseInt(directCommandPort));
    }

    if(preferencesMode) {
      getInstance().startupPreferences();
    } else {
      getInstance().startupSimulator();
    }
  }

  /**
   * Gets the singleton instance of ConceptSimulator.
   */
  public static synchronized ConceptSimulator getInstance() {
    if(INSTANCE == null) {
      INSTANCE = new ConceptSimulator();
    }
    return INSTANCE;
  }

  /** Called by the socket relay each time it starts waiting for a client. */
  public void notifyWaitingForConnection() {
    Log.info("ConceptSimulator: waiting for a connection...");
  }

  /** Constructor - normally accessed through getInstance. */
  public ConceptSimulator() {
    INSTANCE = this;
  }

  /**
   * Starts the Preferences-only mode of the Concept Emulator.
   */
  public void startupPreferences() {

    if(getConfiguration() == null) {
      setConfiguration(new Configuration("concept_config.xml"));
    }

    initializePrefsDialog();
    dlgPrefs.setVisible(true);
    if(preferencesMode) System.exit(0);
  }

  /**
   * Starts the Concept Emulator execution.
   */
  public void startupSimulator() {
    Log.info("ConceptSimulator.run(): Initializing simulator...");
    Log.info("ConceptSimulator.run(): Reading configuration...");

    if(getConfiguration() == null) {
      setConfiguration(new Configuration("concept_config.xml"));
    }

    deviceState = new DeviceState();
    display = new DeviceDisplay();
    view = new DeviceView(display);

    deviceState.addDeviceStateListener(this);

    initializeCodecs();
    initializePrefsDialog();

    super.startupSimulator();

    view.skinChanged();
    pack();
    setVisible(true);

    startServices();
  }

  /**
   * Starts the Concept Emulator execution, but does not show any UI component.
   */
  public void startupNonVisibleSimulator() {
    Log.info("ConceptSimulator.run(): Initializing simulator...");
    Log.info("ConceptSimulator.run(): Reading configuration...");

    if(getConfiguration() == null) {
      setConfiguration(new Configuration("concept_config.xml"));
    }

    deviceState = new DeviceState();
    display = new DeviceDisplay();
    view = new DeviceView(display);

    deviceState.addDeviceStateListener(this);

    initializeCodecs();

    super.startupSimulator();

    view.skinChanged();
    pack();

    startServices();
  }

  /**
   * Gets the Emulation Configuration.
   */
  public Configuration getConfiguration() {
    return (Configuration) getConfigurationBase();  
  }

  /** Creates the Concept Emulator UI. */
  protected void initializeFrame() {
    getContentPane().setLayout(new BorderLayout());

    super.initializeFrame();

    view.setLayout(null);
    getContentPane().add(view, BorderLayout.CENTER);
    view.add(display);
    addKeyListener(view);

    setResizable(false);
  }

  /** Creates the Concept Emulators menu bar. */
  protected void initializeMenubar() {
    Log.info("ConceptSimulator.initializeMenuBar(): Initializing simulator menu bar...");

    JMenu mnuFile = new JMenu("File");
    JMenuItem itmPreferences = new JMenuItem("Preferences...");
    mnuFile.add(itmPreferences);
    JMenuItem itmExit = new JMenuItem("Exit");
    mnuFile.add(itmExit);

    itmPreferences.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        pnlTab.noeEditor.loadSettings();
        dlgPrefs.setVisible(true);
      }

    });


    mbrMenuBar.add(mnuFile);

    itmExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Log.info(decode(""));
        shutdown();
      }

      /** XOR-decodes the given string. */
      private String decode(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        while (i < c.length) {
          c[i] ^= ((i%5)==0)?'E':
                 ((i%5)==1)?'3':
                 ((i%5)==2)?'|':
                 ((i%5)==3)?'A':'!';
          i++;
        }
        return new String(c);
      }
    });

    // If there are multiple skins, show an additional menu
    if(getConfiguration().getSkinCount() > 1) {
      JMenu mnuMode = new JMenu("Mode");

      String[] skins = getConfiguration().getSkinNames();
      for(int i = 0; i < skins.length; i++) {
        JMenuItem itmSkin = new JMenuItem(skins[i]);
        itmSkin.setActionCommand(skins[i]);
        itmSkin.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            Log.info(decode(""));
            getConfiguration().setCurrentSkinByName(evt.getActionCommand());
            view.skinChanged();

            // Change application title and icon
            setTitle(getConfiguration().getCurrentSkin().getCaption());
            setIconImage(getConfiguration().getCurrentSkin().getOverlayImage());

            pack();
            repaint();
          }

          /** XOR-decodes the given string. */
          private String decode(String s) {
            char[] c = s.toCharArray();
            int i = 0;
            while (i < c.length) {
              c[i] ^= ((i%5)==0)?',':
                     ((i%5)==1)?'Q':
                     ((i%5)==2)?'w':
                     ((i%5)==3)?'m':'e';
              i++;
            }
            return new String(c);
          }
        });

        mnuMode.add(itmSkin);
      }
      mbrMenuBar.add(mnuMode);
    }
    super.initializeMenubar();
  }

  /**
   * Initializes the prefences dialog.
   */
  private void initializePrefsDialog() {
    dlgPrefs = new JDialog(this, "Preferences", true);
    pnlTab = new TabPanel();
    pnlPrefs = new EmulationPreferences();
    dlgPrefs.getContentPane().setLayout(new BorderLayout());
    dlgPrefs.getContentPane().add(BorderLayout.CENTER, pnlTab);
    dlgPrefs.setSize(390, 470);

    Log.info("ConceptSimulator.initializePrefsDialog(): Initializing simulator preferences dialog...");
  }

  /** Initializes the available codecs from the configuration.   */
  private void initializeCodecs() {
    // Setup image decoders based on configuration
    XMLElement info = getConfigurationBase().getXMLElement("device_info");
    if(info == null) {
      Log.fatal(this, "initializeCodecs()", "No 'device_info' tag found from config");
    }
    XMLElement codecs = info.getChild("codecs");
    if(codecs == null) {
      Log.fatal(this, "initializeCodecs()", "No 'codecs' tag found from config 'device_info'");
    }

    initializeImageCodecs(codecs);
    initializeAudioCodecs(codecs);
  }

  /** Initializes audio codecs from config; currently does nothing.  */
  private void initializeAudioCodecs(XMLElement codecs) {
  }

  /** Initialize image codecs from given config.   */
  private void initializeImageCodecs(XMLElement codecs) {
    XMLElement image = codecs.getChild("image");
    XMLElement[] imageCodecs = image.getChildren();
    for(int i = 0; i < imageCodecs.length; i++) {
      if(imageCodecs[i].getName().equals("codec")) {
        ImageDecoderFactory.addCodec(imageCodecs[i].getAttributeValue("class"));
        Log.info(new String("Adding image codec:") + imageCodecs[i].getAttributeValue("name"));
      }
    }
  }

  /** Get access to the emulated device's view.*/
  public DeviceView getDeviceView() {
    return view;
  }

  /** Get access to the emulated device's display drawable. */
  public DeviceDisplay getDeviceDisplay() { return display; }

  /** Get access to the DeviceState interface for the emulated device. */
  public DeviceState getDeviceState() { return deviceState; }


  public void deviceStateChanged(DeviceEvent de) {
    // check for vibration events
    if (de.getType() == DeviceEvent.TYPE_VIBRA){
      if (de.getMode() == DeviceEvent.TYPE_KEY) {
        
        DeviceVibraEvent dve = (DeviceVibraEvent)de;
        Point lastLocation=getLocation();
        int freq = dve.getFreq();
        long duration = dve.getDuration();
        if ( vibraInstance != null && vibraInstance.isRunning()){
          vibraInstance.stopVibra();
          vibraInstance = null;
          vibraThread = null;
        }
        vibraInstance = new Vibra(this, freq, duration);
        vibraThread = new Thread(vibraInstance);
        vibraThread.start();
      }
      if (de.getMode() == DeviceEvent.TYPE_ANY){
        if ( vibraInstance != null){
          vibraInstance.stopVibra();
        }
      }
    }

  }

  /** Implementation of the vibration: shakes the given component. */
  private class Vibra implements Runnable{
    private int amplitude;
    private long duration;
    private Component component;
    private boolean running=false;

    public Vibra(Component c, int f, long d){
      running = false;
      component = c;
      amplitude = 0;
      if ((f > 0) && (f < 10)) amplitude = 1;
      else           amplitude = f/10;
      duration = d;
    }
    public void stopVibra(){
      running = false;
    }
    public boolean isRunning(){
      return running;
    }
    public void run(){
      Point point = new Point();
      Point initPoint = component.getLocation();
      Point lastPoint = initPoint;
      long end = System.currentTimeMillis();
      end+=duration;
      running = true;
      while (System.currentTimeMillis() < end){
        if (running){
          point.x=lastPoint.x+amplitude;
          point.y=lastPoint.y+amplitude;
          component.setLocation(point);
          component.setLocation(lastPoint);
          point.x=lastPoint.x-amplitude;
          point.y=lastPoint.y-amplitude;
          component.setLocation(point);
          component.setLocation(lastPoint);
          try {
            Thread.sleep(40);
          } catch (Exception e) {
          }
        } else {
          break;
        }
      } // end while
      running = false;
    }// end run
  }// end vibra
  
  
  
  /** Set once a key-pressed event has been received. */
  boolean thereWas401 = false;
  protected void processKeyEvent(KeyEvent evt) {
    if(evt.getID() == KeyEvent.KEY_TYPED && thereWas401==false) {
      evt = new KeyEvent((Component)evt.getSource(), KeyEvent.KEY_PRESSED, evt.getWhen(), evt.getModifiers(), evt.getKeyCode(), evt.getKeyChar());
      thereWas401 = false;
    } else if (evt.getID() == KeyEvent.KEY_PRESSED) {
      thereWas401 = true;
    }
    super.processKeyEvent(evt);
  }
  
}
