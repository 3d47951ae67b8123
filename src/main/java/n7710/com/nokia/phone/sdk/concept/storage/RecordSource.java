package n7710.com.nokia.phone.sdk.concept.storage;

import java.io.IOException;

public interface RecordSource {
	abstract public void open() throws IOException;

	abstract public int getSize();

	abstract public int getCount();

	abstract public void select(int i);

	abstract public void close() throws IOException;
	
	abstract public n7710.javax.microedition.c.c getRecord(int num);

	abstract public String getRecordName(n7710.javax.microedition.c.c rec);
}
