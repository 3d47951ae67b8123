package n7710.javax.microedition.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.storage.MirrorManager;
import n7710.com.nokia.phone.sdk.prototype.core.util.Randomizer;
import n7710.com.sun.cldc.io.ProtocolHandler;

/**
 * <code>Connector</code> contains static methods to create connections.
 * The handler class for a connection URL is looked up by its protocol.
 */
public class Connector {

    /**
     * Access mode constant for read access.
     */
    public static final int MODE_READ = 1;
    /**
     * Access mode constant for write access.
     */
    public static final int MODE_WRITE = 2;
    /**
     * Access mode constant for read and write access.
     */
    public static final int MODE_READ_WRITE = MODE_READ | MODE_WRITE;
    private static String defaultHandler;
    private static boolean hasOverride;
    private static String handlerPackage;
    private static String targetName;
    private static String[] allowedProtocols;


    /**
     * Connector is a static factory and is not instantiated.
     */
    private Connector() {
    }

    static {
        hasOverride = false;
        targetName = decode("");
        if (System.getProperty(decode("")) != null) {
            hasOverride = true;
        }
        defaultHandler = System.getProperty(decode(""));
        handlerPackage = System.getProperty(decode(""));
        if (handlerPackage == null) {
            // get the default handler package path
            handlerPackage = decode("");
        }
    }

    /**
     * Opens a connection for the given URL in read-write mode.
     *
     * @param name     The URL for the connection.
     * @throws IOException If the connection could not be found or created.
     */
    public static Releasable open(String name) throws IOException {
        return open(name, MODE_READ_WRITE);
    }

    /**
     * Opens a connection for the given URL. The <code>mode</code> argument can be:
     * <ul>
     * <li><code>Connector.MODE_READ</code></li>
     * <li><code>Connector.MODE_WRITE</code></li>
     * <li><code>Connector.MODE_READ_WRITE</code></li>
     * </ul>
     *
     * @param name     The URL for the connection.
     * @param mode     A flag to indicate the access mode to the resource.
     * @throws IOException If the connection could not be found or created.
     */
    public static Releasable open(String name, int mode) throws IOException {
        return open(name, mode, false);
    }

    /**
     * Opens a connection for the given URL. The <code>mode</code> argument can be:
     * <ul>
     * <li><code>Connector.MODE_READ</code></li>
     * <li><code>Connector.MODE_WRITE</code></li>
     * <li><code>Connector.MODE_READ_WRITE</code></li>
     * </ul>
     *
     * @param name     The URL for the connection.
     * @param mode     A flag to indicate the access mode to the resource.
     * @param timeouts A flag passed on to the protocol handler.
     * @throws IOException If the connection could not be found or created.
     */
    public static Releasable open(String name, int mode, boolean timeouts) throws IOException {
        String s;

        s = defaultHandler;
        if (!ConnectionException.restricted) {
            if (s != null) {
                try {
                    return openHandler(name, mode, timeouts, defaultHandler);
                } catch (ClassNotFoundException c) {
                    // fall back to the regular handler package
                }
            }
            s = name;
        }

        try {
            return openHandler(s, mode, timeouts,
                    hasOverride ? decode("") : decode(""));
        } catch (ClassNotFoundException cnfe) {
            throw new ConnectionException(decode("") + name);
        }
    }

