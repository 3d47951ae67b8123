/*
 * Base window of the simulator, coordinating startup and shutdown across threads through static
 * state. setConfiguration must supply a configuration before startupSimulator, which checks it,
 * picks the first skin, then builds the title, menu bar and About dialog. Other threads block in
 * waitForStart until signalStart releases the start gate. shutdown writes storage to disk, tells
 * the device gateway the VM is stopping, then waits on the stop gate, which signalStop or a
 * DelayedExitThread releases, before hiding the window, stopping services and clearing image and
 * font caches. Threads waiting on getLock's monitor are woken when shutdown finishes.
 */
package com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage.RandomAccessMemory;
import n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.ServiceManager;
import n7710.com.nokia.phone.sdk.concept.util.config.ConfigurationBase;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class SimulatorBase extends JFrame
{
	/**
	 * Filled by startServices and stopped during shutdown.
	 */
	protected ServiceManager serviceManager = new ServiceManager();
	/**
	 * Monitor that shutdown notifies at its end; getLock hands it out so other threads can wait
	 * for shutdown to complete.
	 */
	private Object lock = new Object();
	/**
	 * Static, so shared by every instance; built with a count of 2, waitForStart blocks on it and
	 * signalStart releases it.
	 */
	private static DualCountGate startGate = new DualCountGate(2);
	/**
	 * Built with a count of 1; shutdown waits on it, and signalStop or DelayedExitThread releases
	 * it.
	 */
	private static SingleCountGate stopGate = new SingleCountGate(1);
	/**
	 * Set through setConfiguration; startupSimulator, initializeFrame and startServices all read
	 * it, and startupSimulator returns early when it is null.
	 */
	private static ConfigurationBase config;
	private JDialog dialog;

	protected JMenuBar mbrMenuBar = new JMenuBar();

	/**
	 * When true, several methods take alternate branches: startServices registers nothing,
	 * initializeMenubar adds no menu, and saveRecordStorageFiles stops at the first failing file.
	 */
	public static boolean controlFlag;

	public static synchronized void setConfiguration(ConfigurationBase config) {
		SimulatorBase.config = config;
	}

	public static synchronized ConfigurationBase getConfigurationBase() {
		return config;
	}

	public static void waitForStart() {
		startGate.awaitZero();
	}

	public static void signalStart() {
		startGate.release();
	}

	/**
	 * With controlFlag false and a system property unset, it only releases the stop gate;
	 * otherwise, when that property equals a fixed name, it shuts down the ConceptSimulator
	 * instance first and then releases the gate.
	 */
	public static void signalStop() {
		String classToStop = System.getProperty(decodeString(""));
		if (!controlFlag) {
			if (classToStop == null) {
				stopGate.release();
				return;
			}
			classToStop = System.getProperty(decodeString(""));
		}

		if (classToStop.equals(decodeString(""))) {
			ConceptSimulator.getInstance().shutdown();
		}
		stopGate.release();
	}

	public synchronized Object getLock() {
		return lock;
	}

	/**
	 * Order matters: storage is flushed to disk before the VM is told to stop, and teardown waits
	 * for the stop gate so nothing is hidden or stopped before the stop signal or the 15-second
	 * timer.
	 */
	public void shutdown() {
		saveRecordStorageFiles();

		Log.info(decodeString("") + this);

		DeviceGateway.getInstance().sendVMStop();
		// Releases the stop gate after 15 seconds even if signalStop is never called.
		DelayedExitThread waitThread = new DelayedExitThread(this);
		waitThread.start();
		stopGate.awaitZero();
		setVisible(false);
		stopServices();
		ImageCache.cleanAll();
		Font.cleanAll();

		// Wakes every thread waiting on the lock, signalling that shutdown has finished.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Copies each in-memory storage file from StorageFile.getAllFiles to a disk file with the same
	 * name, reading its whole length into one buffer and writing it in a single call.
	 */
	public void saveRecordStorageFiles() {
		Enumeration files = StorageFile.getAllFiles().elements();
		while (files.hasMoreElements()) {
			try {
				RandomAccessMemory file = (RandomAccessMemory)files.nextElement();
				byte[] content = new byte[file.length()];
				// Rewind first so the read takes the whole file whatever the current position is.
				file.seek(0);
				file.read(content, 0, content.length);
				File copy = new File(file.getName());
				FileOutputStream fs = new FileOutputStream(copy);
				fs.write(content);
				fs.flush();
				fs.close();
			} catch (Exception e) {
				// a file that cannot be written is skipped
				if (!controlFlag) continue;
				// With controlFlag set, the first failure ends saving of all remaining files.
				break;
			}
		}
	}

	/**
	 * Zajisti spusteni jednotlivych SERVICES
	 */
	protected void startServices()
	{
		// Reads the children of one section of the configuration root and registers matching
		// entries with the service manager, then starts them together.
		boolean flag = controlFlag;
		XMLElement[] services = config.getConfigRoot().getChild(decodeString("")).getChildren();
		int i = 0;
		while (i < services.length) {
			// With controlFlag set and a non-empty list, the method returns here before
			// registering anything or reaching startService.
			if (flag) return;
			String tagName = services[i].getName();
			String serviceName;
			String tagValue;
			if (!flag) {
				// Only children whose tag equals one fixed name are registered, using two of their
				// attributes as service name and value; other tags are skipped.
				if (tagName.equals(decodeString(""))) {
					tagName = services[i].getAttributeValue(decodeString(""));
					serviceName = tagName;
					tagValue = services[i].getAttributeValue(decodeString(""));
					serviceManager.registerService(serviceName, tagValue);
				}
			} else {
				serviceName = tagName;
				tagValue = services[i].getAttributeValue(decodeString(""));
				serviceManager.registerService(serviceName, tagValue);
			}
			i++;
			if (flag) break;
		}
		// Starts every registered service at once, only after the whole list has been read.
		serviceManager.startService();
	}

	protected void initializeFrame()
	{
		// The title is a system property (or its default) plus a fixed separator and the current
		// skin's name, so a current skin must already be chosen, as startupSimulator does first.
		setTitle("" + System.getProperty(decodeString(""), decodeString("")) + decodeString("") + getConfigurationBase().getCurrentSkin().getName());

		setIconImage(getConfigurationBase().getCurrentSkin().getOverlayImage());

		setJMenuBar(mbrMenuBar);
	}

	private void createDialog() {
		// Modal About dialog owned by this frame; built once at startup and reached from
		// same-package code through getDialog.
		dialog = new JDialog(this, decodeString(""), true);

		AboutPanel panel = new AboutPanel();

		dialog.getContentPane().setLayout(new BorderLayout());
		// Uses add(String, Component), so the first argument is the BorderLayout region name.
		dialog.getContentPane().add(decodeString(""), panel);
		dialog.setSize(660,380);
	}

	private void stopServices() {
		serviceManager.stopService();
	}

	/**
	 * Builds one menu with five items; four are added only when a system property starts with a
	 * fixed prefix, the last always, each with its own listener class. With controlFlag set no
	 * menu is added and PrototypeState.counter is incremented instead.
	 */
	protected void initializeMenubar() {
		boolean flag = controlFlag;
		JMenu console = new JMenu(decodeString(""));
		console.setMnemonic(KeyEvent.VK_H);

		JMenuItem mniOpt = new JMenuItem(decodeString(""));
		mniOpt.setMnemonic(KeyEvent.VK_R);

		JMenuItem mniSignalLevelLow = new JMenuItem(decodeString(""));
		mniSignalLevelLow.setMnemonic(KeyEvent.VK_U);
		JMenuItem mniSignalLevelMiddle = new JMenuItem(decodeString(""));
		mniSignalLevelMiddle.setMnemonic(KeyEvent.VK_I);
		JMenuItem mniSignalLevelHigh = new JMenuItem(decodeString(""));
		mniSignalLevelHigh.setMnemonic(KeyEvent.VK_J);
		JMenuItem mniSeparator = new JMenuItem(decodeString(""));
		mniSeparator.setMnemonic(KeyEvent.VK_A);
		if (!flag) {
			if (System.getProperty(decodeString("")).startsWith(decodeString(""))) {
				console.add(mniOpt);
				console.add(mniSignalLevelLow);
				console.add(mniSignalLevelMiddle);
				console.addSeparator();
				console.add(mniSignalLevelHigh);
				console.addSeparator();
			}

			console.add(mniSeparator);
			mbrMenuBar.add(console);
			mniSeparator.addActionListener(new ShowWindowListener(this));
			mniOpt.addActionListener(new ConfigOptionAListener(this));
			mniSignalLevelLow.addActionListener(new ConfigOptionBListener(this));
			mniSignalLevelMiddle.addActionListener(new ConfigOptionCListener(this));
			mniSignalLevelHigh.addActionListener(new ConfigOptionDListener(this));
		}
		if (flag) {
			PrototypeState.counter += 1;
		}
	}

	/**
	 * Runs an external program with a fixed option and lastArg, but only if a system property
	 * starts with a fixed prefix; otherwise it returns. The program path is picked by testing the
	 * suffixes of other system properties, and exec errors are ignored.
	 */
	protected void launchProcess(String lastArg)
	{
		boolean flag = controlFlag;
		String browser = System.getProperty(decodeString(""));
		if (!flag) {
			if (!browser.startsWith(decodeString(""))) {
				return;
			}
			browser = decodeString("");
		}

		String program = browser;
		String javaRunner = System.getProperty(decodeString(""));
		int commandLine;
		if (!flag) {
			if (!javaRunner.endsWith(decodeString(""))) {
				javaRunner = System.getProperty(decodeString(""));
				if (flag) {
					program = javaRunner;
					commandLine = 3;
				} else if (!javaRunner.endsWith(decodeString(""))) {
					commandLine = System.getProperty(decodeString("")).endsWith(decodeString("")) ? 1 : 0;
					if (!flag) {
						if (commandLine != 0) {
							javaRunner = decodeString("");
							program = javaRunner;
						}
						commandLine = 3;
					}
				} else {
					javaRunner = decodeString("");
					program = javaRunner;
					commandLine = 3;
				}
			} else {
				javaRunner = decodeString("");
				program = javaRunner;
				commandLine = 3;
			}
		} else {
			program = javaRunner;
			commandLine = 3;
		}

		// Every branch above sets commandLine to 3 (the 1 or 0 at the nested check is replaced by
		// 3 right after), so the array always holds program, option and lastArg.
		String[] command = new String[commandLine];
		command[0] = program;
		command[1] = decodeString("");
		command[2] = lastArg;
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException ex) {
		}
	}

   /**
    * Prints a message and returns if no configuration or no skin names exist; otherwise makes the
    * first skin current before building the frame, because initializeFrame reads that skin.
    */
   public void startupSimulator() {
	  boolean tmp = controlFlag;
   	  addWindowListener(new MainWindowListener(this));

   	  ConfigurationBase config = getConfigurationBase();
   	  if (!tmp) {
		  if (config == null) {
			  System.out.println(decodeString(""));
			  return; }
		  config = getConfigurationBase();
	  }
   	  String[] skinNames = config.getSkinNames();
	  if (!tmp) {
		  if (skinNames == null) {
			  System.out.println(decodeString(""));
			  if (!tmp) return; }
		  getConfigurationBase().setCurrentSkinByName(skinNames[0]);
	  }
	  initializeFrame();
	  initializeMenubar();
	  createDialog();
	  if (tmp) { System.out.println(decodeString("")); }
   }

	/**
	 * Lets DelayedExitThread release the private static stop gate.
	 */
	static SingleCountGate getStopGate()
	{
		return stopGate;
	}

	/**
	 * Static accessor that exposes the private About dialog to same-package code.
	 */
	static JDialog getDialog(SimulatorBase simulatorbase)
	{
		return simulatorbase.dialog;
	}

    /**
     * XORs each character with one of five keys picked by its index modulo 5 and returns the
     * result as a new String.
     */
    private static String decodeString(String s){char ac[] = s.toCharArray();boolean b=true;for(int i=0;;){if(b){if(i>=ac.length)return new String(ac);b=false;}else{ac[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?16:122:98:118:77;i++;if(ac.length!=0)b=true;else{i=ac.length;}}}}
}
