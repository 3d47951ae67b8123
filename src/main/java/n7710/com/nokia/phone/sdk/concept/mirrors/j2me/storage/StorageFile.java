/*
 * Backs simulated storage with a static cache mapping file names to in-memory RandomAccessMemory
 * buffers, and falls back to real disk files for names not in the cache. getStorageFile loads a
 * disk file into a new buffer on first use and caches it. disconnect writes the buffer back to
 * disk and drops it from the cache only if that write succeeds. delete, exists, rename and
 * filenamesThatStartWith check the cache first and then the disk, so a file can live in either
 * place.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class StorageFile implements Protection
{

	/**
	 * Built on first use by getStorageRoot.
	 */
	private static String STORAGE_ROOT = null;
	/**
	 * Cache of open files keyed by full name, holding RandomAccessMemory values.
	 */
	private static Hashtable FILES = null;
	/**
	 * Returned as the free space by getBytesAvailableForFiles; nothing here subtracts used bytes.
	 */
	private static int FILESYSTEM_SIZE = 8196000;
	//8Mb
	private static int ID_COUNTER = 0;

	static
	{

		FILES = new Hashtable(5);
	}

	public static synchronized String getStorageRoot()
	{

		if (STORAGE_ROOT == null)
		{

			STORAGE_ROOT = initStorageRoot();
		}
		return STORAGE_ROOT;
	}

	public static boolean delete(String fileName)
	{

		// A cached name counts as deleted even when no disk copy exists, while an uncached name
		// needs the disk file.
		Object f = FILES.remove(fileName);

		// delete this file from cache
		if (f == null)
		{

			// not in table, then should be a previously disconnected file. delete from disk.
			File file = new File(fileName);

			if (file.exists())
			{

				file.delete();
				return true;
			}
			else
			{

				return false;
			}
		}
		else
		{

			File file = new File(fileName);

			if (file.exists())
			{

				file.delete();
			}
		}
		return true;
	}

	public static boolean exists(String fileName)
	{

		// Cached names count even if they were never written to disk.
		if (FILES.containsKey(fileName))
		{

			return true;
		}
		File f = new File(fileName);

		if (f.exists())
		{

			return true;
		}

		return false;
	}

	public static String[] filenamesThatStartWith(String partialName)
	{

		String[] fileNames = new String[0];

		try
		{

			// check currently open cached files
			Vector v = new Vector(10);

			for (Enumeration e = FILES.keys(); e.hasMoreElements(); )
			{

				String filename = (String) e.nextElement();

				if (filename.startsWith(partialName))
				{

					v.addElement(filename);
				}
				;
			}

			// and the files saved on disk before
			int sep = partialName.lastIndexOf(File.separatorChar) + 1;
			// The directory part keeps its trailing separator, so disk names join straight onto
			// it; e.g. "a/b/rec" gives dirName "a/b/" and prefix "rec".
			String dirName = partialName.substring(0, sep);
			// With no separator the working directory is listed and dirName is empty, so names
			// come back bare.
			String[] saved = new File(sep == 0 ? "." : dirName).list(new StorageFilenameFilter(partialName.substring(sep)));

			// File.list returns null for a missing directory, which the loop treats as no files.
			for (int i = 0; saved != null && i < saved.length; i++)
			{

				// Skips disk files already taken from the cache, so each name appears once.
				if (!v.contains(dirName + saved[i]))
				{

					v.addElement(dirName + saved[i]);
				}
			}
			// On any failure the empty array set above is returned.
			fileNames = new String[v.size()];
			v.copyInto(fileNames);
		}
		catch (Exception ex)
		{

			ex.printStackTrace();
		}
		return fileNames;
	}

	public static int getBytesAvailableForFiles()
	{

		return FILESYSTEM_SIZE;
	}

	public static boolean rename(String oldname, String newname)
	{

		File destination;
		File source;
		RandomAccessMemory cachedFile = null;

		// A cached file is only rekeyed: no disk file is moved, and disconnect later writes under
		// the new name.
		if (FILES.containsKey(oldname))
		{

			cachedFile = (RandomAccessMemory) FILES.get(oldname);
			FILES.remove(oldname);
			FILES.put(newname, cachedFile);
			return true;
		}
		;

		// must be a disconnected file
		try
		{

			source = new File(oldname);
			destination = new File(newname);

			// An existing destination is removed first so renameTo can take its name.
			if (source.exists())
			{

				if (destination.exists())
				{

					destination.delete();
				}
			}
			else
			{

				return false;
			}

			if (!source.renameTo(destination))
			{
				return false;
			}
			return true;
		}
		catch (Exception e)
		{

			return false;
		}
	}

	/**
	 * Builds the root from the simulator's exec home directory, adds a trailing separator if it
	 * lacks one, and creates the directories.
	 */
	private static String initStorageRoot()
	{
		String simRoot = null;

		// create our root of file storage
		ConceptSimulator sim = ConceptSimulator.getInstance();
		String path = sim.getConfigurationBase().getExecHomeDir();

		if (!path.endsWith(File.separator))
		{

			path = path + File.separator;
		}
		simRoot = path + "";

		try
		{
			File simRootDir = new File(simRoot);
			simRootDir.mkdirs();
		}
		catch (Exception e)
		{

			e.printStackTrace();
			simRoot = null;
		}
		return simRoot + File.separator;
	}

	/**
	 * Used by StorageRandomAccess: returns the cached buffer for a name, or creates one with the
	 * next id, fills it from the disk file if present, and caches it.
	 */
	static synchronized RandomAccessMemory getStorageFile(String filename)
	{

		// deal with cache of open files
		RandomAccessMemory rafFile = null;
		File diskFile = null;

		// normal condition.
		if (FILES.containsKey(filename))
		{

			rafFile = (RandomAccessMemory) FILES.get(filename);
		}
		else
		{

			rafFile = new RandomAccessMemory(ID_COUNTER++, filename);
			diskFile = new File(filename);

			// A missing disk file gives an empty buffer, which is still cached.
			if ((diskFile != null) && diskFile.exists())
			{

				// read data from the disk file
				byte[] bytes = new byte[(int) diskFile.length()];
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(diskFile);
					int dataRead = fis.read(bytes);
					int bytesWritten = rafFile.write(bytes, 0, bytes.length);
					fis.close();
				}
				catch (Exception e)
				{
					// read errors are ignored
				}
			}
			FILES.put(filename, rafFile);
		}
		return rafFile;
	}

	/**
	 * Does nothing for names not in the cache.
	 */
	public static synchronized void disconnect(String filename)
	{

		if (FILES.containsKey(filename))
		{

			// The name is known to be cached, so this returns the existing buffer.
			RandomAccessMemory rafFile = getStorageFile(filename);
			File diskFile = null;

			try
			{

				diskFile = new File(filename);

				if (diskFile.exists())
				{

					diskFile.delete();
				}
				diskFile = new File(filename);
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(diskFile));

				byte[] bytes = new byte[rafFile.length()];
				// Rewinds the shared cursor to copy the whole buffer, leaving it at the end
				// afterwards.
				rafFile.seek(0);
				rafFile.read(bytes, 0, bytes.length);
				out.write(bytes);
				out.close();
			}
			catch (Exception e)
			{

				// a file that could not be written back stays cached, so its data is not lost
				return;
			}
			FILES.remove(filename);
		}
	}

	/**
	 * Returns the live cache table itself, so changes the caller makes affect this class.
	 */
	public static synchronized Hashtable getAllFiles()
	{

		return FILES;
	}

	/**
	 * Accepts directory entries whose bare name starts with the given prefix.
	 */
	private static class StorageFilenameFilter implements FilenameFilter
	{

		private String prefix = null;

		public StorageFilenameFilter(String prefix)
		{

			this.prefix = prefix;
		}

		public boolean accept(File dir, String name)
		{

			return name.startsWith(prefix);
		}
	}
}
