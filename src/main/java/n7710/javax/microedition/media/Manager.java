package n7710.javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

import n7710.com.nokia.mmedia.MMAConfigAccess;
import n7710.com.nokia.mmedia.PlayerTable;
import n7710.com.nokia.mmedia.SimulatorPlayer;
import n7710.com.nokia.mmedia.SystemTimeBase;
import n7710.com.nokia.mmedia.config.ContentTypeConfig;
import n7710.com.nokia.mmedia.config.ControlConfig;
import n7710.com.nokia.mmedia.config.DeviceLocatorConfig;
import n7710.com.nokia.mmedia.config.MMAConfig;
import n7710.com.nokia.mmedia.config.PlayerConfig;
import n7710.com.nokia.mmedia.config.ProtocolConfig;
import n7710.com.nokia.mmedia.protocol.BasicDataSource;
import n7710.com.nokia.mmedia.protocol.CommonDataSource;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import sdk.javax.microedition.media.protocol.DataSource;

/**
 * Creates players by sending requests over a mirror connection and wraps each returned instance id
 * in a SimulatorPlayer registered in PlayerTable.
 */
public final class Manager {

    /**
     * Remote class named in every request header written below.
     */
    private static final String classPacket ="n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.MMAManager";

    private static final boolean DEBUG = false;


    /**
    * Device locator for tone generation.
    */
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    /**
    * Device locator for MIDI generation.
    */
    public static final String MIDI_DEVICE_LOCATOR = "device://midi";


    private static String DS_ERR = "Cannot create a DataSource for: ";
    private static String PL_ERR = "Cannot create a Player for: ";

    private static String TONE_ERR = "Cannot play tone.";

    private static TimeBase sysTimeBase = null;

    /**
     * Holds only static methods and is never instantiated.
     */
    private Manager() {
    }


    /**
    * Checks with the current MIDlet suite whether the given locator
    * may be used, for video and audio capture locators.
    * A SecurityException from the permission check is passed on.
    */
    private static void checkPermission(String locator) throws SecurityException, InterruptedIOException {

        if ( locator != null && locator.startsWith("capture://video") ) {
            MIDletSuite midletSuite = Scheduler.getScheduler().getMIDletSuite();

            String resourceName = "capture://video";

            try {
                // An interrupt while the check waits becomes an InterruptedIOException, which fits
                // the IOException signatures of the callers.
                midletSuite.checkForPermission(22, resourceName);
            } catch(SecurityException se) {
                throw se;
            } catch(InterruptedException ie) {
                throw new InterruptedIOException("Interrupted while trying to ask the user permission");
            }
        }
        else if ( locator != null && locator.startsWith("capture://audio") ) {
            MIDletSuite midletSuite = Scheduler.getScheduler().getMIDletSuite();

            String resourceName = "capture://audio";

            try {
                midletSuite.checkForPermission(21, resourceName);
            } catch(SecurityException se) {
                throw se;
            } catch(InterruptedException ie) {
                throw new InterruptedIOException("Interrupted while trying to ask the user permission");
            }
        }

    } // end checkPermission() method


    /**
    * Returns the supported MIME types as a String array.
    *
    * If protocol is specified (non null) the types returned are
    * only those supported for this protocol.
    *
    * @param protocol the specified protocol, can be null for all protocols.
    * @return an array of MIME type Strings
    */
    public static String[] getSupportedContentTypes(String protocol) {
        MMAConfig config = MMAConfigAccess.getCurrentConfig();

        ContentTypeConfig[] cc = null;
        // A null protocol means all configured content types. The Vector is copied into an array
        // so both branches yield the same type.
        if ( protocol == null ) {
            Vector v = config.getContentTypes();

            cc = new ContentTypeConfig[ v.size() ];

            v.copyInto(cc); // fill the Array.
        }
        else {
            cc = config.getContentTypesForProtocol( config.getProtocolConfig(protocol) );
        }


        // Holds one default MIME per content type, and an empty config gives an empty array.
        String[] retVals = new String[ cc.length ];
        for(int i=0; i<cc.length; i++) {
            retVals[i] = cc[i].getDefaultMIME();
        }



        return retVals;
    } // end getSupportedContentTypes() method

