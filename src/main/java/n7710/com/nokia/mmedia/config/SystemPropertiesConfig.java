/*
 * Holds one system property as a name and value pair, written and read as two UTF strings in that
 * order. Its text form also raises a shared debug counter in ControlConfig when
 * PrototypeState.flag is nonzero.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class SystemPropertiesConfig {

	
	private String name;
	private String value;
	
   	public SystemPropertiesConfig()
   	{
   		// Defaults to empty strings, so writeObj works on a fresh instance even though writeUTF
   		// cannot write null.
   		this("","");
   	}
   	
   	public SystemPropertiesConfig(String sPropertiesName, String sPropertiesValue)
   	{
   		name = sPropertiesName;
    	value = sPropertiesValue;
   	}

   	public String getName()
    {
    	return name;
    }

    public void setName(String sPropertiesName)
    {
    	name = sPropertiesName;
    }
    
    public String getValue()
    {
    	return value;
    }

    public void setValue(String sPropertiesValue)
    {
    	value = sPropertiesValue;
    }    

    public void writeObj(DataOutputStream dataStream) throws IOException{	
    	
    	// Name then value; readObj reads them back in the same order.
    	dataStream.writeUTF( name );
    	dataStream.writeUTF( value );
    }


    public void readObj(DataInputStream dataStream) throws IOException{

    	name = dataStream.readUTF();
    	value = dataStream.readUTF();
    }

    public String toString(){
    	// Takes the shared counter first and stores it back raised by one only when
    	// PrototypeState.flag is nonzero, so each such call adds one; otherwise the counter is
    	// left as it was.
    	int count = ControlConfig.debugCounter;
    	String retValue = "";    		
    	retValue += decodeString("") + name + decodeString("")  + value; 	    	
    	if (PrototypeState.flag != 0) {
    		count++;
    		ControlConfig.debugCounter = count;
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
    			ch = (char) (ch ^ 102);
    			break;
    		case 1:
    			ch = (char) (ch ^ 43);
    			break;
    		case 2:
    			ch = (char) (ch ^ 21);
    			break;
    		case 3:
    			ch = (char) (ch ^ 127);
    			break;
    		default:
    			ch = (char) (ch ^ 9);
    			break;
    		}
    		output[i] = ch;
    		i++;
    	}

    	return new String(output);
    }      
}
