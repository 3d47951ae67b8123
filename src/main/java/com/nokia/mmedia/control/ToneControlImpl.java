/*
 * Sends a tone sequence for one player over pooled mirror connection 1 and maps remote errors onto
 * caller-facing exceptions. setSequence writes a request header, the inherited playerHandle and
 * the byte array, flushes, then reads the response header. The inherited skipErrors flag, read
 * once at entry, decides whether the reply's error flag is examined at all. decrypt supplies the
 * header, message and error-name suffix strings.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.ToneControl;

public class ToneControlImpl extends BaseControl
    implements ToneControl
{

    public ToneControlImpl(int i)
    {
        super(i);
    }

    public void setSequence(byte abyte0[])
    {
        // skipErrors is copied once, so every check in this call sees the same value.
        boolean flag = skipErrors;
        // A null sequence is rejected before any connection is taken.
        if(abyte0 == null)
            throw new IllegalArgumentException(decrypt(""));
        MirrorConnection mirrorconnection = null;
        try
        {
            try
            {
                mirrorconnection = MEMirrorConnectionPool.getInstance().getConnection(1);
                mirrorconnection.reserve();
                MirrorInputStream mirrorinputstream = mirrorconnection.getMirrorInput();
                MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
                mirroroutputstream.writeRequestHeader(decrypt(""), decrypt(""), false);
                mirroroutputstream.writeInt(playerHandle);
                // The whole byte array follows the handle, and its length framing is left to
                // writeByteArray.
                mirroroutputstream.writeByteArray(abyte0);
                mirroroutputstream.flush();
                mirrorinputstream.readResponseHeader();
                // With the copied flag set, the reply is never checked for errors.
                if(flag)
                    return;
                if(mirrorinputstream.isError())
                {
                    boolean flag1 = mirrorinputstream.getErrorClassName().endsWith(decrypt(""));
                    // flag is false here, because a true flag returned above, so the first suffix
                    // test always runs.
                    if(!flag)
                    {
                        if(flag1)
                            throw new IllegalStateException(mirrorinputstream.getErrorMsg());
                        // When the first suffix does not match, the second decoded suffix decides
                        // between IllegalArgumentException and a plain RuntimeException.
                        flag1 = mirrorinputstream.getErrorClassName().endsWith(decrypt(""));
                    }
                    if(flag1)
                        throw new IllegalArgumentException(mirrorinputstream.getErrorMsg());
                    // This RuntimeException is caught by the Exception handler below and only
                    // logged, unlike the two specific types that are rethrown.
                    throw new RuntimeException(mirrorinputstream.getErrorMsg());
                }
            }
            catch(IllegalStateException illegalstateexception)
            {
                // Both specific exceptions are rethrown ahead of the generic handler so they reach
                // the caller.
                throw illegalstateexception;
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                throw illegalargumentexception;
            }
            catch(Exception e)
            {
                System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
                System.out.flush();
                e.printStackTrace();
            }
        }
        catch(Throwable throwable)
        {
            // Rethrown exceptions and Errors pass through here, releasing the connection before
            // propagating.
            mirrorconnection.release();
            throw throwable;
        }
        mirrorconnection.release();
    }

    // Decodes an obfuscated string by XOR with a repeating five-value key.
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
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
                    // Position 9 gives 9 % 5 = 4, so the default key 50 applies to it.
                    switch(j % 5)
                    {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 50;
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
                    k = 1;
                    break;
                } while(true);
            } else
            {
                if(j >= i)
                    break;
                k = 0;
            }
        } while(true);
        return new String(ac);
    }

}