    public static String[] getSupportedProtocols(String content_type) {

        MMAConfig config = MMAConfigAccess.getCurrentConfig();

        ProtocolConfig[] pc = null;

        // A null content type means all configured protocols.
        if ( content_type == null ) {
            Vector v = config.getProtocols();
            pc = new ProtocolConfig[ v.size() ];

            v.copyInto( pc );
        }
        else {
            pc = config.getProtocolsForContentType( config.getContentTypeForMIME(content_type) );
        }

        String[] retVal = new String[ pc.length ];

        for(int i=0; i<pc.length; i++) {
            retVal[i] = pc[i].name;
        }

        return retVal;
    } // end getSupportedProtocols() method



    /**
    * Creates a player directly, without creating a DataSource.
    */
    private static SimulatorPlayer createPlayerDirect(String protocol, byte[] data, String player_classname) throws SecurityException, InterruptedIOException {


        checkPermission(protocol);

        SimulatorPlayer sp = null;

        /** 
         * Do Mirror invocation here...
         */
        MirrorConnection conn = null;

        try {
            // The pooled connection is reserved for the whole request and reply and released in
            // the finally block.
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();

            MirrorInputStream mis = conn.getMirrorInput();
            MirrorOutputStream mos = conn.getMirrorOutput();

            // The request fields go out in a fixed order: class name, payload, protocol, null-data
            // flag. This order has to match what the receiving side reads.
            mos.writeRequestHeader(classPacket,"createPlayer",false);

            mos.writeUTF(player_classname);
            mos.writeByteArray(data != null ? data : new byte[0]);
            mos.writeUTF( protocol );


            // True only when no data was given, so the other side can tell a missing payload from
            // an empty one.
            mos.writeBoolean( data == null );

            mos.flush();

            // The response header must be read before the error check and before the instance id.
            mis.readResponseHeader();       // can check for errors etc.

            if ( mis.isError() ) {
                throw new RuntimeException( mis.getErrorClassName()+ ":" + mis.getErrorMsg() );
            }

            int player_instance = mis.readInt();

            // An instance id of -1 means no player was created.
            if ( player_instance == -1 ) {
                throw new MediaException("cannot create player");
            }

            sp = new SimulatorPlayer( player_instance );

            PlayerTable.getInstance().registerPlayer( sp );

            /**
            * Must set the supported controls..
            */
            sp.setSupportedControls( getSupportedControls( player_classname ) );


        }
        catch(Exception _e) {
             System.out.println("MMA : Exception during remote invocation");
             System.out.flush();
             _e.printStackTrace();
             // Only runtime exceptions propagate. Any other exception is printed and the method
             // returns null, because sp is assigned only after a successful reply.
             if (_e instanceof RuntimeException) throw (RuntimeException ) _e;
        }
        finally {
            conn.release();
        }

        return sp;
    } // end createPlayerDirect method




    /**
    * Creates a Player based on the specified locator.
    *
    * Locators of configured devices get a player directly; for others
    * a DataSource is created first.
    *
    * @return a Player for playing back the specified media
    * @throws IOException if there was a problem building the Player.
    * @throws MediaException if the specified media type is not supported.
    * @throws IllegalArgumentException if the locator is null.
    * @throws SecurityException if the access to the locator was denied.
    */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ( locator == null ) {
            throw new IllegalArgumentException();
        }

       // Permission is checked on the locator as given, before any config lookup, so a denied
       // capture locator reaches neither the device path nor the DataSource path.
       checkPermission(locator);

       /**
        * Must use the config objects to find out the special devices.
        * which are: MIDI_DEVICE_LOCATOR and TONE_DEVICE_LOCATOR
        */
        String lc_locator = locator.toLowerCase();

        MMAConfig config = MMAConfigAccess.getCurrentConfig();

        // we are basically going to check if the conf..uration has this locator in the device locators section
        // if so return the player for it.

        DeviceLocatorConfig dlc = config.getDeviceLocatorForURL( lc_locator );

        // The lookup uses the lower-cased locator, so differently cased spellings of one locator
        // find the same entry. No DataSource is created for it.
        if ( dlc != null ) {

            PlayerConfig pc = config.getPlayerConfigForDevice(dlc);
            if ( pc == null ) {
                throw new MediaException("No player found for url:"+lc_locator);
            }
            String classname = pc.playerClassName;

            // Devices send no data, so the request carries an empty payload with the null-data
            // flag set.
            Player dp = (Player) createPlayerDirect(dlc.contentMIME,null,classname);
            if ( dp == null ) {
                throw new MediaException(PL_ERR+lc_locator);
            }
            return dp;
        }


        // Other locators go through a connected DataSource, using the original rather than the
        // lower-cased locator.
        DataSource ds = createDataSource(locator);

        Player p = null;

