/*
 * Sends tempo reads and writes for a player to a peer over pooled mirror connection 1. Each call
 * reserves the connection, writes a request header and the playerHandle (setTempo also writes the
 * tempo), flushes, then reads the response header. The connection is released in a finally block.
 * When skipErrors is false, an error reply becomes a RuntimeException and the int reply is
 * returned; otherwise the 0/1 error flag is returned. Any exception is logged and 0 is returned.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.TempoControl;

public class MirrorTempoControl extends RateControlImpl
    implements TempoControl
{

    public MirrorTempoControl(int i)
    {
        super(i);
    }

    public int setTempo(int i)
    {
        boolean bypass = skipErrors;
        // Clamp the tempo to the supported range
        if(!bypass)
        {
            // For example, 5000 is raised to 10000 and 400000 is lowered to 0x493e0 (300000).
            if(i < 10000)
                i = 10000;
            if(i > 0x493e0)
                i = 0x493e0;
        } else
        if(i > 10000)
        {
            i = 0x493e0;
        }
        MirrorConnection mirrorconnection = null;
        try
        {
            mirrorconnection = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirrorconnection.reserve();
            MirrorInputStream mirrorinputstream = mirrorconnection.getMirrorInput();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            mirroroutputstream.writeRequestHeader(decodeString2(""), decodeString2(""), false);
            // The peer reads the handle first and then the tempo, so these two writes must stay in
            // this order.
            mirroroutputstream.writeInt(playerHandle);
            mirroroutputstream.writeInt(i);
            mirroroutputstream.flush();
            // The response header has to be read before isError() or readInt() can report anything
            // about this reply.
            mirrorinputstream.readResponseHeader();
            int error = mirrorinputstream.isError() ? 1 : 0;
            if(!bypass)
            {
                if(error != 0)
                    throw new RuntimeException(mirrorinputstream.getErrorClassName() + "" + mirrorinputstream.getErrorMsg());
                // The error flag is replaced by the int reply, which is read only after the error
                // check has passed.
                error = mirrorinputstream.readInt();
            }
            // When errors are bypassed, the caller gets 1 for an error reply and 0 otherwise, not
            // the value the peer sent.
            return error;
        }
        catch(Exception exception)
        {
            // Errors are printed to standard output instead of being passed to the caller,
            // including the RuntimeException thrown above.
            System.out.println(decodeString2("") + getClass().getName() + decodeString2(""));
            System.out.flush();
            exception.printStackTrace();
        }
        finally
        {
            // This also runs after the return in the try block, so the reserved connection is
            // given back on every path.
            mirrorconnection.release();
        }
        // This line is reached only after an exception has been caught, so callers see 0 on
        // failure.
        return 0;
    }

    public int getTempo()
    {
        MirrorConnection mirrorconnection = null;
        try
        {
            mirrorconnection = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirrorconnection.reserve();
            MirrorInputStream mirrorinputstream = mirrorconnection.getMirrorInput();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            mirroroutputstream.writeRequestHeader(decodeString2(""), decodeString2(""), false);
            mirroroutputstream.writeInt(playerHandle);
            mirroroutputstream.flush();
            mirrorinputstream.readResponseHeader();
            int error = mirrorinputstream.isError() ? 1 : 0;
            if(!skipErrors)
            {
                if(error != 0)
                    throw new RuntimeException(mirrorinputstream.getErrorClassName() + "" + mirrorinputstream.getErrorMsg());
                // Same protocol as setTempo except that only the handle is sent; the int reply is
                // taken as the current tempo.
                error = mirrorinputstream.readInt();
            }
            return error;
        }
        catch(Exception exception)
        {
            System.out.println(decodeString2("") + getClass().getName() + decodeString2(""));
            System.out.flush();
            exception.printStackTrace();
        }
        finally
        {
            mirrorconnection.release();
        }
        return 0;
    }

    /**
     * XORs each character with a key picked by its index modulo 5, so index 6 uses the same key as
     * index 1. Running the method twice gives back the input, and an empty input returns an empty
     * string.
     */
    private static String decodeString2(String s)
    {
        char ac[] = s.toCharArray();
        int length = ac.length;
        int i = 0;
        boolean checkBounds = true;
        do
        {
            if(checkBounds && i >= length)
                return new String(ac);
            char ch = ac[i];
            int l;
            switch(i % 5)
            {
            case 0: // '\0'
                l = 28;
                break;

            case 1: // '\001'
                l = 23;
                break;

            case 2: // '\002'
                l = 26;
                break;

            case 3: // '\003'
                l = 14;
                break;

            default:
                l = 48;
                break;
            }
            ac[i] = (char)(ch ^ l);
            i++;
            checkBounds = true;
        } while(true);
    }
}
