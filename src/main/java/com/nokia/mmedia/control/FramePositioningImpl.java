/*
 * Implements frame positioning by turning each call into a request over pooled mirror connection 1
 * and returning the value read from the reply. Every method takes the connection from the pool
 * singleton and reserves it. It writes a request header, the player handle and the argument,
 * flushes, reads the response header and then the result. The static skipErrors flag from
 * BaseControl is shared by every control instance, so setting it changes them all at once: the int
 * methods then return 1 for an error reply and 0 otherwise instead of a value. Caught failures are
 * printed and swallowed, so callers get 0 rather than an exception.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.FramePositioningControl;

/**
 * Instances hold no state beyond the handle given at construction; they share only the connection
 * pool and the static flag.
 */
public class FramePositioningImpl extends BaseControl implements FramePositioningControl { 
   
    public FramePositioningImpl( int playerHandle ) {
           super( playerHandle );
    }

    /**
     * Sends the handle and frameNumber, then returns the int carried by the reply; with skipErrors
     * set, no value is read and the result is only the error flag as 1 or 0.
     */
    public int seek(int frameNumber) {
           int out = 0;
           // The connection is fetched outside the try, so a failure in getConnection reaches the
           // caller instead of being printed, and the finally block does not run.
           MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );  
           try {
                  // Reserve comes before either stream is touched; the finally block releases the
                  // connection on every path that enters the try.
                  mc.reserve(); 
                  MirrorInputStream mis = mc.getMirrorInput( );
                  MirrorOutputStream mos = mc.getMirrorOutput( );
                  // The header is written first, then the handle and the frame number in that
                  // order.
                  mos.writeRequestHeader( decodeString( "" ), 
                        decodeString("") , false );
                  mos.writeInt( playerHandle );
                  mos.writeInt( frameNumber ); 
                  // Flush pushes the buffered request out before the code blocks waiting for the
                  // reply.
                  mos.flush( );
                  mis.readResponseHeader( );
                  if( !skipErrors ) {
                         // An error reply becomes a RuntimeException whose message joins the
                         // remote class name and message; the catch below prints it, so seek then
                         // returns 0.
                         if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                         out = mis.readInt();
                  } else {
                         // errors are not raised; the error flag is returned instead
                         out = mis.isError() ? 1 : 0;
                  }
           } catch( Exception ex ) {
               // Any exception, including the one thrown above, is logged to standard output with
               // its stack trace and swallowed; out is still 0 because it is assigned last.
               System.out.println( decodeString("") );
               System.out.flush();
               ex.printStackTrace( );
           } finally {
               mc.release();
           }
           return out;
    }

    
    /**
     * Same exchange as seek, but carrying a frame count; no range check is done here, so a value
     * such as -3 is sent unchanged.
     */
    public int skip(int frames) {
           int out = 0;
           MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );  
           try {
                  mc.reserve(); 
                  MirrorInputStream mis = mc.getMirrorInput( );
                  MirrorOutputStream mos = mc.getMirrorOutput( );
                  mos.writeRequestHeader( decodeString( "" ), 
                        decodeString("") , false );
                  mos.writeInt( playerHandle );
                  mos.writeInt( frames ); 
                  mos.flush( );
                  mis.readResponseHeader( );
                  // Same two-way split as seek: a value is read only when errors are raised;
                  // otherwise the reply collapses to 1 or 0.
                  if( !skipErrors ) {
                         if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                         out = mis.readInt();
                  } else {
                         // errors are not raised; the error flag is returned instead
                         out = mis.isError() ? 1 : 0;
                  }
           } catch( Exception ex ) {
               System.out.println( decodeString("") );
               System.out.flush();
               ex.printStackTrace( );
           } finally {
               mc.release();               
           }
           return out;
    }

    /**
     * Returns a long from the reply. Here skipErrors only controls whether an error reply is
     * thrown: with the flag set, no exception is raised and the long is still read from the
     * stream.
     */
    public long mapFrameToTime(int frameNumber) {
           long out = 0;
           MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );  
           try {
                  mc.reserve(); 
                  MirrorInputStream mis = mc.getMirrorInput( );
                  MirrorOutputStream mos = mc.getMirrorOutput( );
                  mos.writeRequestHeader( decodeString( "" ), 
                        decodeString("") , false );
                  mos.writeInt( playerHandle );
                  mos.writeInt( frameNumber ); 
                  mos.flush( );
                  mis.readResponseHeader( );
                  if( !skipErrors ) {
                         if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                  }
                  // Reached with skipErrors off only when the reply was not an error; with it on,
                  // reached whatever the error flag says.
                  out = mis.readLong();
           } catch( Exception ex ) {
               System.out.println( decodeString("") );
               System.out.flush();
               ex.printStackTrace( );
           } finally {
               mc.release();               
           }
           return out;
    }

    /**
     * The only method here that sends a long argument: the handle goes as an int, followed by the
     * media time as a long, and an int comes back.
     */
    public int mapTimeToFrame(long managedMediaTime) {
           int out = 0;
           MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );  
           try {
                  mc.reserve(); 
                  MirrorInputStream mis = mc.getMirrorInput( );
                  MirrorOutputStream mos = mc.getMirrorOutput( );
                  mos.writeRequestHeader( decodeString( "" ), 
                        decodeString("") , false );
                  mos.writeInt( playerHandle );
                  // Written with writeLong, so the payload is one int followed by one long, unlike
                  // the two ints the other methods send.
                  mos.writeLong( managedMediaTime ); 
                  mos.flush( );
                  mis.readResponseHeader( );
                  if( !skipErrors ) {
                         if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                         out = mis.readInt();
                  } else {
                         // errors are not raised; the error flag is returned instead
                         out = mis.isError() ? 1 : 0;
                  }
           } catch( Exception ex ) {
               System.out.println( decodeString("") );
               System.out.flush();
               ex.printStackTrace( );
           } finally {
               mc.release();
           }
           return out;
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decodeString( String input ) {
        // Builds a new string from a copy of the input's characters; the key repeats every five
        // positions, so indexes 0 and 5 use the same key, 1 and 6 the next, and so on.
        char[] cha = input.toCharArray();
        int key = 0;
        
        final int END = cha.length;
        
        for( int i = 0; i < END; i++ ) {
           // For a non-negative i, i % 5 is 0 to 4, so one of the five cases always sets key and
           // the default branch is never taken.
           switch( i % 5 ) {
               case 0: key = 0x4b; break;         
               case 1: key = 0xd; break;         
               case 2: key = 0xe; break;         
               case 3: key = 0x19; break;         
               case 4: key = 0x45; break;    
               default: break;
           }
           // XOR is its own inverse, so passing a result through this method again gives back the
           // input.
           cha[ i ] = ( char )( cha[ i ] ^ key );  
        }   
        return new String( cha );
    }  
}
