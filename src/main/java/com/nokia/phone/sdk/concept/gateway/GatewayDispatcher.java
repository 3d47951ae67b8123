package com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.runtime.support.RuntimeSupport;

/**
 * This is responsible for dispatching gateway methods from the MirrorConnection
 * in a separate thread.
 */
public class GatewayDispatcher implements Runnable
{
	private Method[] methodTable = null;
    private Hashtable methodCache = new Hashtable(200);

	/**
	* Connection object for the channel.
	*/
	private MirrorConnection connection;

	/**
	* Boolean to indicate that the dispatcher is running or not.
	*/
	private boolean running = false;

	/**
	* Thread for dispatching
	*/
	private Thread worker;

	/**
	* Channel this thread listens on.
	*/
	private int channelId;

	/**
	 * Lazily loaded classes used to pick the matching stream call.
	 */
	static Class stringClass = null;
    static Class intArrayClass = null;
    static Class charArrayClass = null;
    static Class shortArrayClass = null;
    static Class longArrayClass = null;
    static Class stringArrayClass = null;
    static Class byteArrayClass = null;
	
    /**
	* Constructor.
	*/
	public GatewayDispatcher()
	{
        loadMethodTable();
		
		Log.debug("");
	}

	/**
	* Set the channel
	* @param instanceId id to identify this "process"
	* @param channel id for identifying the connection channel
	*/
	public void setChannel(int instanceId, int channel)
	{
		channelId = channel;
		DefaultGateway.setInstanceId(instanceId);
	}

	/**
	* Start the thread.
	*/
	public void start()
	{
		synchronized (this) {
			if (running) { return; }
			running = true;
		}
		
		worker = new Thread(this);
		worker.start();
	}

	/**
	* Stop the thread.
	*/
	public void stop()
	{
		synchronized (this) {
			if (!running) { return; }
			running = false;
		}
		
		try{																	       
		   worker.interrupt();
		}catch(Throwable t){																  
		}                  
	    																	
	}

	/**
	* Thread execution.
	*/
	public void run()
	{
		MirrorInputStream mirrorIn = null;
		MirrorOutputStream mirrorOut = null;

		connection = DefaultGateway.getInstance().connect(channelId);
		
		RuntimeSupport.getInstance().initialize();
		
		while (running) {
			// Reserve the connection while dispatching
			connection.reserve();
			
			mirrorIn = connection.getMirrorInput();
			mirrorOut = connection.getMirrorOutput();
			
			try {
				mirrorIn.readMessageHeader();				
				
				boolean complete = mirrorIn.isComplete();
				
				if (!mirrorIn.isPartial()) {
					invokeMethod(mirrorIn.getName(), mirrorIn.getValue(), complete, mirrorIn, mirrorOut);
				}
				else {
					invokeMethod(mirrorIn.getCode(), mirrorIn.getStatus(), complete, mirrorIn, mirrorOut);
				}
			} catch (Throwable th) {
				if (th instanceof IOException) {
					Log.info(decode("") + decode("")  + th.getMessage() + decode(""));
					
				}
				running = false;
				break;
			} finally {
				connection.release();
			}
		}
	}

