/*
 * Loads security_config.xml into a static XML root shared by a lazily built singleton. The file is
 * found by probing fixed locations under the simulator's exec home dir. The singleton's reader
 * answers domain, function group and API queries over that root. saveConfiguration writes the same
 * root back to the file it came from. init must run before the reader and writer are built,
 * because both take root when constructed.
 */
package n7710.com.nokia.phone.sdk.concept.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.config.security.XMLSecReader;
import n7710.com.nokia.phone.sdk.concept.util.config.security.XMLSecWriter;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLParser;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLWriter;

public class SecurityConfiguration implements Protection
{
	/**
	 * Paths are relative to the exec home dir and joined with the platform separator;
	 * findSecurityConfig tries them in the order declared here.
	 */
	private static String BIN_TARGET = new StringBuffer().append("bin")//$NON-NLS-1$
			   .append(File.separator).append("security_config.xml").toString();  //$NON-NLS-1$
	
	private static String CLASSES_TARGET = new StringBuffer().append("classes")//$NON-NLS-1$
	    .append(File.separator).append("security_config.xml").toString();  //$NON-NLS-1$
	
	/**
	 * Resolves to the file directly inside the home dir.
	 */
	private static String CURDIR_TARGET = new StringBuffer().append(".")//$NON-NLS-1$
	   .append(File.separator).append("security_config.xml").toString();  //$NON-NLS-1$
	
	private static String RESOURCES_TARGET = new StringBuffer().append("resources")//$NON-NLS-1$
	   .append(File.separator).append("security_config.xml").toString();  //$NON-NLS-1$
	
	private static SecurityConfiguration INSTANCE=null;
	
	/**
	 * Static and package-visible, so every instance and every class in this package share one
	 * parsed tree; getSecurityRoot hands out this same object.
	 */
	static XMLElement root=null;
	private static File xmlFile=null;

	private XMLSecReader secReader=null;
	private XMLSecWriter secWriter=null;
	
	private SecurityConfiguration() {
		init();
		secReader = new XMLSecReader(root);
		secWriter = new XMLSecWriter(root);
	}
	public static SecurityConfiguration getInstance() {
		// The first call creates the instance; later calls return that same one.
		if (INSTANCE==null) {
			INSTANCE=new SecurityConfiguration();
		}
		return INSTANCE;
	}
	static void init(){
		String s = SimulatorBase.getConfigurationBase().getExecHomeDir();
		
		FileInputStream fis = null;
		try {
			XMLParser xmlparser = new XMLParser();
			// When no candidate exists, findSecurityConfig returns null and the stream constructor
			// throws. The catch then logs a warning, and root keeps its previous value (null on
			// the first load).
			xmlFile = findSecurityConfig(s);
			fis = new FileInputStream(xmlFile);
			root = xmlparser.parseXMLData(fis);
		} catch (Exception e) {
			e.printStackTrace();
			Log.warning("Error while loading security configuration");
		} finally {
			// fis is still null if opening failed, so close is guarded to keep that case from
			// escaping init.
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
	}
	
	 /**
	  * Returns the first existing file among bin, classes, the home dir itself and resources. If
	  * none exists, or building a path throws, it logs a fatal message and returns null.
	  */
	 private static File findSecurityConfig(String s)
	    {
	        try
	        {
	            File file = new File(s);
	            File file1 = new File(file, BIN_TARGET);
	            if(file1.exists())
	                return file1;
	            file1 = new File(file, CLASSES_TARGET);
	            if(file1.exists())
	                return file1;
	            file1 = new File(file, CURDIR_TARGET);
	            if(file1.exists())
	                return file1;
	            file1 = new File(file, RESOURCES_TARGET);
	            if(file1.exists())
	                return file1;
	        }
	        catch(Exception exception) { }
	        Log.fatal(new FileNotFoundException(), null, "findSecurityConfig", "FW : No security_config.xml found!");
	        return null;
	    }
	 
	 /**
	  * These queries delegate to the reader built over root at construction.
	  */
	 public String getSecurityDomain(){
		return secReader.getSecurityDomain();
	}
	 public String[] getDomainNames(){
		 return secReader.getDomainNames();
	 }
	 public String[] getFunctionGroups(){
		 return secReader.getFunctionGroups();
	 }
	 public String[] getApiNames(String s){
		 return secReader.getApiNames(s);
	 }
	 public int[] getFunctionGroupModes(String s){
		 return secReader.getFunctionGroupModes(s);
	 }
	 public boolean isSLLcertificationEnabled(){
		 return secReader.isSLLcertificationEnabled();
	 }
	 public XMLElement getSecurityRoot(){
		 return root;
	 }
	 /**
	  * Overwrites the file found at load time with the current root; a failure is logged as fatal
	  * instead of being thrown.
	  */
	 public void saveConfiguration()
	    {
	        try
	        {
	            FileOutputStream fileoutputstream = new FileOutputStream(xmlFile);
	            (new XMLWriter()).writeXMLFile(root, fileoutputstream);
	            fileoutputstream.close();
	        }
	        catch(Exception exception)
	        {
	            Log.fatal(this, "saveConfiguration()", (new StringBuffer()).append("save configuration failed for reason: ").append(exception).toString());
	        }
	    }
}