        // If building the player fails, the DataSource connected above is disconnected before the
        // exception is rethrown.
        try {
            p = createPlayer(ds);

        }
        catch(MediaException me) {
            ds.disconnect();
            throw me;
        }
        catch(IOException ioe) {
            ds.disconnect();
            throw ioe;
        }



        return p;
    } // end createPlayer(locator) method.


    /**
    * Creates a Player which is used to render a media stream specified
    * by a DataSource.
    *
    * @return a Player for playing back the specified media
    * @throws IOException if there was a problem building the Player.
    * @throws MediaException if the specified media format and protocol is not supported.
    * @throws IllegalArgumentException if the source parameter is null.
    */
    public static Player createPlayer(DataSource source) throws IOException, MediaException {
        if ( source == null ) throw new IllegalArgumentException();


       String content_type = source.getContentType();


        Player p = null;

        // at this point we have a DataSource to use !

        MMAConfig config = MMAConfigAccess.getCurrentConfig();

        String player_classname = null; // initialize it to null.

        // A source whose locator is a device locator takes its player class from the device
        // config. Otherwise the class comes from the content type, and an unsupported type leaves
        // it null.
        if ( config.getDeviceLocatorForURL( (String) source.getLocator() ) != null ) {
            player_classname = config.getPlayerConfigForDevice(  config.getDeviceLocatorForURL(source.getLocator()) ).playerClassName;
        }
        else {
          if ( config.isMimeSupported(content_type) == true ) {
              ContentTypeConfig ctc = config.getContentTypeForMIME( content_type );

              player_classname = config.getPlayerConfigForContent(ctc).playerClassName;
          }
        }

        // Null means neither route found a player. The message carries the content type, which may
        // itself be null.
        if ( player_classname == null ) {
            throw new MediaException(PL_ERR+content_type);
        }

        DataSource cds = source;

    // pass to simulator the code that needs to be loaded and the DataSource content.....


    /**
    * Do Mirror invocation here...
    */
    MirrorConnection conn = null;

    try {
        conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        conn.reserve();

        MirrorInputStream mis = conn.getMirrorInput();
        MirrorOutputStream mos = conn.getMirrorOutput();

        mos.writeRequestHeader(classPacket,"createPlayer",false);

        mos.writeUTF(player_classname);
        byte[] data = null;
        // The source must be a CommonDataSource; any other DataSource fails this cast, and the
        // catch below turns that into a MediaException. Data already held by the source is used as
        // is, and toByteArray is called only when there is none.
        if ( (data = ((CommonDataSource) cds).getData()) == null ) {
            data = ((CommonDataSource) cds).toByteArray();
        }

        mos.writeByteArray(data != null ? data : new byte[0]);
        // A null content type goes out as an empty string.
        mos.writeUTF( cds.getContentType() == null ? "" : cds.getContentType() );

        mos.writeBoolean( data == null );

        mos.flush();

        mis.readResponseHeader();       // can check for errors etc.

        if ( mis.isError() ) {
            throw new RuntimeException( mis.getErrorClassName()+ ":" + mis.getErrorMsg() );
        }

        int player_instance = mis.readInt();

        // An instance id of -1 means no player was created.
        if ( player_instance == -1 ) {
            throw new MediaException("cannot create player");
        }

        SimulatorPlayer sp = new SimulatorPlayer( player_instance );

        PlayerTable.getInstance().registerPlayer( sp );

        /**
        * Must set the supported controls..
        */
        sp.setSupportedControls( getSupportedControls( player_classname ) );


        p = sp;
    }
    catch(Exception _e) {
         System.out.println("MMA : Exception during remote invocation");
         throw new MediaException( _e.getMessage() );
    }
    finally {
        conn.release();
    }




    return p;
} // end createPlayer method



public static Player createPlayer(InputStream stream, String type)
  throws IOException, MediaException
  {
      if ( stream == null ) throw new IllegalArgumentException();

      // Without a type no player can be chosen, so this fails as MediaException rather than
      // IllegalArgumentException.
      if ( type == null ) throw new MediaException( PL_ERR+"cannot determine the media type" );

      // The type is lower-cased before the MIME lookup, so "Audio/X-Wav" becomes "audio/x-wav".
      String c_type = type.toLowerCase();

      CommonDataSource ds = new CommonDataSource();
      ds.setInputStream( stream );
      ds.setContentType( c_type );
    try {
        return createPlayer( ds );
    }
    catch(IOException ioe) {
      // An IOException from player creation surfaces here as MediaException.
      throw new MediaException(PL_ERR+ioe.getMessage());
    }
} // end createPlayer(stream,type) method.


