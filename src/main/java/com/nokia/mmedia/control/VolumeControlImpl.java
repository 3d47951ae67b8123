/*
 * Relays mute and volume-level requests for one player over pooled mirror connection 1. Each
 * method reserves the connection, writes a request header, the inherited playerHandle and any
 * argument, flushes, and reads the response header. It then either checks the error flag or reads
 * a result. The inherited skipErrors flag is copied once per call. When it is unset,
 * RuntimeExceptions, including those built from remote errors, propagate and checked exceptions
 * are logged. When it is set, every exception is logged and the method returns quietly or with a
 * default. decrypt supplies the strings used in headers and log lines.
 */
package com.nokia.mmedia.control;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.control.VolumeControl;

public class VolumeControlImpl extends BaseControl
    implements VolumeControl
{

    public VolumeControlImpl(int i)
    {
        super(i);
    }

    /**
     * Sends the mute state as a boolean after the handle, and nothing beyond the response header
     * is read back.
     */
    public void setMute(boolean flag)
    {
        boolean flag1 = skipErrors;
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
                mirroroutputstream.writeBoolean(flag);
                mirroroutputstream.flush();
                mirrorinputstream.readResponseHeader();
                // With skipErrors set, the error flag is never consulted for this request.
                if(flag1)
                    return;
                if(mirrorinputstream.isError())
                    throw new RuntimeException((new StringBuffer()).append(mirrorinputstream.getErrorClassName()).append("").append(mirrorinputstream.getErrorMsg()).toString());
            }
            catch(Exception e)
            {
                System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
                System.out.flush();
                e.printStackTrace();
                // With skipErrors unset, RuntimeExceptions are rethrown and checked exceptions
                // fall through to the release at the end. With it set, the method returns at once.
                if(!flag1)
                {
                    if(e instanceof RuntimeException)
                        throw (RuntimeException)e;
                } else
                {
                    return;
                }
            }
        }
        catch(Throwable throwable)
        {
            mirrorconnection.release();
            throw throwable;
        }
        mirrorconnection.release();
    }

    /**
     * Asks for the mute state and reads it as a boolean. After a logged checked exception, or any
     * exception with skipErrors set, it returns false.
     */
    public boolean isMuted()
    {
        boolean flag2 = skipErrors;
        MirrorConnection mirrorconnection = null;
        boolean flag1 = false;
label1:
        {
            boolean flag;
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
                    mirroroutputstream.flush();
                    mirrorinputstream.readResponseHeader();
                    // flag holds the error bit first and is replaced by the reply only when
                    // skipErrors is unset. With skipErrors set, an error reply therefore returns
                    // true and a clean one false.
                    flag = mirrorinputstream.isError();
                    if(!flag2)
                    {
                        if(flag)
                            throw new RuntimeException((new StringBuffer()).append(mirrorinputstream.getErrorClassName()).append("").append(mirrorinputstream.getErrorMsg()).toString());
                        flag = mirrorinputstream.readBoolean();
                    }
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
                    System.out.flush();
                    e.printStackTrace();
                    if(!flag2)
                    {
                        if(e instanceof RuntimeException)
                            throw (RuntimeException)e;
                        // Breaking out of label1 skips the assignment below, so the default false
                        // is returned after release.
                        break label1;
                    }
                    return flag1;
                }
            }
            catch(Throwable throwable)
            {
                mirrorconnection.release();
                throw throwable;
            }
            // Reached only when no exception was caught, so the read value, or the error bit,
            // becomes the result.
            flag1 = flag;
            mirrorconnection.release();
            return flag1;
        }
        mirrorconnection.release();
        return flag1;
    }

    /**
     * Sends the requested level as an int and returns the int carried by the reply rather than
     * echoing i.
     */
    public int setLevel(int i)
    {
        boolean flag1 = skipErrors;
        MirrorConnection mirrorconnection = null;
        int level = 0;
label1:
        {
            int result;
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
                    mirroroutputstream.writeInt(i);
                    mirroroutputstream.flush();
                    mirrorinputstream.readResponseHeader();
                    // result starts as 1 for an error reply and 0 otherwise. With skipErrors set
                    // no int is read, so setLevel(50) returns 1 on an error reply and 0 on a clean
                    // one.
                    result = mirrorinputstream.isError() ? 1 : 0;
                    if(!flag1)
                    {
                        if(result != 0)
                            throw new RuntimeException((new StringBuffer()).append(mirrorinputstream.getErrorClassName()).append("").append(mirrorinputstream.getErrorMsg()).toString());
                        result = mirrorinputstream.readInt();
                    }
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
                    System.out.flush();
                    e.printStackTrace();
                    if(!flag1)
                    {
                        if(e instanceof RuntimeException)
                            throw (RuntimeException)e;
                        // A checked exception with skipErrors unset leaves through label1 and
                        // returns 0 after release.
                        break label1;
                    }
                    // With skipErrors set, any caught exception gives 0.
                    return level;
                }
            }
            catch(Throwable throwable)
            {
                mirrorconnection.release();
                throw throwable;
            }
            level = result;
            mirrorconnection.release();
            return level;
        }
        mirrorconnection.release();
        return level;
    }

    /**
     * Works the same way as setLevel but sends no argument. With skipErrors set it returns the
     * 1-or-0 error value, and 0 after a caught exception.
     */
    public int getLevel()
    {
        boolean flag1 = skipErrors;
        MirrorConnection mirrorconnection = null;
        int level = 0;
label1:
        {
            int result;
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
                    mirroroutputstream.flush();
                    mirrorinputstream.readResponseHeader();
                    result = mirrorinputstream.isError() ? 1 : 0;
                    if(!flag1)
                    {
                        if(result != 0)
                            throw new RuntimeException((new StringBuffer()).append(mirrorinputstream.getErrorClassName()).append("").append(mirrorinputstream.getErrorMsg()).toString());
                        // The level is read only after the error check passes, so it is never
                        // taken from an error reply.
                        result = mirrorinputstream.readInt();
                    }
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuffer()).append(decrypt("")).append(getClass().getName()).append(decrypt("")).toString());
                    System.out.flush();
                    e.printStackTrace();
                    if(!flag1)
                    {
                        if(e instanceof RuntimeException)
                            throw (RuntimeException)e;
                        break label1;
                    }
                    return level;
                }
            }
            catch(Throwable throwable)
            {
                mirrorconnection.release();
                throw throwable;
            }
            level = result;
            mirrorconnection.release();
            return level;
        }
        mirrorconnection.release();
        return level;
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
                    // Index 5 wraps to 5 % 5 = 0 and takes key 60, so the five keys repeat every
                    // five characters.
                    switch(j % 5)
                    {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 127;
                        break;
                    }
                    // XOR is its own inverse, so applying the same key sequence twice restores the
                    // input characters.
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
                // j counts the characters already transformed, and reaching the length ends both
                // loops.
                if(j >= i)
                    break;
                k = 0;
            }
        } while(true);
        return new String(ac);
    }

}
