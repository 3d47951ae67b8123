/*
 * Reads the regular files found directly in the storage root into an array of ConnectionInfo
 * entries, which callers then toggle, replace and commit. reload() builds a new array and swaps it
 * in whole, so enable, disable, update and commit only see the entries from the last reload.
 * Entries are matched by their name, which is the file's full path. The constructor calls
 * reload(), so a new object already holds the current listing.
 */
package n7710.com.nokia.phone.sdk.concept.data.source;

import java.io.File;
import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.connection.ConnectionInfo;
import n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;

/**
 * The list of the emulator's storage files (one entry per file in the storage root) behind the
 * storage table. An entry's name is the file's path, its label the file name and its duration the
 * file size; ready tells that the file is open in memory, and disabling an entry clears it.
 * commit() writes every entry that is not ready back to disk and drops it from memory.
 */
public class FileListCallback {

    /**
     * Starts empty rather than null, so every loop below works even when reload finds no files.
     */
    private ConnectionInfo[] entries = new ConnectionInfo[0];

    public FileListCallback() {
        reload();
    }

    public ConnectionInfo[] getEntries() {
        return entries;
    }

    public void reload() {
        // listFiles returns null when the root is not a readable directory; the loop's null test
        // then leaves an empty list.
        File[] files = new File(StorageFile.getStorageRoot()).listFiles();
        Vector list = new Vector();
        for (int i = 0; files != null && i < files.length; i++) {
            // Subdirectories and other entries that are not regular files get no entry.
            if (!files[i].isFile()) {
                continue;
            }
            ConnectionInfo info = new ConnectionInfo(files[i].getPath());
            info.setLabel(files[i].getName());
            info.setDuration(files[i].length());
            // An entry starts ready when StorageFile's map of open files has its path as a key.
            // The connected flag always starts false; enable and disable keep whatever it is then.
            info.setStatusFlags(StorageFile.getAllFiles().containsKey(files[i].getPath()), false);
            list.addElement(info);
        }
        entries = new ConnectionInfo[list.size()];
        list.copyInto(entries);
    }

    public void enable(String name) {
        ConnectionInfo info = find(name);
        // An unknown name is ignored without error.
        if (info != null) {
            info.setStatusFlags(true, info.isConnected());
        }
    }

    public void disable(String name) {
        ConnectionInfo info = find(name);
        if (info != null) {
            info.setStatusFlags(false, info.isConnected());
        }
    }

    /**
     * Replaces every entry with the same name, not just the first; with no match the array is
     * unchanged.
     */
    public void update(ConnectionInfo info) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getName().equals(info.getName())) {
                entries[i] = info;
            }
        }
    }

    public void commit() {
        for (int i = 0; i < entries.length; i++) {
            // Entries still ready are left open; only entries that were never open or were
            // disabled are passed to StorageFile.disconnect.
            if (!entries[i].isReady()) {
                StorageFile.disconnect(entries[i].getName());
            }
        }
    }

    private ConnectionInfo find(String name) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getName().equals(name)) {
                return entries[i];
            }
        }
        return null;
    }
}
