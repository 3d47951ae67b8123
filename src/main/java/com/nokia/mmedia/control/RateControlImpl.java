/*
 * Implements playback-rate control by sending each call as a request over pooled mirror connection
 * 1 and returning the int in the reply. setRate sends the handle and a millirate; the three
 * getters send only the handle. Each method reserves the connection, writes header and payload,
 * flushes, reads the response header and releases the connection in finally. Caught exceptions are
 * printed and swallowed, so a failed call returns 0. With the shared skipErrors flag set, results
 * are the error flag, 1 or 0, instead of a rate.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.RateControl;

public class RateControlImpl extends BaseControl implements RateControl {

    public RateControlImpl(int playerHandle ) {
           super( playerHandle );
    }

	/**
	 * millirate is sent as given with no range check; the caller gets back the reply's int, not
	 * its own argument, so passing 50000 returns whatever int the reply carries.
	 */
	public int setRate(int millirate) {
        int out = 0;
        // Assigned inside the try so that a getConnection failure is caught and logged rather than
        // thrown.
        MirrorConnection mc = null;  
        try {
               mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );
               
               mc.reserve(); 
               MirrorInputStream mis = mc.getMirrorInput( );
               MirrorOutputStream mos = mc.getMirrorOutput( );
               // The header precedes the payload: first the handle, then the rate.
               mos.writeRequestHeader( decodeString( "" ), decodeString("") , false );
               mos.writeInt( playerHandle );
               mos.writeInt( millirate ); 
               mos.flush( );
               mis.readResponseHeader( );
               if( !skipErrors ) {
                      if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                      // Read only after the error check passes, so an error reply is never taken
                      // as a rate.
                      out = mis.readInt();
               } else {
                      // errors are not raised; the error flag is returned instead
                      out = mis.isError() ? 1 : 0;
               }
        } catch( Exception ex ) {
            // setRate's log line includes this object's runtime class name between two decoded
            // strings.
            System.out.println( decodeString( "") + getClass().getName() + decodeString( "" ) );
            System.out.flush();
            ex.printStackTrace( );
        } finally {
            mc.release();
        }
        return out; 
    }
    
	/**
	 * Sends only the handle and returns the reply's int, or 0 after a caught failure.
	 */
	public int getRate() {
        int out = 0;
        MirrorConnection mc = null;  
        try {
               mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );
               
               mc.reserve(); 
               MirrorInputStream mis = mc.getMirrorInput( );
               MirrorOutputStream mos = mc.getMirrorOutput( );
               mos.writeRequestHeader( decodeString( "" ), decodeString("") , false );
               mos.writeInt( playerHandle );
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
            // The getters log only one decoded message without the class name, unlike setRate.
            System.out.println( decodeString( "" ) );
            System.out.flush();
            ex.printStackTrace( );
        } finally {
            mc.release();
        }
        return out; 
    }

    /**
     * Same handle-only exchange as getRate; with skipErrors set, 0 means success, not a maximum of
     * zero.
     */
    public int getMaxRate() {
	       int out = 0;
	       MirrorConnection mc = null;  
	       try {
	              mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );
	              
	              mc.reserve(); 
	              MirrorInputStream mis = mc.getMirrorInput( );
	              MirrorOutputStream mos = mc.getMirrorOutput( );
	              mos.writeRequestHeader( decodeString( "" ), decodeString("") , false );
	              mos.writeInt( playerHandle );
	              mos.flush( );
	              mis.readResponseHeader( );
	              // The flag is read on every call, so changing it from another control affects
	              // this request too.
	              if( !skipErrors ) {
	                     if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
	                     out = mis.readInt();
	              } else {
	                     // errors are not raised; the error flag is returned instead
	                     out = mis.isError() ? 1 : 0;
	              }
	       } catch( Exception ex ) {
	           System.out.println( decodeString( "" ) );
	           System.out.flush();
	           ex.printStackTrace( );
	       } finally {
	           mc.release();
	       }
	       return out; 
    }

    /**
     * Same handle-only exchange as getMaxRate, with the same 1 or 0 meaning when skipErrors is
     * set.
     */
    public int getMinRate() {
           int out = 0;
           MirrorConnection mc = null;  
           try {
                  mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );
                  
                  mc.reserve(); 
                  MirrorInputStream mis = mc.getMirrorInput( );
                  MirrorOutputStream mos = mc.getMirrorOutput( );
                  mos.writeRequestHeader( decodeString( "" ), decodeString("") , false );
                  mos.writeInt( playerHandle );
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
               System.out.println( decodeString( "" ) );
               System.out.flush();
               ex.printStackTrace( );
           } finally {
               // The connection goes back to the pool here on both the success and the
               // caught-failure path.
               mc.release();
           }
           return out; 
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decodeString( String input ) {
        // Uses this class's own five-key cycle; the character at index i is combined with the key
        // picked by i % 5.
        char[] cha = input.toCharArray();
        int key = 0;
        
        final int END = cha.length;
        
        for( int i = 0; i < END; i++ ) {
           switch( i % 5 ) {
               case 0: key = 0x5d; break;         
               case 1: key = 0x6b; break;         
               case 2: key = 0x2; break;         
               case 3: key = 0x5b; break;         
               case 4: key = 0xc; break;    
               default: break;
           }
           // Combining a character twice with the same key gives it back, so this method reverses
           // its own output.
           cha[ i ] = ( char )( cha[ i ] ^ key );  
        }   
        return new String( cha );
    }  
}
