/*
 * Describes one media content type: its type and subtype, the MIME types and file extensions it
 * maps to, and an enabled switch. Both lookup methods return false whenever the type is disabled.
 * The write and read methods use the same field order: type, subtype, MIME count and entries,
 * extension count and entries, then enabled. This lets bytes written by one be read back by the
 * other. The toString method builds a text form from decoded labels and the field values.
 */
package n7710.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContentTypeConfig {

	public String contentType;
	public String contentSubtype;
	public String[] mimeTypes;
	public String[] extensions;
	public boolean enabled;
	
	/**
	 * The arrays stay null here until read fills them, so read should run before the lookup
	 * methods or write are used.
	 */
	public ContentTypeConfig () {
		// intentionally empty
	}
	
	public ContentTypeConfig (String contentType, 
					 	 	  String contentSubtype,
					 	 	  String[] mimeTypes,
					 	 	  String[] extensions,
					 	 	  boolean enabled) {
		// A null type or subtype is rejected with a RuntimeException before any field is set.
		if (contentType == null) throw new RuntimeException(xorDecode(""));
		if (contentSubtype == null) throw new RuntimeException(xorDecode(""));

		this.contentType = contentType;
		this.contentSubtype = contentSubtype;
		// Null arrays become empty arrays, so the loops in the lookups and in write have something
		// to iterate.
		this.mimeTypes = (mimeTypes == null ? new String[0] : mimeTypes);
		this.extensions = (extensions == null ? new String[0] : extensions);
		this.enabled = enabled;
	}
	
	public boolean supportsMimeType (String mime) {
		if (!this.enabled) return false;
		for (int i=0; i < this.mimeTypes.length; i++) {
			// Matching uses equals, so it is exact and case-sensitive.
			if (this.mimeTypes[i].equals(mime)) return true;
		}
		return false;
	}
	
	public boolean supportsExtension (String ext) {
		if (!this.enabled) return false;
		for (int i=0; i < this.extensions.length; i++) {
			if (this.extensions[i].equals(ext)) return true;
		}
		return false;
	}
	
	public String getDefaultExtension () {
		// The null check also covers an instance from the no-argument constructor. Otherwise the
		// first entry serves as the default.
		if (this.extensions == null || this.extensions.length == 0) return "";
		return this.extensions[0];
	}
	
	public String getDefaultMIME () {
		if (this.mimeTypes == null || this.mimeTypes.length == 0) return "";
		return this.mimeTypes[0];
	}

    public void write (DataOutputStream os) throws IOException {
    	os.writeUTF(this.contentType);
    	os.writeUTF(this.contentSubtype);
    	// A count prefix tells read how many strings follow.
    	os.writeInt(this.mimeTypes.length);
    	for (int i=0; i < this.mimeTypes.length; i++) {
    		// Null entries are written as empty strings because writeUTF rejects null, so a round
    		// trip turns a null entry into an empty one.
    		if (this.mimeTypes[i] != null) os.writeUTF(this.mimeTypes[i]);
    		else os.writeUTF("");
    	}
    	os.writeInt(this.extensions.length);
    	for (int i=0; i < this.extensions.length; i++) {
    		if (this.extensions[i] != null) os.writeUTF(this.extensions[i]);
    		else os.writeUTF("");
    	}
    	os.writeBoolean(this.enabled);
    }
    
    public void read (DataInputStream is) throws IOException {
    	this.contentType = is.readUTF();
    	this.contentSubtype = is.readUTF();
    	int count = is.readInt();
    	// The array is sized from the stream's count. A negative count makes the allocation throw
    	// NegativeArraySizeException.
    	this.mimeTypes = new String[count];
    	for (int i=0; i < this.mimeTypes.length; i++) {
    		this.mimeTypes[i] = is.readUTF();
    	}
    	count = is.readInt();
    	this.extensions = new String[count];
    	for (int i=0; i < this.extensions.length; i++) {
    		this.extensions[i] = is.readUTF();
    	}
    	this.enabled = is.readBoolean();
    }
    
    public String toString () {
		String s = new StringBuffer().append(xorDecode(""))
		.append(this.contentType)
		.append(xorDecode(""))
		.append(this.contentSubtype)
		.append(xorDecode(""))
		.toString();
		for (int i=0; i < this.mimeTypes.length; i++) {
			s = s + this.mimeTypes[i];
			// A separator is appended only between entries, so three MIME types get two
			// separators.
			if (i < this.mimeTypes.length-1) s+= "";
		}
		s = new StringBuffer().append(s).append(xorDecode(""))
		.toString();
		for (int i=0; i < this.extensions.length; i++) {
			s = s + this.extensions[i];
			if (i < this.extensions.length-1) s+= "";
		}
		s = new StringBuffer().append(s).append(xorDecode(""))
		.append(this.enabled)
		.toString();
		return s;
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
					xorVal = 101;
					break;
				case 3: // '\003'
					xorVal = 65;
					break;
				case 2: // '\002'
					xorVal = 119;
					break;
				case 1: // '\001'
					xorVal = 46;
					break;
				case 0: // '\0'
					xorVal = 54;
					break;
				}
				theChars[j] = (char)(theChars[j] ^ xorVal);
				j++;
			}

		return new String(theChars);
	}
}
