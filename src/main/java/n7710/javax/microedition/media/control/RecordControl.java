/*
 * Declares recording for a player: output goes to a stream or a locator, recording runs between
 * startRecord and stopRecord, and commit finishes the output while reset discards it.
 */
package n7710.javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import n7710.javax.microedition.media.Control;
import n7710.javax.microedition.media.MediaException;

public interface RecordControl extends Control
{
	void setRecordStream(OutputStream stream);

	void setRecordLocation(String locator) throws IOException, MediaException;

	String getContentType();

	void startRecord();

	void stopRecord();

	void commit() throws IOException;

	int setRecordSizeLimit(int size) throws MediaException;

	void reset() throws IOException;
}