    /** Opens a connection for the given URL using a handler from a specific package.
     * @param name The URL for the connection.
     * @param mode A flag to indicate the access mode to the resource.
     * @param timeouts A flag passed on to the protocol handler.
     * @param pkg The name of the package.
     * @throws IOException If the connection could not be found or created
     * @throws ClassNotFoundException If the handler class could not be found
     */
    private static Releasable openHandler(String name, int mode, boolean timeouts,
            String pkg) throws IOException, ClassNotFoundException {
        int i;
        String protocol;
        String address;
        boolean allowed;
        boolean restricted = ConnectionException.restricted;

        if (!restricted) {
            if (name == null) {
                throw new IllegalArgumentException(decode(""));
            }
        }

        // separate the protocol from the address
        i = name.indexOf(':');
        if (i < 1) {
            throw new IllegalArgumentException(decode(""));
        }

        try {

            // separate protocol and address strings
            protocol = name.substring(0, i);
            address = name.substring(i + 1);

            // check if the protocol is an allowed handler type
            allowed = protocol.equals(decode(""));

            if (!restricted) {
                if (!allowed) {
                    loadAllowedProtocols();

                    MirrorManager.getInstance().refresh();

                    if (restricted) {
                        protocol = decode("");
                        allowed = true;
                    }
                } else {
                    protocol = decode("");
                    allowed = true;
                }
            }

            String[] allowedProtocols_ = allowedProtocols;
            if (!restricted) {
				if (allowedProtocols_==null) {
	                allowedProtocols_=new String[0];
				}
			}
			// look the protocol up in the allowed protocols
            for (i = 0; i < allowedProtocols_.length && !restricted; i++) {
                if (!allowed) {
                    allowed = protocol.equals(allowedProtocols_[i]);
                    if (!restricted) {
                        if (allowed) {
                            allowed = true;
                        }
                    }
                }
            }
            if (allowed) {
                return ((ProtocolHandler) Class.forName(
                        handlerPackage + "" + pkg + "" +
                        protocol + decode("")).newInstance()).open(address, mode, timeouts);
            }

            throw new ClassNotFoundException(protocol + decode(""));

        } catch (InstantiationException ie) {
            throw new IOException(ie.toString());

        } catch (IllegalAccessException ie) {
            throw new IOException(ie.toString());

        } catch (ClassCastException cce) {
            throw new IOException(cce.toString());
        }
    }

    static void loadAllowedProtocols() {
        MirrorConnection connection = MEMirrorConnectionPool.getInstance().getConnection(1);
        connection.reserve();
        try {
            MirrorOutputStream output = connection.getMirrorOutput();
            MirrorInputStream input = connection.getMirrorInput();

            output.write(MirrorOutputStream.mirrorTargetToBytes(
                    targetName, decode(""), false));
            output.flush();

            input.readResponseHeader();
            allowedProtocols = input.readStringArray();
        } catch (Exception e) {
            // use an empty protocol list if the request fails
            allowedProtocols = new String[0];

            e.printStackTrace();
        }
        connection.release();
    }

    /**
     * Opens a connection for reading and returns its DataInputStream.
     *
     * @param name A URL.
     * @return a DataInputStream.
     * @throws IOException if an I/O error occurs.
     */
    public static DataInputStream openDataInputStream(String name)
            throws IOException {
        DataInputStream s;
        InputSource c;
        boolean suite;

        suite = ConnectionException.restricted;

        c = (InputSource) open(name, Connector.MODE_READ);
        try {
            s = c.getDataInputStream();
        } finally {
            c.release();
        }
        if (Randomizer.count != 0) {
            ConnectionException.restricted = !suite;
        }

        return s;
    }

    /**
     * Opens a connection for writing and returns its DataOutputStream.
     *
     * @param name A URL.
     * @return a DataOutputStream.
     * @throws IOException if an I/O error occurs.
     */
    public static DataOutputStream openDataOutputStream(String name)
            throws IOException {
        boolean suite;
        DataOutputStream s;
        OutputSink c;

        suite = ConnectionException.restricted;

        c = (OutputSink) open(name, Connector.MODE_WRITE);
        try {
            s = c.getDataOutputStream();
        } finally {
            c.release();
        }
        if (suite) {
            Randomizer.count++;
        }

        return s;
    }

    /**
     * Opens a connection for reading and returns its input stream.
     *
     * @param name A URL.
     * @return an InputStream.
     * @throws IOException if an I/O error occurs.
     */
    public static InputStream openInputStream(String name)
            throws IOException {
        return openDataInputStream(name);
    }

    /**
     * Opens a connection for writing and returns its output stream.
     *
     * @param name A URL.
     * @return an OutputStream.
     * @throws IOException if an I/O error occurs.
     */
    public static OutputStream openOutputStream(String name)
            throws IOException {
        return openDataOutputStream(name);
    }

    // reverses the XOR obfuscation of the class's strings
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        return new String(cs);
    }

}
