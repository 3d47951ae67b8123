/*
 * Implements pitch control by sending each call as a request over pooled mirror connection 1 and
 * returning the int in the reply. setPitch sends the handle and a millisemitone value; the three
 * getters send only the handle. Each method reserves the connection, writes header and payload,
 * flushes, reads the response header, and releases the connection in finally. Caught exceptions
 * are printed with this object's class name and swallowed, so a failed call returns 0. With the
 * shared skipErrors flag set, each method returns 1 for an error reply and 0 otherwise instead of
 * a value.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.PitchControl;

public class PitchControlImpl extends BaseControl implements PitchControl {

    public PitchControlImpl(int playerHandle ) {
           super( playerHandle );
    }

	/**
	 * Returns the int the reply carries, not the argument echoed back; for setPitch(1000) the
	 * caller sees whatever int the reply holds, or 0 if the call failed.
	 */
	public int setPitch(int millisemitones) {
        int out = 0;
        // mc starts as null and is assigned inside the try, so getConnection failures are caught
        // and logged here rather than thrown to the caller.
        MirrorConnection mc = null;  
        try {
               mc = MEMirrorConnectionPool.getInstance().getConnection( 1 );
               
               // Reserve comes before the streams are used; the matching release is in the finally
               // block.
               mc.reserve(); 
               MirrorInputStream mis = mc.getMirrorInput( );
               MirrorOutputStream mos = mc.getMirrorOutput( );
               // The header comes before the payload, which is the handle followed by the pitch
               // value.
               mos.writeRequestHeader( decodeString( "" ), decodeString("") , false );
               mos.writeInt( playerHandle );
               mos.writeInt( millisemitones ); 
               mos.flush( );
               mis.readResponseHeader( );
               if( !skipErrors ) {
                      // With errors raised, the value is read only after the error check, so an
                      // error reply never has its payload read as a pitch.
                      if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                      out = mis.readInt();
               } else {
                      // errors are not raised; the error flag is returned instead
                      out = mis.isError() ? 1 : 0;
               }
        } catch( Exception ex ) {
            // The log line puts this object's runtime class name between two decoded strings, so a
            // subclass would print its own name.
            System.out.println( decodeString( "") + getClass().getName() + decodeString( "" ) );
            System.out.flush();
            ex.printStackTrace( );
        } finally {
            // Runs on success and after a caught failure alike, handing the connection back to the
            // pool.
            mc.release();
        }
        return out; 
    }
  
	/**
	 * Sends only the handle and returns the reply's int, or 0 on any caught failure.
	 */
	public int getPitch() {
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
               // With skipErrors set, the result is the error flag, so 0 then means success and
               // not a pitch of zero.
               if( !skipErrors ) {
                      if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
                      out = mis.readInt();
               } else {
                      // errors are not raised; the error flag is returned instead
                      out = mis.isError() ? 1 : 0;
               }
        } catch( Exception ex ) {
            System.out.println( decodeString( "") + getClass().getName() + decodeString( "" ) );
            System.out.flush();
            ex.printStackTrace( );
        } finally {
            mc.release();
        }
        return out; 
    }

    /**
     * Same handle-only exchange as getPitch; with skipErrors set, a 0 result means success rather
     * than a bound.
     */
    public int getMaxPitch() {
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
	              // Only with errors raised is the bound itself read; otherwise the reply
	              // collapses to 1 or 0.
	              if( !skipErrors ) {
	                     if( mis.isError() ) throw new RuntimeException( mis.getErrorClassName() + "" + mis.getErrorMsg() );
	                     out = mis.readInt();
	              } else {
	                     // errors are not raised; the error flag is returned instead
	                     out = mis.isError() ? 1 : 0;
	              }
	       } catch( Exception ex ) {
	           System.out.println( decodeString( "") + getClass().getName() + decodeString( "" ) );
	           System.out.flush();
	           ex.printStackTrace( );
	       } finally {
	           mc.release();
	       }
	       return out; 
    }

    /**
     * Same handle-only exchange as getMaxPitch, with the same 1 or 0 meaning when skipErrors is
     * set.
     */
    public int getMinPitch() {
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
               System.out.println( decodeString( "") + getClass().getName() + decodeString( "" ) );
               System.out.flush();
               ex.printStackTrace( );
           } finally {
               // Released here whether the exchange succeeded or the catch block ran.
               mc.release();
           }
           return out; 
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decodeString( String input ) {
        // Same scheme as the other controls, with this class's own five keys: index i takes the
        // key for i % 5, so index 7 uses the case 2 key.
        char[] cha = input.toCharArray();
        int key = 0;
        
        final int END = cha.length;
        
        for( int i = 0; i < END; i++ ) {
           switch( i % 5 ) {
               case 0: key = 0x22; break;         
               case 1: key = 0x9; break;         
               case 2: key = 0x51; break;         
               case 3: key = 0x3f; break;         
               case 4: key = 0x4e; break;    
               default: break;
           }
           // Applying the same key sequence a second time restores the original characters.
           cha[ i ] = ( char )( cha[ i ] ^ key );  
        }   
        return new String( cha );
    }  
}
