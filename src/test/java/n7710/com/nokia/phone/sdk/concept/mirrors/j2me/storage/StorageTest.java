/*
 * Checks record storage kept in files. StorageRandomAccess.connect opens a named store and returns
 * an id used by the reads and writes, and StorageFile.disconnect saves the store to disk. Loading
 * the classes again through a separate class loader stands for a restart, so only saved data can
 * be seen. RandomAccessMemory is also checked on its own for seeking, short reads at the end and
 * truncation.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The storage classes loaded afresh, as after the emulator starts again. */
    private static Class<?> restarted(Class<?> c) throws Exception {
        // The platform loader as parent keeps the new loader from delegating to the test's loader,
        // so the classes and their static state are loaded fresh.
        URL classes = c.getProtectionDomain().getCodeSource().getLocation();
        return new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader()).loadClass(c.getName());
    }

    @Test
    public void fileSavedOnDisconnectIsReadAfterRestart() throws Exception {
        String name = new File(tmp.getRoot(), "store.db").getPath();
        int id = StorageRandomAccess.connect(name, 3);
        // Writes bytes 2, 3 and 4 (offset 1, length 3) at the start. Writing 9 after
        // setPosition(1) then overwrites the middle byte, giving 2, 9, 4.
        StorageRandomAccess.writeBytes(id, new byte[] {1, 2, 3, 4, 5}, 1, 3);
        StorageRandomAccess.setPosition(id, 1);
        StorageRandomAccess.writeBytes(id, new byte[] {9}, 0, 1);
        StorageFile.disconnect(name);

        Class<?> again = restarted(StorageRandomAccess.class);
        // Reflection is needed because the reloaded class differs from the one this code was
        // compiled against, and its static state starts empty.
        int newId = (Integer) again.getMethod("connect", String.class, int.class).invoke(null, name, 1);
        assertEquals(3, again.getMethod("getSizeOf", int.class).invoke(null, newId));
        assertArrayEquals(new byte[] {2, 9, 4}, (byte[]) again.getMethod("read", int.class, int.class).invoke(null, newId, 10));

        // a file that can't be written back, its folder being a plain file, keeps its data
        String unwritable = new File(tmp.newFile(), "store.db").getPath();
        StorageRandomAccess.writeBytes(StorageRandomAccess.connect(unwritable, 3), new byte[] {7}, 0, 1);
        StorageFile.disconnect(unwritable);
        assertArrayEquals(new byte[] {7}, StorageRandomAccess.read(StorageRandomAccess.connect(unwritable, 3), 10));
    }

    @Test
    public void namesByPrefixIncludeFilesSavedOnDisk() {
        // "suite1a" is saved and disconnected, "other" lacks the prefix, and "suite1b" stays
        // connected. The listing must therefore merge names found on disk with stores that are
        // still open, and leave out "other".
        String prefix = tmp.getRoot().getPath() + File.separator + "suite1";
        StorageRandomAccess.connect(prefix + "a", 3);
        StorageFile.disconnect(prefix + "a");
        StorageRandomAccess.connect(tmp.getRoot().getPath() + File.separator + "other", 3);
        StorageFile.disconnect(tmp.getRoot().getPath() + File.separator + "other");
        StorageRandomAccess.connect(prefix + "b", 3);

        String[] names = StorageFile.filenamesThatStartWith(prefix);
        // Deleted after the listing, so the connected store doesn't stay behind.
        StorageFile.delete(prefix + "b");
        Arrays.sort(names);
        assertArrayEquals(new String[] {prefix + "a", prefix + "b"}, names);
    }

    @Test
    public void memorySeekReadWriteAndLength() {
        RandomAccessMemory m = new RandomAccessMemory(0, "m");
        byte[] data = new byte[600];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // 600 bytes hold the values 0 to 599 cut to a byte, so the byte at 529 is (byte) 529,
        // which is 17.
        assertEquals(600, m.write(data, 0, 600));
        assertEquals(600, m.length());
        byte[] buf = new byte[20];
        m.seek(510);
        assertEquals(20, m.read(buf, 0, 20));
        assertEquals((byte) 529, buf[19]);
        // Only 10 bytes remain after 590, so the read is short. At the end it returns 0, not -1.
        m.seek(590);
        assertEquals(10, m.read(buf, 0, 20));
        assertEquals((byte) 599, buf[9]);
        assertEquals(0, m.read(buf, 0, 20));
        // The reads left the position at 600, and shrinking the length to 100 moves the position
        // down to 100 as well.
        m.setLength(100);
        assertEquals(100, m.length());
        assertEquals(100, m.getPosition());
    }

    @Test
    public void writeAfterTruncatingToZero() {
        RandomAccessMemory m = new RandomAccessMemory(1, "m");
        m.write(new byte[] {1, 2, 3}, 0, 3);
        // After truncating to zero a write must still grow the store, and reading from 0 returns
        // just the one byte.
        m.setLength(0);
        assertEquals(1, m.write(new byte[] {7}, 0, 1));
        m.seek(0);
        byte[] buf = new byte[4];
        assertEquals(1, m.read(buf, 0, 4));
        assertEquals(7, buf[0]);
    }
}