	/**
	* Invoke a method on a given class.
	* @param className name of the class
	* @param methodName name of the method
	* @param isComplete flags if method is complete or it needs more parameters
	* @param mirrorIn incoming mirrorStream
	* @param mirrorOut outgoing mirrorStream
	* @exception InvocationTargetException
	* @exception IOException
	* @exception IllegalAccessException
	*/
	private void invokeMethod(String className, String methodName,
							  boolean isComplete, MirrorInputStream mirrorIn,
							  MirrorOutputStream mirrorOut)
		throws InvocationTargetException, IOException, IllegalAccessException
	{
		Class[] paramTypes = null;
		Object[] args = null;
		Throwable exception = null;
		Object returnValue = null;
		Class returnType = void.class;
		
		StringBuffer buf = null;
		if (Log.debugEnabled) {
			buf = new StringBuffer(className);
			buf.append("");
			buf.append(methodName);
			buf.append("");
		}
		
		try {
			Method method = lookupMethod(className, methodName);
			paramTypes = method.getParameterTypes();
			returnType = method.getReturnType();

			args = new Object[paramTypes.length];
			for (int i = 0; i < paramTypes.length; i++) {
				if (paramTypes[i].isArray()) {
					args[i] = readArray(mirrorIn, paramTypes[i]);
				} else if (!paramTypes[i].isPrimitive()) {
					// Only String is supported among the object types
					if (paramTypes[i] == (stringClass == null ? (stringClass = loadClass(decode(""))) : stringClass)) {
						args[i] = readValue(mirrorIn, paramTypes[i]);
					}
				} else {
					args[i] = readValue(mirrorIn, paramTypes[i]);
				}
				
				if (Log.debugEnabled) {
					buf.append("");
					if (paramTypes[i].isArray()) {
						buf.append(decode(""));
						buf.append(Array.getLength(args[i]));
					} else {
						buf.append(args[i]);
					}
					buf.append(decode(""));
					buf.append(paramTypes[i].getName());
					buf.append(decode(""));
				}
			}
			
			if (Log.debugEnabled) {
				Log.debug(decode("")+channelId+""+buf.toString()+"");
			}
			returnValue = method.invoke(null, args);
		} catch (Throwable ex) {
			if (Log.debugEnabled) {
				System.out.println("" + ex.toString() + decode("") + className + "" + methodName);
			}
			if (ex instanceof InvocationTargetException) {
				exception = ((InvocationTargetException)ex).getTargetException();
			} else {
				exception = ex;
			}
		}
		
		if (Log.debugEnabled) {
			Log.debug(decode("")+channelId+"");
		}
		
		if (!isComplete) {
			if (exception != null) {
				Log.warning(exception, decode("")+className+""+methodName);
				writeResult(exception, null, returnType, mirrorOut);
			} else {
				writeResult(null, returnValue, returnType, mirrorOut);
			}
		}
	}

	/**
	* Invokes a method from a table with a given rank in the list
	* @param name table selector; only table 1 is served
	* @param methodRank rank index of the method
	* @param isComplete flags if method is complete or it needs more parameters
	* @param mirrorIn incoming mirrorStream
	* @param mirrorOut outgoing mirrorStream
	* @exception InvocationTargetException
	* @exception IOException
	* @exception IllegalAccessException
	*/
	private void invokeMethod(int name, int methodRank,
							  boolean isComplete, MirrorInputStream mirrorIn,
							  MirrorOutputStream mirrorOut)
		throws InvocationTargetException, IOException, IllegalAccessException
	{
		Class[] paramTypes = null;
		Object[] args = null;
		Throwable exception = null;
		Object returnValue = null;
		Class returnType = void.class;
		
		try {
			Method method = null;
			if (name == 1) {
				method = methodTable[methodRank];
			}
			paramTypes = method.getParameterTypes();
			returnType = method.getReturnType();

			args = new Object[paramTypes.length];
			// Decode the parameters with the help of MirrorInputStream.
			// The amount of the parameters depends on the method.
			for (int i = 0; i < paramTypes.length; i++) {
				if (paramTypes[i].isArray()) {
					args[i] = readArray(mirrorIn, paramTypes[i]);
				} else if (!paramTypes[i].isPrimitive()) {
					if (paramTypes[i] == (stringClass == null ? (stringClass = loadClass(decode(""))) : stringClass)) {
						args[i] = readValue(mirrorIn, paramTypes[i]);
					}
				} else {
					args[i] = readValue(mirrorIn, paramTypes[i]);
				}
			}
			
			returnValue = method.invoke(null, args);
		} catch (Throwable ex) {
			if (ex instanceof InvocationTargetException) {
				exception = ((InvocationTargetException)ex).getTargetException();
			} else {
				exception = ex;
			}
		}
		
		if (!isComplete) {
			if (exception != null) {
				writeResult(exception, null, returnType, mirrorOut);
			} else {
				writeResult(null, returnValue, returnType, mirrorOut);
			}
		}
	}

	/**
	* Write the result to the connection.
	* @param exception Exception to deliver in case of an error.
	* @param returnValue result
	* @param returnType what type must be created to transfer to the client
	* @param mirrorOut stream to write to
	* @exception IOException
	*/
	private void writeResult(Throwable exception,
							 Object returnValue,
							 Class returnType,
							 MirrorOutputStream mirrorOut)
		throws IOException
	{
		// Write Result
		mirrorOut.writeThrowable(exception);
				
		if (returnValue != null) {
			if (returnType.isArray()) {
				writeArray(mirrorOut, returnType, returnValue);
			} else {
				writeValue(mirrorOut, returnType, returnValue);
			}
		}
		mirrorOut.flush();
	}