/**
* Creates a DataSource from a locator, for creating a Player.
*/
private static DataSource createDataSource(String locator) throws IOException, MediaException {

    checkPermission( locator );

    DataSource ds = null;

    // Capture locators pass the permission check, but no DataSource is built for them.
    if ( locator.startsWith("capture:") == true ) { // capture protocol screen or video or audio
        throw new MediaException(DS_ERR+locator);
    }

    MMAConfig config = MMAConfigAccess.getCurrentConfig();

    // The protocol part of the locator selects the DataSource class; an unknown protocol fails
    // with MediaException.
    ProtocolConfig pc = config.getProtocolConfig( BasicDataSource.getProtocol(locator) );

    if ( pc == null ) {
        throw new MediaException(DS_ERR+locator);
    }


    String dsClassName = pc.defaultDS;

    if ( dsClassName != null ) {
       try {
           // The configured class needs a public no-argument constructor and must be a
           // BasicDataSource, since setLocator is called through that type.
           ds = (DataSource) Class.forName(dsClassName).newInstance();

            ((BasicDataSource) ds).setLocator( locator ); // set the locator that will be used for protocol handlers !!
        // Callers receive a DataSource that is already connected, and createPlayer(String)
        // disconnects it on failure.
        ds.connect();
       }
       catch(IOException ioe) {
          // An IOException from connect passes through unchanged, while load, instantiation and
          // cast failures become MediaException.
          throw ioe;
       }
       catch(Exception e) {
         throw new MediaException(DS_ERR+e.getMessage());
       }
    }
    else {
        throw new MediaException(DS_ERR+locator);
    }




        return ds;
} // end createDataSource() method.




    /**
    * Plays a tone through the simulator.
    */
    public static void playTone(int note, int duration, int volume ) throws MediaException
       {
           // check if tones are supported.
           MMAConfig config = MMAConfigAccess.getCurrentConfig();

           if ( config.isMimeSupported("audio/x-tone-seq") == false ) {
                throw new MediaException(TONE_ERR);
           }

           // Tone support is checked first, so an unsupported config reports MediaException even
           // for bad arguments. Note must lie in 0..127 and duration must be positive.
           if ( note < 0 || note > 127 || duration <= 0 ) {
                throw new IllegalArgumentException("bad param");
           }

           // Volume is clamped rather than rejected, so 150 becomes 100 and -5 becomes 0.
           if ( volume < 0 ) volume = 0;
           if ( volume > 100 ) volume = 100;

           // Do Mirror invocation here...
           MirrorConnection conn = null;

           try {
               conn = MEMirrorConnectionPool.getInstance().getConnection(1);
               conn.reserve();

               MirrorInputStream mis = conn.getMirrorInput();
               MirrorOutputStream mos = conn.getMirrorOutput();

               mos.writeRequestHeader(classPacket,"playTone",false);

               mos.writeInt( note );
               mos.writeInt( duration );
               mos.writeInt( volume );

               mos.flush();

               mis.readResponseHeader();       // can check for errors etc.

               if ( mis.isError() ) {
                   throw new RuntimeException( mis.getErrorClassName()+ ":" + mis.getErrorMsg() );
               }

           }
           catch(Exception _e) {
                System.out.println("MMA : Exception during remote invocation");
                System.out.flush();
                _e.printStackTrace();
                // Only runtime exceptions, including remote error replies, become MediaException.
                // Other exceptions are printed and the call returns normally.
                if (_e instanceof RuntimeException) throw new MediaException( _e.getMessage()  );
           }
           finally {
               conn.release();
           }
    } // end playTone()







    public static TimeBase getSystemTimeBase() {
        // The time base is created on the first call and the same instance is returned afterwards.
        if ( sysTimeBase == null ) {
            sysTimeBase = new SystemTimeBase();
        }

        return sysTimeBase;
    }


    /**
     * Returns the names of the controls configured for a player class, one per ControlConfig, in
     * config order.
     */
    private static String[] getSupportedControls(String player_classname) {
        MMAConfig macfg = MMAConfigAccess.getCurrentConfig();

        ControlConfig[] cc = macfg.getSupportedControls(player_classname);

        String[] retVals = new String[ cc.length ];

        for(int i=0; i<retVals.length; i++) {
            retVals[i] = cc[i].getName();
        }

        return retVals;
    }

} // end Manager class.
