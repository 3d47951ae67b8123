/*
 * Builds the multimedia simulator configuration from mma_config.xml. The file is looked up under
 * the exec home directory, in bin first and then in classes. getConfig parses it and turns each
 * section into Vectors of config objects, which it stores in a static MMAConfig. It then returns
 * that object written out as bytes through writeObj. getMMAConfig gives the cached object and runs
 * getConfig only while nothing is cached. Each missing section is logged and replaced by an empty
 * list or a default.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

import n7710.com.nokia.mmedia.config.ContentTypeConfig;
import n7710.com.nokia.mmedia.config.ControlConfig;
import n7710.com.nokia.mmedia.config.DeviceLocatorConfig;
import n7710.com.nokia.mmedia.config.MMAConfig;
import n7710.com.nokia.mmedia.config.PlayerConfig;
import n7710.com.nokia.mmedia.config.ProtocolConfig;
import n7710.com.nokia.mmedia.config.SystemPropertiesConfig;
import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLParser;

public class MMAConfigMirror
{
	private static String BIN_TARGET = "bin" + File.separator + "mma_config.xml"; // This is where configuration can also be located
	private static String CLASSES_TARGET = "classes" + File.separator + "mma_config.xml"; // This is where mma_config.xml now resides

	/**
	 * Cache filled by getConfig; every successful getConfig call replaces it with a freshly parsed
	 * object.
	 */
	private static MMAConfig mmaconfig;

	/**
	 * Parses the file again on every call. Any exception from lookup, parsing or serialization is
	 * logged, and then a RuntimeException is thrown, so callers get either bytes or an exception,
	 * never null. If no file is found, new FileInputStream(null) throws and takes the same path.
	 */
	public static byte[] getConfig()
	{
		String dirInfo = ConceptSimulator.getInstance().getConfiguration().getExecHomeDir();

		FileInputStream fis = null;

		try {
			XMLParser p = new XMLParser();
			File f = findMMAConfig(dirInfo);
			fis = new FileInputStream(f);
			XMLElement e = p.parseXMLData(fis);

			mmaconfig = parseConfig(e);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			mmaconfig.writeObj(dos);
			dos.flush();

			return bos.toByteArray();
		}
		catch (Exception e) {
			Log.warning("Error while loading MMA configuration");
		}
		finally {
			// When the stream was never opened, fis is null and the resulting exception is ignored
			// here.
			try { fis.close(); } catch (Exception ignore) { }
		}
		throw new RuntimeException("MMA Simulator: Error during configuration parsing");
	}

	/**
	 * If nothing is cached and parsing fails, the RuntimeException from getConfig reaches the
	 * caller.
	 */
	public static MMAConfig getMMAConfig()
	{
		if (mmaconfig == null)
			getConfig(); // cause mmaconfig to be initialized

		return mmaconfig;
	}

	/**
	 * The players element is read twice: once for player definitions and once for the controls
	 * listed under each player. Missing sections give empty Vectors, polyphony 0 and snapshot
	 * encoding "png".
	 */
	private static MMAConfig parseConfig(XMLElement configElement)
	{
		Vector protocols = parseProtocols(configElement.getChild("protocols"));
		Vector contents = parseContentTypes(configElement.getChild("content_types"));
		Vector players = parsePlayers(configElement.getChild("players"));
		Vector devices = parseDeviceLocators(configElement.getChild("device_locators"));
		Vector properties = parseSystemProperties(configElement.getChild("system_properties"));
		Vector allcontrols = parseAllControls(configElement.getChild("controls"));
		Vector supportedcontrols = parseSupportedControls(configElement.getChild("players"));
		int polyphony = parsePolyphony(configElement.getChild("polyphony"));
		String defaultSnapshotEncoding = parseDefaultSnapshotEncoding(configElement.getChild("default_snapshot_encoding"));

		MMAConfig mmaConfig = new MMAConfig();
		mmaConfig.setContentTypes(contents);
		mmaConfig.setProtocols(protocols);
		mmaConfig.setPlayers(players);
		mmaConfig.setDeviceLocators(devices);
		mmaConfig.setSystemProperties(properties);
		mmaConfig.setControls(allcontrols);
		mmaConfig.setSupportedControls(supportedcontrols);
		mmaConfig.setPolyphony(polyphony);
		mmaConfig.setDefaultSnapshotEncoding(defaultSnapshotEncoding);
		return mmaConfig;
	}

	/**
	 * Turns each property child into a name and value pair, keeping document order; other child
	 * names are logged and skipped.
	 */
	private static Vector parseSystemProperties(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'system_properties' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector playerVec = new Vector(children.length);

		for(int i=0;i<children.length; i++)
		{
			XMLElement child = children[i];
			if (!child.getName().equals("property"))
			{
				Log.warning("mma_config.xml : 'system_properties' tag contained a non 'property' child. Found '"+child.getName()+"'");
				continue;
			}

			String name = child.getAttributeValue("name");
			String value = child.getAttributeValue("value");


			SystemPropertiesConfig sp = new SystemPropertiesConfig(name, value);
			playerVec.addElement(sp);
		}

		return playerVec;
	}


	/**
	 * Builds the global control list. The id attribute goes through new Integer, so a missing or
	 * non-numeric id throws, and getConfig fails. A missing player attribute is stored as an empty
	 * string.
	 */
	private static Vector parseAllControls(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'controls' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector controlVec = new Vector(children.length);

		for(int i=0;i<children.length; i++)
		{
			XMLElement child = children[i];
			if (!child.getName().equals("control"))
			{
				Log.warning("mma_config.xml : 'controls' tag contained a non 'controls' child. Found '"+child.getName()+"'");
				continue;
			}

			String name = child.getAttributeValue("name");
			String id = child.getAttributeValue("id");
			String suppliedBy = child.getAttributeValue("player");
			if (suppliedBy == null)
				suppliedBy = "";

			ControlConfig cc = new ControlConfig(name, new Integer(id).intValue(), suppliedBy);
			controlVec.addElement(cc);
		}

		return controlVec;
	}

	/**
	 * Flattens each player's controls into one list; each entry carries the player's classname and
	 * the id -1, because these entries have no id of their own.
	 */
	private static Vector parseSupportedControls(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'players' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector controlVec = new Vector();

		for(int i=0;i<children.length; i++)
		{
			// Every child is treated as a player. There is no name filter here; a child without
			// a "controls" element is skipped.
			String classname = children[i].getAttributeValue("classname");
			XMLElement controls = children[i].getChild("controls");
			if (controls == null)
				continue;

			XMLElement[] player_controls = controls.getChildren();

			for(int j=0;j<player_controls.length; j++)
			{
				XMLElement child = player_controls[j];
				if (!child.getName().equals("control"))
				{
					Log.warning("mma_config.xml : 'controls' tag contained a non 'control' child. Found '"+child.getName()+"'");
					continue;
				}

				String name = child.getAttributeValue("name");
				ControlConfig cc = new ControlConfig(name, -1, classname);
				controlVec.addElement(cc);
			}
		}

		return controlVec;
	}

	/**
	 * Only enabled devices are kept, so every stored DeviceLocatorConfig has enabled true.
	 */
	private static Vector parseDeviceLocators(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'device_locators' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector deviceVec = new Vector(children.length);

		for(int i=0;i<children.length; i++)
		{
			XMLElement child = children[i];
			if (!child.getName().equals("device"))
			{
				// There was a non device element.
				Log.warning("mma_config.xml : 'device_locators' tag contained a non 'device' child. Found '"+child.getName()+"'");
				continue;
			}

			String url = child.getAttributeValue("url");
			boolean enabled = child.getBooleanAttribute("enabled");

			if (!enabled)
				continue;

			String descriptor = child.getAttributeValue("content");
			String player = child.getAttributeValue("player");

			DeviceLocatorConfig dc = new DeviceLocatorConfig(url, descriptor, player, enabled);
			Log.info("MMA Configuration : Registering device locator : "+url);
			deviceVec.addElement(dc);
		}

		return deviceVec;
	}

	/**
	 * Keeps enabled protocols only; contents is read as a comma-separated list and defaultDS as a
	 * plain attribute.
	 */
	private static Vector parseProtocols(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'protocols' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector protocolVec = new Vector(children.length);

		for (int i = 0; i < children.length; i++)
		{
			XMLElement child = children[i];

			if (!child.getName().equals("protocol"))
			{
				// There was a non protocol element.
				Log.warning("mma_config.xml : 'protocols' tag contained a non 'protocol' child. Found '"+child.getName()+"'");
				continue;
			}

			String name = child.getAttributeValue("name");
			boolean enabled = child.getBooleanAttribute("enabled");

			if (!enabled)
				continue;

			String[] contents = child.getCSVStringArrayValue("contents");
			String defaultDS  = child.getAttributeValue("defaultDS");

			ProtocolConfig pc = new ProtocolConfig(name, enabled, contents, defaultDS);
			Log.info("MMA Configuration : Registering protocol : "+pc.toString());
			protocolVec.addElement(pc);
		}

		return protocolVec;
	}

	/**
	 * All attributes are read before the enabled check, but disabled content types are then
	 * dropped.
	 */
	private static Vector parseContentTypes(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'content_types' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector contentTypeVec = new Vector(children.length);

		for (int i = 0; i < children.length; i++)
		{
			XMLElement child = children[i];

			if (!child.getName().equals("content"))
			{
				// There was a non content element.
				Log.warning("mma_config.xml : 'content_types' tag contained a non 'content' child. Found '"+child.getName()+"'");
				continue;
			}

			String name = child.getAttributeValue("name");
			String superType = child.getAttributeValue("type");
			String[] mimeTypes = child.getCSVStringArrayValue("mime_types");
			String[] extensions = child.getCSVStringArrayValue("file_ext");
			boolean enabled = child.getBooleanAttribute("enabled");

			if (!enabled)
				continue;

			ContentTypeConfig ctc = new ContentTypeConfig(name, superType, mimeTypes, extensions, enabled);
			Log.info("MMA Configuration: Registering content type :"+ctc.toString());
			contentTypeVec.addElement(ctc);
		}

		return contentTypeVec;
	}

	/**
	 * Unlike protocols and content types, players have no enabled filter, and each player child is
	 * kept.
	 */
	private static Vector parsePlayers(XMLElement xe)
	{
		if (xe == null)
		{
			Log.warning(new RuntimeException(), "No 'players' element found from mma_config.xml");
			return new Vector(0);
		}

		XMLElement[] children = xe.getChildren();
		Vector playerVec = new Vector(children.length);

		for (int i = 0; i < children.length; i++)
		{
			XMLElement child = children[i];

			if (!child.getName().equals("player"))
{
				// There was a non player element.
				Log.warning("mma_config.xml : 'players' tag contained a non 'player' child. Found '"+child.getName()+"'");
				continue;
			}

			PlayerConfig pc = parseSinglePlayer(child);
			Log.info("MMA Configuration : Pre-registering player:"+pc.name);
			playerVec.addElement(pc);
		}

		return playerVec;
	}

	/**
	 * Reads the name and classname, then adds each assigned content name in document order; a
	 * player without assigned_contents is returned with no content.
	 */
	private static PlayerConfig parseSinglePlayer(XMLElement e)
	{
		PlayerConfig pc = new PlayerConfig();

		pc.name = e.getAttributeValue("name");
		pc.playerClassName = e.getAttributeValue("classname");

		XMLElement assignedContents = e.getChild("assigned_contents");
		if (assignedContents == null)
		{
			// We have a player without assigned contents.
			Log.info("mma_config.xml : Found a player without 'assigned_contents'. Player is:"+pc.name);
			return pc;
		}

		XMLElement[] children = assignedContents.getChildren();
		for (int i = 0; i < children.length; i++)
		{
			XMLElement child = children[i];
			if (!child.getName().equals("content"))
			{
				// There was a non content element.
				Log.warning("mma_config.xml : 'players/player/assigned_contents' tag contained a non 'content' child. Found '"+child.getName()+"'");
				continue;
			}

			String assignedContent = child.getAttributeValue("name");
			pc.addAssignedContent(assignedContent);
		}

		return pc;
	}

	/**
	 * A missing element gives 0; a non-numeric or missing value attribute makes parseInt throw,
	 * which ends the whole parse in getConfig.
	 */
	private static int parsePolyphony(XMLElement e)
	{
		if (e == null)
			return 0; // default value

		return Integer.parseInt(e.getAttributeValue("value"));
	}

	private static String parseDefaultSnapshotEncoding(XMLElement e)
	{
		if (e == null)
			return "png"; // default value

		return e.getAttributeValue("value");
	}

	/**
	 * The bin location takes priority over classes. If neither file exists, or building the paths
	 * throws, a fatal entry is logged and null is returned.
	 */
	private static File findMMAConfig(String dirInfo)
	{
		try {
			File dirInfoFile = new File(dirInfo);

			File locConfig = new File(dirInfoFile, BIN_TARGET);

			if (locConfig.exists())
				return locConfig;

			File file = new File(dirInfoFile, CLASSES_TARGET);

			if (file.exists())
				return file;
		}
		catch (Exception e) { }


		Log.fatal(new FileNotFoundException(), null, "findMMAConfig", "MMA API : No mma_api.config found!");
		return null;
	}
}
