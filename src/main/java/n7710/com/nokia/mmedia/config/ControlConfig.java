/*
 * Holds a named control setting with an integer priority and a string value, accessed through
 * plain getters and setters. The write and read methods serialize the three fields in the same
 * order: name, priority, value. The toString method formats them with decoded labels and can also
 * bump a shared counter as a side effect.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class ControlConfig {

	private String name;
	private int priority;
	private String value;
	
	public ControlConfig () {
		// The defaults are empty strings and priority -1. This keeps a fresh instance writable,
		// since writeUTF needs non-null strings.
		this("", -1, "");
	}
	
	public ControlConfig (String name, 
						  int priority,
						  String value) {
		this.name = name;
		this.priority = priority;
		this.value = value;
	}
	
    /**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
    
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
    
	/**
	 * @return Returns the priority.
	 */
	public int getPriority() {
		return priority;
	}
    
	/**
	 * @param priority The priority to set.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
    
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
    
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

    public void write (DataOutputStream os) throws IOException {
    	// The name and value must be non-null here, because writeUTF throws on null. The setters
    	// do not guard against this.
    	os.writeUTF(this.name);
    	os.writeInt(this.priority);
    	os.writeUTF(this.value);
    }
    
    public void read (DataInputStream is) throws IOException {
    	this.name = is.readUTF();
    	this.priority = is.readInt();
    	this.value = is.readUTF();
    }

    /**
     * This starts at 0, so toString has no side effect until something sets it to a nonzero value.
     */
    public static int debugCounter = 0;
    
    public String toString () {
		// The flag is read once per call. While it is nonzero, every toString call increments
		// PrototypeState.counter, including calls made only for logging.
		int dbgCntVal = ControlConfig.debugCounter;
    	String res = new StringBuffer().append(xorDecode(""))
		.append(this.name)
		.append(xorDecode(""))
		.append(this.priority)
		.append(xorDecode(""))
		.append(this.value)
		.toString();
		
		if(dbgCntVal!=0) PrototypeState.counter++;
		
		return res;
	}

	// Decodes a string obfuscated with a repeating five-value XOR key.
	private static String xorDecode(String S) {
		char theChars[] = S.toCharArray();
		int len = theChars.length;
		int xorVal;
		int j = 0;
		while (j < len) {
				switch (j % 5) {
				default:
					xorVal = 31;
					break;
				case 3: // '\003'
					xorVal = 74;
					break;
				case 2: // '\002'
					xorVal = 83;
					break;
				case 1: // '\001'
					xorVal = 66;
					break;
				case 0: // '\0'
					xorVal = 70;
					break;
				}
				theChars[j] = (char)(theChars[j] ^ xorVal);
				j++;
			}

		return new String(theChars);
	}
}
