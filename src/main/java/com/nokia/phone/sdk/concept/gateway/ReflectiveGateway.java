/*
 * Turns a byte message into a call of a public static method found by reflection, then turns that
 * method's return value back into bytes. dispatch reads a class name and a method name from the
 * shared MessageBuffer and looks the method up through a per-class cache. It then reads one
 * argument per parameter from the same buffer and hands off to invokeMethod, which resets that
 * buffer and writes the result into it. Because one buffer holds both request and reply, calls on
 * one instance must not overlap. Failures come back as an empty byte array rather than an
 * exception.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class ReflectiveGateway{

    /**
     * Maps a class name to a Hashtable of method name to static Method, filled lazily by
     * cacheMethods.
     */
    private Hashtable methodCache;
    private MessageBuffer buffer;
    /**
     * When true, lookup and invocation failures are printed to standard output; the flag is shared
     * by every instance.
     */
    public static boolean libVerbose = true;

    public ReflectiveGateway(){
        methodCache = new Hashtable(10);
        buffer = new MessageBuffer();
    }

    /**
     * The message must hold the class name, then the method name, then each argument in parameter
     * order. Arguments carry no type tags, so only the target method's signature says how to read
     * them.
     */
    public byte[] dispatch(byte[] bytes) {
	    try {
            // Resetting before setInput drops state left by the previous call, including one that
            // failed part-way through reading.
            buffer.reset();
            buffer.setInput(bytes);
            String className = buffer.readString();
            if (className.startsWith("")) {
                className = decode("") + className;
            }
            String methodName = buffer.readString();
            Method method = findMethod(className, methodName);
            if (method == null) {
                if (libVerbose) {
                    System.out.println(decode(""));
                    System.out.println(decode("") + methodName + decode("") + className);
                }
                // An unknown class or method gives an empty reply, which looks the same as a void
                // result.
                return new byte[0];
            }
            Class parameters[] = method.getParameterTypes();
            Object args[] = new Object[parameters.length];
            // A parameter type that matches neither branch is left null in args and nothing is
            // read for it, so the following arguments are read from where its bytes would have
            // been.
            for (int i = 0; i < args.length; i++) {
                if (parameters[i].isArray()) {
                    args[i] = readArray(buffer, parameters[i]);
                } else if (parameters[i].isPrimitive() || parameters[i] == getClass(decode(""))) {
                    args[i] = readPrimitive(buffer, parameters[i]);
                }
            }
            // Any exception while reading arguments, such as running past the end of the input,
            // reaches the empty catch and yields an empty array.
            return invokeMethod(method, args);
	    } catch(Exception e) { }

		return new byte[0];
    }

    /**
     * invoke is called with a null target, which works only for static methods; cacheMethods
     * stores only those.
     */
    private byte[] invokeMethod(Method method, Object[] args) {
        Object result = null;
        Class returnType = void.class;
        try {
            result = method.invoke(null, args);
            // returnType is set only after a successful invoke; on any throw it stays void.class,
            // so every failure returns an empty array.
            returnType = method.getReturnType();
        } catch (InvocationTargetException ex) {
            if (libVerbose) {
                System.out.println(decode(""));
                System.out.println(decode("") + method.getName());
                System.out.println(decode("") + ex.getTargetException());
                ex.getTargetException().printStackTrace();
            }
        } catch (IllegalAccessException ex) {
            if (libVerbose) {
                System.out.println(decode(""));
                System.out.println(decode("") + method.getName());
            }
        } catch (Throwable t) {
            if (libVerbose) {
                System.out.println(decode(""));
                System.out.println(decode("") + method.getName());
            }
        }
        // The reset discards the request bytes so the reply is written into an empty buffer.
        buffer.reset();
        if (returnType == void.class) {
            return new byte[0];
        }
        // A null result from a method with a non-void return type also gives an empty array, the
        // same as void.
        if (result != null) {
	        if (returnType.isArray()) {
	                writeArray(buffer, returnType, result);
	                return buffer.finish();
            } else if (returnType.isPrimitive() || returnType == getClass(decode(""))) {
                writePrimitive(buffer, returnType, result);
                return buffer.finish();
            }
        }
	    return new byte[0];
    }

    /**
     * Compares the array class with a fixed set of classes looked up by name; a type that matches
     * none of them writes nothing.
     */
    private void writeArray(MessageBuffer messageBuffer, Class type, Object arrayObj) {
        if (type == getClass(decode(""))) {
            messageBuffer.writeInts((int[])arrayObj);
        }
        else if (type == getClass(decode(""))) {
            messageBuffer.writeChars((char[])arrayObj);
        }
        else if (type == getClass(decode(""))) {
            messageBuffer.writeShorts((short[])arrayObj);
        }
        else if (type == getClass(decode(""))) {
            messageBuffer.writeLongs((long[])arrayObj);
        }
        else if (type == getClass(decode(""))) {
            messageBuffer.writeStrings((String[])arrayObj);
        }
        else if (type == getClass(decode(""))) {
            messageBuffer.writeBytes((byte[])arrayObj);
        }
    }

    /**
     * invoke boxes primitive results, so each branch unwraps the matching wrapper class before
     * writing.
     */
    private void writePrimitive(MessageBuffer messageBuffer, Class type, Object obj) {
        if (type == int.class) {
            messageBuffer.writeInt(((Integer)obj).intValue());
        } 
        else if (type == char.class) {
            messageBuffer.writeChar(((Character)obj).charValue());
        }
        else if (type == short.class) {
            messageBuffer.writeShort(((Short)obj).shortValue());
        }
        else if (type == long.class) {
            messageBuffer.writeLong(((Long)obj).longValue());
        }
        else if (type == boolean.class) {
            messageBuffer.writeBoolean(((Boolean)obj).booleanValue());
        }
        else if (type == getClass(decode(""))) {
            messageBuffer.writeString((String)obj);
        }
        else if (type == byte.class) {
            messageBuffer.writeByte(((Byte)obj).byteValue());
        }
    }

    /**
     * Reads from the buffer field, not the messageBuffer argument; dispatch passes that same
     * object. Returns null when the type matches no branch.
     */
    public Object readArray(MessageBuffer messageBuffer, Class type) {
        Object arrayObj = null;
        if (type == getClass(decode(""))) {
            arrayObj = buffer.readInts();
        }
        else if (type == getClass(decode(""))) {
            arrayObj = buffer.readChars();
        }
        else if (type == getClass(decode(""))) {
            arrayObj = buffer.readShorts();
        }
        else if (type == getClass(decode(""))) {
            arrayObj = buffer.readLongs();
        }
        else if (type == getClass(decode(""))) {
            arrayObj = buffer.readBytes();
        }
        else if (type == getClass(decode(""))) {
            arrayObj = buffer.readStrings();
        }
        return arrayObj;
    }

    /**
     * Wraps each read value in its wrapper class so it can sit in the Object array given to
     * invoke; also reads from the buffer field.
     */
    public Object readPrimitive(MessageBuffer messageBuffer, Class type) {
        Object obj = null;
        if (type == int.class) {
            obj = new Integer(buffer.readInt());
        }
        else if (type == char.class) {
            obj = new Character(buffer.readChar());
        }
        else if (type == short.class) {
            obj = new Short(buffer.readShort());
        }
        else if (type == long.class) {
            obj = new Long(buffer.readLong());
        }
        else if (type == byte.class) {
            obj = new Byte(buffer.readByte());
        }
        else if (type == boolean.class) {
            obj = new Boolean(buffer.readBoolean());
        }
        else if (type == getClass(decode(""))) {
            obj = buffer.readString();
        }
        return obj;
    }

    /**
     * If loading the class fails, cacheMethods stores nothing, so methods is null and the get
     * throws a NullPointerException that dispatch catches. Each later call for that class tries
     * loading it again.
     */
    private Method findMethod(String className, String methodName) {

        if (!methodCache.containsKey(className)) {
            cacheMethods(className);
        }
        Hashtable methods = (Hashtable)methodCache.get(className);
        return (Method)methods.get(methodName);
    }

    /**
     * getMethods returns public methods, inherited ones included, and only static ones are kept.
     * Overloads share a name, so the last one seen replaces earlier ones, and which one wins
     * depends on getMethods' unspecified order.
     */
    private void cacheMethods(String className) {
        try {
            Method methods[] = Class.forName(className).getMethods();
            Hashtable methodsToAdd = new Hashtable(methods.length);
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                boolean isStatic = Modifier.isStatic(methods[i].getModifiers());
                if (isStatic) {
                    if (methodsToAdd.containsKey(methodName) && libVerbose) {
                        System.out.println(decode(""));
                        System.out.println(decode("") + methodName + decode("") + className);
                    }
                    methodsToAdd.put(methodName, methods[i]);
                }
            }
            methodCache.put(className, methodsToAdd);
        }
        catch (Exception ex) {
            if (libVerbose) {
                System.out.println(decode(""));
                System.out.println(decode("") + className);
                System.out.println(decode("") + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error rather than an Exception, so the
     * catch in dispatch does not stop it.
     */
    static Class getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s) {
        // Works on the copy made by toCharArray, so the argument is untouched. Position i uses key
        // i mod 5, so index 5 reuses the key of index 0 (82). XOR undoes itself, so decoding twice
        // returns the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
