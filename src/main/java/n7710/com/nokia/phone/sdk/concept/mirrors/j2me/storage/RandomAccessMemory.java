/*
 * Keeps one file's contents in a growable byte array with a single cursor, giving seek, read,
 * write and truncate over memory. Writes grow the array through ensureCapacity in 512-byte blocks
 * and push size past the old end, while reads stop at size. Mode bits set by setMode gate reading
 * and writing, and a new instance starts with both enabled. The cursor is not range-checked by
 * seek, so callers must keep it between 0 and size.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class RandomAccessMemory
{

	private static final int BLOCK_SIZE = 512;// minimum size the internal storage grows by
	private String name;
	private int id;
	private byte data[];
	private int size;
	private int position;
	private boolean readable;
	private boolean writable;
                   public static int checkFlag;

	public RandomAccessMemory(int intId, String fileName)
	{
		int flag = checkFlag;
		readable = false;
		writable = false;

		id = intId;
		name = fileName;

		data = new byte[BLOCK_SIZE];
		size = 0;
		position = 0;

		setMode(3);
		if (flag != 0)
		{
			PrototypeState.checkCounter++;
		}
	}

	public void setMode(int mode)
	{
		// bit 0 enables reading, bit 1 enables writing
		readable = (mode & 1) != 0;
		writable = (mode & 2) != 0;
		if (PrototypeState.checkCounter != 0)
		{
                    int PRIME = checkFlag+ 1;
                    checkFlag = PRIME;
		}
	}

	public int getId()
	{

		return id;
	}

	public int getPosition()
	{

		return position;
	}

	public String getName()
	{

		return name;
	}

	public int length()
	{

		return size;
	}

	public void seek(int pos)
	{

		position = pos;
	}

	public void setLength(int newSize)
	{

		// Only shrinking is done: a larger size is ignored and the length stays as it was.
		if (newSize > size)
		{

			return;
		}
		int bytesToNull = size - newSize;

		// Zeroes the cut-off tail so that a later write past the new end does not leave old bytes
		// in the gap; e.g. size 10 truncated to 4 clears bytes 4 to 9.
		for (int i = 0; i < bytesToNull; i++)
		{

			data[newSize + i] = 0;
		}

		size = newSize;
		// Pulls the cursor back to the new end if it lay past it, e.g. position 8 after truncating
		// to 4 becomes 4.
		position = (position > size) ? size : position;
	}

	public int write(byte[] buffer, int offset, int length)
	{

		// Returns 0 without copying when the mode has writing disabled.
		if (!writable)
		{

			return 0;
		}
		// Grows the buffer before copying so position plus length fits; e.g. position 500 and
		// length 20 need 520 bytes.
		ensureCapacity(position + length);

		System.arraycopy(buffer, offset, data, position, length);

		position += length;
		// Size only grows, so overwriting inside existing data keeps the length.
		size = ((position > size) ? position : size);

		return length;
	}

	public int read(byte[] buffer, int offset, int length)
	{
		if (! readable)
		{
			return 0;
		}
		int bytesToRead = length;
		int readableBytes = size - position;

		// Clamps the request to the bytes left before size; e.g. size 10, position 7, length 5
		// reads 3.
		if (position + bytesToRead > size)
		{

			readableBytes = size - position;

			bytesToRead = readableBytes;
		}

		// Negative only when the cursor lies beyond size, which seek allows; that case returns -1.
		if (bytesToRead < 0)
		{

			return -1;
		}
		else
		{

			if (bytesToRead == 0)
			{

				return 0;
			}
			System.arraycopy(data, position, buffer, offset, bytesToRead);

			position += bytesToRead;

			return bytesToRead;
		}
	}

	private void ensureCapacity(int requested)
	{

		int current = data.length;
		int newblocks;

		if (requested >= current)
		{

			// Rounds up to whole blocks plus one: a request for 512 or for 700 both give 2 blocks,
			// 1024 bytes.
			newblocks = (requested / BLOCK_SIZE) + 1;
		}
		else
		{

			return;
		}
		int addSize = BLOCK_SIZE * newblocks;
		byte[] newData = new byte[addSize];
		// The new array always exceeds requested, which is at least the old length, so the old
		// contents always fit.
		System.arraycopy(data, 0, newData, 0, data.length);
		data = newData;
	}

	public int available()
	{

		// Negative when the cursor is beyond size.
		int availableBytes = size - position;
		return availableBytes;
	}
	
	private void dump()
	{
		System.out.println(xorString("")+name);
		System.out.println(xorString("")+id);
		System.out.println(xorString("")+data.length);
		System.out.println(xorString("")+size);
		System.out.println(xorString("")+position);
	}
	
	private static String xorString(String key)
	{
		char [] keychar = key.toCharArray();
		for(int i = 0, n = keychar.length; i < n; i ++)
		{
			switch(i % 5)
			{
				case  0 : keychar[i] = (char)(keychar[i] ^ 0x41);
					break;
				case  1 : keychar[i] = (char)(keychar[i] ^ 0x37);
					break; 
				case  2 : keychar[i] = (char)(keychar[i] ^ 0x63);
					break;
				case  3 : keychar[i] = (char)(keychar[i] ^ 0x7f);
					break;
				default : keychar[i] = (char)(keychar[i] ^ 0x70);
					break;
			}
		}
		return new String(keychar);
	}
}
