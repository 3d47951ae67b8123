/*
 * Describes one protocol as a name, an enabled flag, the content-type strings it can carry and a
 * defaultDS string. It offers the membership checks used by MMAConfig's lookups and a binary form
 * written and read in one field order.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProtocolConfig {

	
	public String name;
	public boolean enabled;
	public String[] supportedContentTypes;

	public String defaultDS;
	
	/**
	 * No-argument form that readObj later fills in.
	 */
	public ProtocolConfig(){
		this(null,false, new String[0],null);
	}
	
	
	/**
	 * Replaces null arguments with defaults, so later equals calls on name and the writeUTF calls
	 * in writeObj do not meet null fields.
	 */
	public ProtocolConfig(String name, boolean enabled ,String[] supportedContentTypes, String defaultDS ){
		
		this.name = (name == null)?(""):(name);
		this.enabled = enabled;
		this.supportedContentTypes = supportedContentTypes==null?(new String[0]):(supportedContentTypes);
		this.defaultDS = (defaultDS == null)?(decodeString("")):(defaultDS);
	}
	
	
    /**
     * content must be non-null; each listed string is compared exactly with content.contentType.
     */
    public boolean supportsContentType(ContentTypeConfig content){

    	for(int i = 0 ; i < supportedContentTypes.length ; i++){

    		if(supportedContentTypes[i].equals(content.contentType)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * With name set non-null by the constructors, a null argument gives false.
     */
    public boolean isNamedAndEnabled(String name){
    	
    	return this.name.equals(name) && enabled;
    }
    
	
    public void writeObj(DataOutputStream dataStream) throws IOException{	
    	
    	dataStream.writeUTF(name);
    	dataStream.writeBoolean(enabled);

    	// The count comes first so readObj knows how many strings follow.
    	dataStream.writeInt(supportedContentTypes.length);
    	for(int i = 0 ; i < supportedContentTypes.length ; i++){
    		dataStream.writeUTF(supportedContentTypes[i]);
		}

    	dataStream.writeUTF(defaultDS);
    }


    public void readObj(DataInputStream dataStream) throws IOException{

    	name = dataStream.readUTF();
    	enabled = dataStream.readBoolean();

    	int length = dataStream.readInt();
    	// A fresh array sized from the stream replaces the old one.
    	supportedContentTypes = new String[length];
    	for(int i = 0 ; i < length ; i++){
    		supportedContentTypes[i] = dataStream.readUTF();
    	}

    	defaultDS = dataStream.readUTF();
    }
    
    public String toString(){
    	
    	String retValue = "";    		
    	retValue += decodeString("") + name + decodeString("")  + enabled 
    		+ decodeString("");    	
    	
    	for(int i = 0 ; i < supportedContentTypes.length ; i++){
    		retValue += supportedContentTypes[i];
    		if(i < supportedContentTypes.length - 1){
    			retValue += "";
    		}
    	}
    	
    	retValue += decodeString("") + defaultDS;
    	return retValue;    	
    }
    
    // XOR each character with a rolling five-value key
    private static String decodeString(String encoded){
    	char [] output = encoded.toCharArray();
    	int len = output.length;
    	int i = 0;
    	char ch;
    	while (i < len) {
    		ch = output[i];
    		switch (i%5) {
    		case 0:
    			ch = (char) (ch ^ 73);
    			break;
    		case 1:
    			ch = (char) (ch ^ 107);
    			break;
    		case 2:
    			ch = (char) (ch ^ 3);
    			break;
    		case 3:
    			ch = (char) (ch ^ 84);
    			break;
    		default:
    			ch = (char) (ch ^ 74);
    			break;
    		}
    		output[i] = ch;
    		i++;
    	}

    	return new String(output);
    }      
    
}
