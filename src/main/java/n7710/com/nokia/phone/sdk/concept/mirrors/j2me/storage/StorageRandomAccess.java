/*
 * Maps integer handles to cached RandomAccessMemory buffers obtained from StorageFile, and routes
 * reads, writes, seeks and truncation through them. connect must come first: it opens or reuses
 * the buffer for a name, registers it under its id, rewinds it and applies the mode. Calls with an
 * unknown id do nothing and return empty or zero results. disconnect releases nothing, so
 * registered handles stay in the table.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage;

import java.util.Enumeration;
import java.util.Hashtable;

import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class StorageRandomAccess implements Protection
{

	private static Hashtable FILES = new Hashtable(5);
	private static int NEXT_FILE_ID = 0;

	/**
	 * Returns a registered id whose buffer name ends with the given name; table order decides
	 * which when several match, and null means none.
	 */
	public static Integer getStorageID(String theFilename)
	{

		for (Enumeration e = FILES.keys(); e.hasMoreElements(); )
		{

			Integer tmpId = (Integer) e.nextElement();
			RandomAccessMemory raf = getRafForID(tmpId);

			if ((raf == null) == false)
			{

				if (raf.getName().endsWith(theFilename))
				{

					return tmpId;
				}
			}
		}
		return null;
	}

	public static boolean renameStorage(Integer id, String newFilename)
	{

		RandomAccessMemory raf = getRafForID(id);

		if (raf == null)
		{

			return false;
		}

		// After the rename the buffer is fetched again under the new name and kept under the same
		// id.
		if (StorageFile.rename(raf.getName(), newFilename))
		{

			RandomAccessMemory newRaf = StorageFile.getStorageFile(newFilename);
			FILES.remove(id);
			FILES.put(id, newRaf);
			return true;
		}
		else
		{

			return false;
		}
	}

	public static int connect(String name, int mode)
	{

		RandomAccessMemory raf = StorageFile.getStorageFile(name);
		// The id comes from StorageFile's counter, so reconnecting to a cached name returns the
		// same handle.
		Integer id = new Integer(raf.getId());

		if (!FILES.containsKey(id))
		{

			FILES.put(id, raf);
		}
		;
		// Every connect rewinds the cursor, which all handles to one name share.
		raf.seek(0);
		raf.setMode(mode);

		return raf.getId();
	}

	public static void disconnect(int intId)
	{}

	public static int getSizeOf(int id)
	{

		int length = 0;
		RandomAccessMemory raf = getRafForID(id);

		if (raf != null)
		{

			length = raf.length();
		}
		return length;
	}

	public static void setPosition(int id, int position)
	{

		Integer i = new Integer(id);
		RandomAccessMemory raf = getRafForID(id);

		if (raf != null)
		{

			raf.seek(position);
		}
	}

	public static void truncate(int id, int size)
	{

		Integer i = new Integer(id);
		RandomAccessMemory raf = getRafForID(id);

		if (raf != null)
		{

			raf.setLength(size);
		}
	}

	public static void writeBytes(int id, byte[] bytes, int offset, int length)
	{

		Integer i = new Integer(id);
		RandomAccessMemory raf = getRafForID(id);

		if (raf != null)
		{

			raf.write(bytes, offset, length);
		}
	}

	public static byte[] read(int id, int numBytes)
	{

		Integer i = new Integer(id);
		RandomAccessMemory raf = getRafForID(id);
		byte[] bytes = new byte[0];

		if (raf != null)
		{

			int available = raf.available();
			// Clamps the request to the bytes before size; e.g. 10 requested with 4 available
			// gives a 4-byte array.
			int bytesToRead = (numBytes > available) ? available : numBytes;

			bytes = new byte[bytesToRead];

			raf.read(bytes, 0, bytesToRead);
		}
		return bytes;
	}

	private static int getNextID()
	{

		return (NEXT_FILE_ID++);
	}

	/**
	 * An unregistered id gives null.
	 */
	public static synchronized RandomAccessMemory getRafForID(int id)
	{

		Integer idInt = new Integer(id);

		if (FILES.containsKey(idInt))
		{

			return (RandomAccessMemory) FILES.get(idInt);
		}
		return null;
	}
}