	private void noop()
	{
	}

	/**
	 * Loads the method table
	 */
	private void loadMethodTable()
	{
		Method methodsIO[] = null;
		Method methodsSAPI[] = null;
		
        try {
            methodsIO = Class.forName(decode("")).getMethods();
			
			methodTable = new Method[25];
			methodTable[0] = findMethod(methodsIO, decode(""));
			methodTable[1] = findMethod(methodsIO, decode(""));
			methodTable[2] = findMethod(methodsIO, decode(""));
			methodTable[3] = findMethod(methodsIO, decode(""));
			methodTable[4] = findMethod(methodsIO, decode(""));
			methodTable[5] = findMethod(methodsIO, decode(""));
			methodTable[6] = findMethod(methodsIO, decode(""));
			methodTable[7] = findMethod(methodsIO, decode(""));
			methodTable[8] = findMethod(methodsIO, decode(""));
			methodTable[9] = findMethod(methodsIO, decode(""));
			methodTable[10] = findMethod(methodsIO, decode(""));
			methodTable[11] = findMethod(methodsIO, decode(""));
			methodTable[12] = findMethod(methodsIO, decode(""));
			methodTable[13] = findMethod(methodsIO, decode(""));
			methodTable[14] = findMethod(methodsIO, decode(""));

			methodsSAPI = Class.forName(decode("")).getMethods();
		
			methodTable[24] = findMethod(methodsSAPI, decode(""));
        }catch(Exception e) {
            e.printStackTrace();
        }	
	}

	/**
	 * Finds the static method with the given name.
	 * @param methods methods to search in
	 * @param methodToFind name of the method to find
	 * @return the found method, or null
	 */	
	private Method findMethod(Method methods[], String methodToFind)
	{
		String methodName;
		for(int i = 0; i< methods.length; i++) {
			
			methodName = methods[i].getName();
			if (Modifier.isStatic(methods[i].getModifiers()))  { 
				if (methods[i].getName().equals(methodToFind)) {
					return methods[i];
				}
			}
		}
		return null;
	}

    /**
     * Looks up the class and method based on the name and method name.
     * @param name Class name (full name).
     * @param methodName Name of the method (case sensitive).
     * @return Method
     */
    private Method lookupMethod(String name, String methodName)
    {
        Hashtable table = methodCache;
        if (!table.containsKey(name)) {
            cacheClassMethods(name);
        }
        table = methodCache;
        table = (Hashtable) table.get(name);
        return (Method) table.get(methodName);
    }

    /**
     * Find all public-static methods of the given class-name and save them in
     * the hash-table.
     * @param name Name of the class.
     */
    private void cacheClassMethods(String name)
    {
        try {
            Method methods[] = Class.forName(name).getMethods();
            Hashtable classTable = new Hashtable(methods.length);
            String methodName;
            for (int i = 0; i < methods.length; i++) {
                methodName = methods[i].getName();
                if (Modifier.isStatic(methods[i].getModifiers())) {
                    if (classTable.containsKey(methodName)) {
                        Log.warning(decode("") + methodName + decode("") + name);
                    }
                    classTable.put(methodName, methods[i]);
                }
            }
            methodCache.put(name, classTable);
        } catch (Exception e) {
            Log.error(e, this, decode(""), decode("") + name);
        }
    }	

	private void writeArray(MirrorOutputStream mirrorOut, Class returnType,
							Object returnValue)
		throws IOException
	{
		if (returnType == (intArrayClass == null ? (intArrayClass = loadClass(decode(""))) : intArrayClass)) {
			mirrorOut.writeIntArray((int[])returnValue);
		} else
		if (returnType == (charArrayClass == null ? (charArrayClass = loadClass(decode(""))) : charArrayClass)) {
			mirrorOut.writeCharArray((char[])returnValue);
		} else
		if (returnType == (shortArrayClass == null ? (shortArrayClass = loadClass(decode(""))) : shortArrayClass)) {
			mirrorOut.writeShortArray((short[])returnValue);
		} else
		if (returnType == (longArrayClass == null ? (longArrayClass = loadClass(decode(""))) : longArrayClass)) {
			mirrorOut.writeLongArray((long[])returnValue);
		} else
		if (returnType == (stringArrayClass == null ? (stringArrayClass = loadClass(decode(""))) : stringArrayClass)) {
			mirrorOut.writeStringArray((String[])returnValue);
		} else {
			if (returnType == (byteArrayClass == null ? (byteArrayClass = loadClass(decode(""))) : byteArrayClass))
				mirrorOut.writeByteArray((byte[])returnValue);
		}
	}

