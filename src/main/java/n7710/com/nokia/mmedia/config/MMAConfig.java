/*
 * Holds the media configuration as seven ordered Vectors (protocols, content types, players,
 * device locators, system properties, controls and supported controls) plus a polyphony count and
 * a snapshot encoding, and answers lookups across them. Each lookup scans one list in order and
 * returns either the first match or every match, so list order decides which entry wins when
 * several qualify. Protocols and content types are linked by content-type strings. Players link to
 * content types through their assigned content strings, and to device locators through a player
 * name equal to the locator's deviceId. writeObj and readObj stream the whole state in one fixed
 * order, and the two must stay in step.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MMAConfig {

	public static final String EMPTY_FIRST = "";
	public static final String EMPTY_SECOND = "";

    /**
	 * List of supported protocols
	 */
	private Vector protocols = new Vector();
	
    /**
     * List of players capable of playing media
	 */
	private Vector players = new Vector();
	
    /**
     * List of Content-types and applicability for protocols and player implementation
     */
	private Vector contentTypes = new Vector();
	
    /**
     * The list of device locators
     */	
	private Vector deviceLocators = new Vector();
	
    /**
     * The list of system properties
     */
	private Vector systemProperties = new Vector();
	
	/**
	 * Controls written and read as their own list; getControlArray copies them into an array.
	 */
	private Vector controls = new Vector();
	
	/**
	 * Controls that getSupportedControls filters by each entry's getValue().
	 */
	private Vector supportedControls = new Vector();
	
    /**
     * Polyphony
     */
	private int polyphony;
	
	/**
	 * Default Snapshot encoding
	 */
	private String defaultSnapshotEncoding;

    
    /**
     * Keeps content types in the order of the contentTypes list, not the protocol's list:
     * contentTypes [A, B, C] with a protocol supporting {C, A} gives [A, C]. A null protocol
     * yields an empty array rather than null.
     */
    public ContentTypeConfig[] getContentTypesForProtocol(ProtocolConfig protocol)
    {
		if(protocol == null){
			return new ContentTypeConfig[0];
		}

        String[] supportedCT = protocol.supportedContentTypes ;
        Vector results = new Vector(contentTypes.size());
        
        for(int i = 0; i < contentTypes.size() ; i++){

       	 ContentTypeConfig type = (ContentTypeConfig)contentTypes.elementAt(i);
         for (int j=0; j<supportedCT.length; j++) {
        	 if(type.contentType.equals(supportedCT[j])){
        		 results.addElement(type);
        		 // Stopping at the first match means a type the protocol lists twice is still
        		 // added only once.
        		 break;
        	 }
         }
        }

        ContentTypeConfig[] retValue = new ContentTypeConfig[results.size()];
        results.copyInto(retValue);

        return retValue;
    }

 
    /**
     * Returns every protocol that lists the type, enabled or not, in the order of the protocols
     * list; a null type gives an empty array.
     */
    public ProtocolConfig[] getProtocolsForContentType(ContentTypeConfig contentType){

    	if(contentType == null){
    		return new ProtocolConfig[0];
    	}
    	Vector results = new Vector( protocols.size());
    	
        for(int i = 0 ; i < protocols.size() ; i++){

        	ProtocolConfig config = (ProtocolConfig)protocols.elementAt(i);
        	if(config.supportsContentType(contentType)){
        		results.addElement(config);
        	}
        }

        ProtocolConfig[] retValue = new ProtocolConfig[results.size()];
        results.copyInto(retValue);        
        return retValue; 
    }

    
    /**
     * Matches by exact name and returns the first hit, ignoring the enabled flag, unlike
     * hasProtocol; a null name or no match gives null.
     */
    public ProtocolConfig getProtocolConfig(String protocolConfigName)
    {
		if(protocolConfigName == null){
			return null;
		}

        for(int i=0 ; i< protocols.size() ; i++){

        	ProtocolConfig result = (ProtocolConfig)protocols.elementAt(i);
        	
        	if(((ProtocolConfig)result).name.equals(protocolConfigName) ){
        		return result;
        	}
        }
        return null;
    }

 
    public DeviceLocatorConfig getDeviceLocatorForURL(String mediaLocatorURL)
    {
		if(mediaLocatorURL == null){
			return null;
		}

        for(int i = 0 ; i < deviceLocators.size() ; i++){

        	DeviceLocatorConfig config = (DeviceLocatorConfig)deviceLocators.elementAt(i);
        	
			// Needs an exact, case-sensitive match on the whole locator string, and the first
			// matching locator wins.
			if(config.locator.equals(mediaLocatorURL)){
				return config;
			}
        }

        return null;
    }
 
    /**
     *   Get the Player configuration of a certain device
     */
    public PlayerConfig getPlayerConfigForDevice(DeviceLocatorConfig targetDevice)
    {
		if(targetDevice == null){
			return null;
		}

        for(int i = 0 ; i < players.size() ; i++){

        	PlayerConfig current = (PlayerConfig)players.elementAt(i);
        	
        	// Players are tied to devices by a player name equal to the locator's deviceId; the
        	// first player in list order wins.
        	if(current.name.equals( targetDevice.deviceId )){
        		return current;
        	}
        }

        return null;
    }


    /**
     * Get the player configuration for a content type
     */
    public PlayerConfig getPlayerConfigForContent(ContentTypeConfig sourceType)
    {
		if(sourceType == null){
			return null;
		}

        for(int i = 0 ; i < players.size() ; i++){

        	PlayerConfig current = (PlayerConfig)players.elementAt(i);       	

        	// The first player whose assigned contents list this type wins, so the order of the
        	// players list sets priority when several players can play it.
        	if(current.supportsContent( sourceType )){
        		return current;
        	}
        }
        return null;
    }

    
    /**
   	 * Return the ContentTypeConfig for an extension
   	 */
   	public ContentTypeConfig getContentType(String extension)
   	{
		if(extension == null){
			return null;
		}

   		for(int i = 0; i < contentTypes.size() ; i++){
   			
   			ContentTypeConfig type = (ContentTypeConfig)contentTypes.elementAt(i);

   			// Extension matching is left to ContentTypeConfig.supportsExtension; the first content
   			// type in list order that accepts it is returned.
   			if(type.supportsExtension(extension)){
   				return type;
   			}
   		}

   		return null;
   	}
    
   	/**
   	 * Return the ContentTypeConfig for an MIME type
   	 */
   	public ContentTypeConfig getContentTypeForMIME(String MIME)
   	{
		if(MIME == null){
			return null;
		}

   		for(int i = 0 ; i < contentTypes.size() ; i++){

   			ContentTypeConfig type = (ContentTypeConfig)contentTypes.elementAt(i);
   			
   			// As with extensions, the first content type in list order that accepts the MIME type
   			// is returned.
   			if(type.supportsMimeType(MIME)){
   				return type;
   			}
   		}

   		return null;
   	}
   	
   	/**
   	 * Check if a protocol is supported
   	 */
   	public boolean hasProtocol(String protocol){

   		if(protocol == null){
   			return false;
   		}

   		for(int i = 0; i < protocols.size() ; i++){
   			ProtocolConfig config = (ProtocolConfig)protocols.elementAt(i);

   			// A protocol counts only if its name matches and it is enabled; a matching but
   			// disabled entry is passed over and the scan goes on.
   			if(config.isNamedAndEnabled(protocol) ){
   				return true;
   			}
   		}

   		return false;
   	}

    /**
   	 * Check if a MIME is supported
   	 */
   	public boolean isMimeSupported(String mime){

		// A null mime gives false through the null check in getContentTypeForMIME.
		return (getContentTypeForMIME(mime) != null);
    }   


    /**
   	 * Check if an extension is supported   
   	 */
   	public boolean hasContentType(String extension){

   		return (getContentType(extension) != null);
   	}

    /**
   	 * Set the list of content types
   	 */
    public void setContentTypes(Vector value)
    {
        // Stores the caller's Vector itself, as the other setters do, so later changes to it are
        // shared both ways, including the clearing done by readObj. The value must be non-null
        // because every lookup calls size() on it.
        contentTypes = value;
    }
    /**
   	 * Get the list of content types
   	 */
    public Vector getContentTypes()
    {
        // Returns the live list, not a copy, as the other list getters do.
        return contentTypes;
    }
    /**
   	 * Set the list of Players
   	 */
    public void setPlayers(Vector value)
    {
        players = value;
    }
    /**
   	 * Get the list of Players
   	 */
    public Vector getPlayers()
    {
        return players;
    }
    /**
   	 * Set the list of protocols
   	 */
    public void setProtocols(Vector value)
    {
        protocols = value;
    }
    /**
   	 * Get the list of protocols
   	 */
    public Vector getProtocols()
    {
        return protocols;
    }
    /**
   	 * Set the list of DeviceLocators
   	 */
    public void setDeviceLocators(Vector value)
    {
        deviceLocators = value;
    }
    /**
   	 * Get the list of DeviceLocators
   	 */
    public Vector getDeviceLocators()
    {
        return deviceLocators;
    }
    public Vector getSystemProperties()
    {
        return systemProperties;
    }
    public void setSystemProperties(Vector value)
    {
        systemProperties = value;
    }
    public int getPolyphony()
    {
        return polyphony;
    }
    public void setPolyphony(int value)
    {
        polyphony = value;
    }

    public String getDefaultSnapshotEncoding()
    {
        return defaultSnapshotEncoding;
    }

    public void setDefaultSnapshotEncoding(String value)
    {
        defaultSnapshotEncoding = value;
    }
    
    
    public SystemPropertiesConfig[] getPropertiesForSystem()
    {    	
    	// The array is new, but it holds the same config objects as the list.
    	SystemPropertiesConfig[] retValue = new SystemPropertiesConfig[systemProperties.size()] ;
    	   	
    	for (int i=0; i<systemProperties.size(); i++){
    		retValue[i] = (SystemPropertiesConfig) systemProperties.elementAt(i);
    	}

        return retValue;
    }    
    
    public Vector getControls()
    {
        return controls;
    }
    public void setControls(Vector value)
    {
        controls = value;
    }
    
    public ControlConfig[] getControlArray() { 
    	    	
    	// A new array holding the same ControlConfig objects as the controls list, in list order.
    	ControlConfig [] controlArray = new ControlConfig[controls.size()];

    	for(int i=0; i< controls.size(); i++){
    		controlArray[i] = (ControlConfig)controls.elementAt(i);
    	}

    	return controlArray;    
    }

    public Vector getSupportedControlsList()
    {
        return supportedControls;
    }
	
    public void setSupportedControls(Vector value)
    {
        supportedControls = value;
    }
    
    /**
     * Filters supportedControls by exact equality of each entry's getValue() with type, in list
     * order. With no match, or a null type, the result is an empty array.
     */
    public ControlConfig[] getSupportedControls(String type){
    	Vector outputVector = new Vector();    	
    	for (int i=0; i<supportedControls.size(); i++){
    		ControlConfig cc = (ControlConfig) supportedControls.elementAt(i);
    		if (cc.getValue().equals(type)){
    			outputVector.addElement(cc);
    		}
    	}
    	
    	// Matches are gathered in a Vector first because the array size is known only after the
    	// scan.
    	ControlConfig[] returnValues = new ControlConfig[outputVector.size()]; 
		
		for (int i=0; i<outputVector.size(); i++){
			returnValues[i] = (ControlConfig) outputVector.elementAt(i);   			
    	}
    	
    	return returnValues;
    }

    /**
     * Writes seven count-prefixed lists in a fixed order, then the snapshot encoding and
     * polyphony. readObj reads in exactly this order, so any change here must be mirrored there.
     * Each element writes itself through its own writeObj or write method.
     */
    public void writeObj(DataOutputStream dataStream)
    throws IOException
    {
        //first write the protocol array
    	dataStream.writeInt(protocols.size());
        for(int i = 0 ; i < protocols.size() ; i++ ){
        	((ProtocolConfig)protocols.elementAt(i)).writeObj(dataStream);
        }

        //write the content-type array
        
    	dataStream.writeInt(contentTypes.size());        
        for(int i = 0; i < contentTypes.size() ; i++) {
        	((ContentTypeConfig)contentTypes.elementAt(i)).write(dataStream);
        }

        //write the players array

    	dataStream.writeInt(players.size());
        for(int i = 0; i < players.size() ; i++) {
        	((PlayerConfig)players.elementAt(i)).writeObj(dataStream);
        }
        
        //write the device locators
        dataStream.writeInt(deviceLocators.size());
        for(int i = 0; i <deviceLocators.size() ; i++) {
        	((DeviceLocatorConfig)deviceLocators.elementAt(i)).write(dataStream);
        }
        
        //write the system properties
        dataStream.writeInt(systemProperties.size());
        for(int i = 0; i < systemProperties.size() ; i++) {
        	((SystemPropertiesConfig)systemProperties.elementAt(i)).writeObj(dataStream);
        }
        
        //write the controls
        dataStream.writeInt(controls.size());
        for(int i = 0; i < controls.size() ; i++) {
        	((ControlConfig)controls.elementAt(i)).write(dataStream);
        }
        
        //write the Supported Controls
        dataStream.writeInt(supportedControls.size());
        for(int i = 0; i < supportedControls.size() ; i++) {
        	((ControlConfig)supportedControls.elementAt(i)).write(dataStream);
        } 
        
        // writeUTF rejects null, so defaultSnapshotEncoding must be set before writing; this class
        // gives it no default.
        dataStream.writeUTF(defaultSnapshotEncoding);
        dataStream.writeInt(polyphony);
    }

    /**
     * Clears every list before reading, then refills each one from its count-prefixed section. The
     * lists may be Vectors handed in through the setters, so those caller Vectors are emptied too.
     * If the stream fails midway, the lists read so far stay filled, the rest stay empty, and the
     * encoding and polyphony keep their old values.
     */
    public void readObj(DataInputStream dataStream)
    throws IOException
    {

    	protocols.removeAllElements();
    	contentTypes.removeAllElements();
    	players.removeAllElements();
    	deviceLocators.removeAllElements();
    	systemProperties.removeAllElements();
    	controls.removeAllElements();
    	supportedControls.removeAllElements();

    	//first read the protocol array
    	int size = dataStream.readInt();
    	for(int i = 0 ; i < size ; i++ ) {
    		ProtocolConfig config = new ProtocolConfig();
    		config.readObj(dataStream);
    		protocols.addElement(config);
    	}
        //read the content-type array
    	size = dataStream.readInt();
    	for(int i = 0; i < size ; i++ ) {
    		ContentTypeConfig config = new ContentTypeConfig();
    		config.read(dataStream);
    		contentTypes.addElement(config);
        }
    	//read the players array
    	size = dataStream.readInt();
        for(int i = 0 ; i < size ; i++) {
        	PlayerConfig config = new PlayerConfig();
        	config.readObj(dataStream);
        	players.addElement(config);
        }
    	//read the device locators
    	size = dataStream.readInt();
        for(int i = 0; i < size ; i++){
        	DeviceLocatorConfig config = new DeviceLocatorConfig();
        	config.read( dataStream );
        	deviceLocators.addElement(config);
        }        
        //read the system properties
        size = dataStream.readInt();
        for(int i = 0; i < size ; i++) {
        	SystemPropertiesConfig config = new SystemPropertiesConfig();
        	config.readObj( dataStream );
        	systemProperties.addElement(config);
        }
        //read the controls
        size = dataStream.readInt();
        for(int i = 0; i <size ; i++) {
        	ControlConfig config = new ControlConfig();
        	config.read( dataStream );
        	controls.addElement(config);
        }
        //read the Supported Controls
        size = dataStream.readInt();
        for(int i = 0; i < size ; i++) {
        	ControlConfig config = new ControlConfig();
        	config.read( dataStream );
        	supportedControls.addElement(config);
        }
        // Read last, matching the tail of writeObj.
        defaultSnapshotEncoding = dataStream.readUTF();
        polyphony = dataStream.readInt();
    }

    public String toString()
    {
        // Joins a leading header, one section per list, and a trailer. The sections come from
        // dumpToString in the order content types, protocols, device locators, players, system
        // properties, controls, supported controls.
        String toString =
            decodeString("") + decodeString("") +
            dumpToString(contentTypes,
                         decodeString(""), decodeString(""), decodeString("")) +
            dumpToString(protocols,
                         decodeString(""), decodeString(""), decodeString("")) +
            dumpToString(deviceLocators,
                         decodeString(""), decodeString(""), decodeString("")) +
            dumpToString(players,
                         decodeString(""), decodeString(""), decodeString("")) +
            dumpToString(systemProperties,
			             decodeString(""), decodeString(""), decodeString("")) +
			dumpToString(controls,
						 decodeString(""), decodeString(""), decodeString("")) +
			dumpToString(supportedControls,
						 decodeString(""), decodeString(""), decodeString("")) +
			decodeString("");

        return toString;
    }

    /**
     * Section header followed by every element wrapped in prefix and suffix
     */
    private String dumpToString(Vector set, String head, String prefix, String suffix)
    {
        // An empty list yields just the head. Concatenation turns each element into text through
        // its toString(), or gives "null" for a null element.
        String toString = head;

        for (int i = 0; i < set.size(); i++) {
            Object conf = set.elementAt(i);

            toString += prefix + conf + suffix;
        }

        return toString;
    }
    
    // XOR each character with a rolling five-value key
    private static String decodeString(String encoded){
    	// Keys repeat every five characters, so index 7 takes the case-2 value because 7 % 5 is 2.
    	// The output has the input's length, and applying the method twice returns the input
    	// because XOR with the same key undoes itself.
    	char [] output = encoded.toCharArray();
    	int len = output.length;
    	int i = 0;
    	char ch;
    	while (i < len) {
    		ch = output[i];
    		switch (i%5) {
    		case 0:
    			ch = (char) (ch ^ 60);
    			break;
    		case 1:
    			ch = (char) (ch ^ 14);
    			break;
    		case 2:
    			ch = (char) (ch ^ 120);
    			break;
    		case 3:
    			ch = (char) (ch ^ 26);
    			break;
    		// Reached when the index % 5 is 4.
    		default:
    			ch = (char) (ch ^ 120);
    			break;
    		}
    		output[i] = ch;
    		i++;
    	}

    	return new String(output);
    }      
}
