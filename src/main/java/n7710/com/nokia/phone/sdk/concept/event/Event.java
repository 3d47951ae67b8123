/*
 * Decodes a byte array as an event: the constructor reads a handler slot and an id, then callers
 * read the payload in layout order through one shared stream cursor.
 */
package n7710.com.nokia.phone.sdk.concept.event;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class Event {
	private ByteArrayInputStream bin;
	private DataInputStream din;
	
	private int handlerslot = -1;
	private int id = -1;
	
	public Event(byte[] data) {
		bin = new ByteArrayInputStream(data);
		din = new DataInputStream(bin);
		handlerslot = readInt();
		id = readInt();
	}
	
	public int getHandlerSlot() {
		return handlerslot;
	}
	
	public int getID() {
		return id;
	}
	
	/**
	 * Returns -1 when the read fails, for example when fewer than four bytes remain.
	 */
	public int readInt() {
		int val = -1;
		try {
			val = din.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
	
	/**
	 * Returns null when the read fails, and prints no trace.
	 */
	public String readUTF() {
		String val = null;
		try {
			val = din.readUTF();
		} catch (Exception e) { }
		return val;
	}
	
	public void readFully(byte[] data, int offset, int length) throws IOException {
		din.readFully(data, offset, length);
	}
}
