/*
 * Describes one player as a name, a player class name and a list of assigned content-type strings.
 * It checks whether it can play a given content type and writes and reads its fields in one binary
 * order.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PlayerConfig {

	public String name = decodeString("");
	public String playerClassName = decodeString("");
	/**
	 * Holds plain content-type strings, which supportsContent compares with
	 * ContentTypeConfig.contentType.
	 */
	public Vector assignedContents = new Vector(5);

	/**
	 * content must be non-null; a type is supported when its contentType exactly equals any
	 * assigned string.
	 */
	public boolean supportsContent(ContentTypeConfig content){
		int numberOfContents = assignedContents.size();
		for(int i = 0 ; i < numberOfContents ; i++){

			String contentName = (String)assignedContents.elementAt(i);
			if(content.contentType.equals(contentName)){
				return true;
			}			
		}
		return false;
	}
	
	public void addAssignedContent(String contentType)
	{
		assignedContents.addElement(contentType);
	}
	
    /**
     *  Writes this config to the stream
     */
    public void writeObj(DataOutputStream dataStream) throws IOException{
    	
    	// name and playerClassName must be non-null, because writeUTF rejects null.
    	dataStream.writeUTF(name);
    	dataStream.writeUTF(playerClassName);

    	int numberOfContents = assignedContents.size();

    	// The count comes first so readObj knows how many strings follow.
    	dataStream.writeInt(numberOfContents);
    	for(int i = 0 ; i < assignedContents.size() ; i++){
    		dataStream.writeUTF((String)assignedContents.elementAt(i));
    	}
    }

    public void readObj(DataInputStream dataStream) throws IOException{

    	name = dataStream.readUTF();
    	playerClassName = dataStream.readUTF();
    	
    	int numberOfContents = dataStream.readInt();

    	// Cleared before filling, so a reused instance holds only what was read and none of its
    	// earlier assignments.
    	assignedContents.removeAllElements();
    	
    	for(int i = 0 ; i < numberOfContents ; i++){
    		assignedContents.addElement(dataStream.readUTF());
    	}
    }

    public String toString(){
    	
    	String retValue = "";
    	retValue += decodeString("") + name +
    	decodeString("") + playerClassName + decodeString("");
    	
    	for(int i = 0 ; i < assignedContents.size() ; i++){
    		retValue += (String)assignedContents.elementAt(i).toString();
    		if(i < assignedContents.size()-1){
    			retValue += "";
    		}
    	}
    	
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
    			ch = (char) (ch ^ 35);
    			break;
    		case 1:
    			ch = (char) (ch ^ 45);
    			break;
    		case 2:
    			ch = (char) (ch ^ 79);
    			break;
    		case 3:
    			ch = (char) (ch ^ 93);
    			break;
    		default:
    			ch = (char) (ch ^ 92);
    			break;
    		}
    		output[i] = ch;
    		i++;
    	}

    	return new String(output);
    }       
    
}
