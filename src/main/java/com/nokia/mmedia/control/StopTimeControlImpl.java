/*
 * Sends stop-time writes and reads for one player over connection 1 from the
 * MEMirrorConnectionPool singleton. Each call reserves the connection, writes a request header,
 * the inherited playerHandle and any argument, flushes, and reads a response header. Only then
 * does it check the error flag or read a result. The inherited skipErrors flag decides whether a
 * remote error is ignored or turned into an exception. decrypt supplies the header, log and
 * error-suffix strings.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.StopTimeControl;

public class StopTimeControlImpl extends BaseControl
    implements StopTimeControl
{

    public StopTimeControlImpl(int i)
    {
        super(i);
    }

    /**
     * Sends l as a long after the handle. A remote error whose class name ends with the decoded
     * suffix surfaces as IllegalStateException. Any other Exception is printed with its stack
     * trace and not thrown.
     */
    public void setStopTime(long l)
    {
        MirrorConnection mirrorconnection = null;
        try
        {
            try
            {
                mirrorconnection = MEMirrorConnectionPool.getInstance().getConnection(1);
                // Reserve is called before the streams are fetched, and release follows after the
                // try or in the Throwable handler.
                mirrorconnection.reserve();
                MirrorInputStream mirrorinputstream = mirrorconnection.getMirrorInput();
                MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
                mirroroutputstream.writeRequestHeader(decrypt(""), decrypt(""), false);
                // The request carries the handle first and the stop time second, and swapping them
                // changes the bytes the other end receives.
                mirroroutputstream.writeInt(playerHandle);
                mirroroutputstream.writeLong(l);
                mirroroutputstream.flush();
                // The response header is read only after flush, so the whole request has been sent
                // before the reply is awaited.
                mirrorinputstream.readResponseHeader();
                // With skipErrors set, the method returns here without looking at the error flag.
                if(skipErrors)
                    return;
                if(mirrorinputstream.isError())
                {
                    // Only an error class name ending in the decoded suffix maps to
                    // IllegalStateException, and any other name falls to the RuntimeException
                    // below.
                    if(mirrorinputstream.getErrorClassName().endsWith(decrypt("")))
                        throw new IllegalStateException(mirrorinputstream.getErrorMsg());
                    // This RuntimeException is caught by the Exception handler further down, so it
                    // is only logged and the caller sees no exception.
                    throw new RuntimeException((new StringBuffer()).append(mirrorinputstream.getErrorClassName()).append("").append(mirrorinputstream.getErrorMsg()).toString());
                }
            }
            catch(IllegalStateException illegalstateexception)
            {
                // Rethrown here so the generic Exception handler below cannot swallow it.
                throw illegalstateexception;
            }
            catch(Exception e)
            {
                // Prints a decoded prefix, the runtime class name and a decoded suffix, followed
                // by the stack trace.
                System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
                System.out.flush();
                e.printStackTrace();
            }
        }
        catch(Throwable throwable)
        {
            // Throwables that escape the inner handlers, including the rethrown
            // IllegalStateException, release the connection here and propagate.
            mirrorconnection.release();
            throw throwable;
        }
        mirrorconnection.release();
    }

    /**
     * Sends only the handle and reads the stop time back as a long. Any Exception is logged and 0
     * is returned, and finally releases the connection on every path.
     */
    public long getStopTime()
    {
        MirrorConnection mirrorconnection = null;
        long l = 0L;
        try
        {
            mirrorconnection = MEMirrorConnectionPool.getInstance().getConnection(1);
            mirrorconnection.reserve();
            MirrorInputStream mirrorinputstream = mirrorconnection.getMirrorInput();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            mirroroutputstream.writeRequestHeader(decrypt(""), decrypt(""), false);
            mirroroutputstream.writeInt(playerHandle);
            mirroroutputstream.flush();
            mirrorinputstream.readResponseHeader();
            // When skipErrors is set, the error flag is ignored and a long is read from the stream
            // regardless.
            if(!skipErrors && mirrorinputstream.isError())
                throw new RuntimeException((new StringBuffer()).append(mirrorinputstream.getErrorClassName()).append("").append(mirrorinputstream.getErrorMsg()).toString());
            return mirrorinputstream.readLong();
        }
        catch(Exception exception1)
        {
            System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
            System.out.flush();
            exception1.printStackTrace();
            return l;
        }
        finally
        {
            mirrorconnection.release();
        }
    }

    // Decodes an obfuscated string by XOR with a repeating five-value key.
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        // k works as a two-state switch: at 1 the loop checks whether j has reached the end, and
        // at 0 it transforms the character at j.
        int k = 1;
        do
        {
            if(k == 0)
            {
                char ac1[] = ac;
                int l = j;
label0:
                do
                {
                    int key;
                    // The key cycles with the index, so position 7 gives 7 % 5 = 2 and is XORed
                    // with 85.
                    switch(j % 5)
                    {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 93;
                        break;
                    }
                    ac1[l] = (char)(ac1[l] ^ key);
                    j++;
                    if(i == 0)
                    {
                        ac1 = ac;
                        l = i;
                        continue label0;
                    }
                    // Resetting k to 1 sends control back to the bounds check before the next
                    // character.
                    k = 1;
                    break;
                } while(true);
            } else
            {
                // The loop ends once j reaches the length, after each character has been XORed
                // exactly once.
                if(j >= i)
                    break;
                k = 0;
            }
        } while(true);
        return new String(ac);
    }

}