	private void writeValue(MirrorOutputStream mirrorOut, Class returnType,
							Object returnValue)
		throws IOException
	{
		if (returnType == int.class) {
			mirrorOut.writeInt(((Integer)returnValue).intValue());
		} else
		if (returnType == char.class) {
			mirrorOut.writeChar(((Character)returnValue).charValue());
		} else
		if (returnType == short.class) {
			mirrorOut.writeShort(((Short)returnValue).shortValue());
		} else
		if (returnType == long.class) {
			mirrorOut.writeLong(((Long)returnValue).longValue());
		} else
		if (returnType == boolean.class) {
			mirrorOut.writeBoolean(((Boolean)returnValue).booleanValue());
		} else
		if (returnType == (stringClass == null ? (stringClass = loadClass(decode(""))) : stringClass)) {
			mirrorOut.writeUTF((String)returnValue);
		} else {
			if (returnType == byte.class)
				mirrorOut.writeByte(((Byte)returnValue).byteValue());
		}
	}

	public Object readArray(MirrorInputStream mirrorIn,
							Class paramType)
		throws IOException
	{
		Object returnValue = null;

		if (paramType == (intArrayClass == null ? (intArrayClass = loadClass(decode(""))) : intArrayClass))
			returnValue = mirrorIn.readIntArray();
		else
		if (paramType == (charArrayClass == null ? (charArrayClass = loadClass(decode(""))) : charArrayClass))
			returnValue = mirrorIn.readCharArray();
		else
		if (paramType == (shortArrayClass == null ? (shortArrayClass = loadClass(decode(""))) : shortArrayClass))
			returnValue = mirrorIn.readShortArray();
		else
		if (paramType == (longArrayClass == null ? (longArrayClass = loadClass(decode(""))) : longArrayClass))
			returnValue = mirrorIn.readLongArray();
		else
		if (paramType == (byteArrayClass == null ? (byteArrayClass = loadClass(decode(""))) : byteArrayClass))
			returnValue = mirrorIn.readByteArray();
		else
		if (paramType == (stringArrayClass == null ? (stringArrayClass = loadClass(decode(""))) : stringArrayClass))
			returnValue = mirrorIn.readStringArray();

		return returnValue;
	}

	public Object readValue(MirrorInputStream mirrorIn,
							Class paramType)
		throws IOException
	{
		Object returnValue = null;

		if (paramType == int.class)
			return new Integer(mirrorIn.readInt());
		else
		if (paramType == char.class)
			return new Character(mirrorIn.readChar());
		else
		if (paramType == short.class)
			return new Short(mirrorIn.readShort());
		else
		if (paramType == long.class)
			return new Long(mirrorIn.readLong());
		else
		if (paramType == byte.class)
			return new Byte(mirrorIn.readByte());
		else
		if (paramType == boolean.class)
			return(new Boolean(mirrorIn.readBoolean()));
		else
		if (paramType == (stringClass == null ? (stringClass = loadClass(decode(""))) : stringClass))
			returnValue = mirrorIn.readUTF();
			
		return returnValue;
	}

    /**
     * Load the give classname and return the loaded class
     * @param className The name of the class to be loaded.
     * @return Loaded class
     * @throws NoClassDefFoundError
     *
     */
    static Class loadClass(String className){
        try {
            return Class.forName(className);
            
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Decodes an encoded string literal by XOR with a repeating five-value key.
	 */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		int length = c.length;
		int i = 0;
		while (i < length) {
			char c1;
			switch (i % 5) {
			case 0:
				c1 = 15;
				break;
			case 1:
				c1 = 62;
				break;
			case 2:
				c1 = 22;
				break;
			case 3:
				c1 = 126;
				break;
			default:
				c1 = 39;
				break;
			}
			c[i] = ((char) (c[i] ^ c1));
			i++;
		}
		return new String(c);
	}
}
