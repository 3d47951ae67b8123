/*
 * Serves one TCP client at a time on a worker thread. It binds a server socket, accepts a client
 * and reads messages framed as an int length followed by that many bytes. Each message goes to
 * ReflectiveGateway.dispatch, and the reply is written back with the same framing. openConnection,
 * readMessage, writeMessage and closeConnections share the socket and stream fields. Because
 * closeConnections clears all of them, the next loop pass binds a new server socket and waits for
 * a new client. Many branches test GatewayConnections.sdkFlag and take the plain path only when it
 * is zero.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import com.nokia.phone.sdk.concept.ConceptSimulator;

public class SocketRelay implements Runnable {

  public static boolean verbose = false;

  private Thread worker;

  /**
   * The port is read only when openConnection creates a server socket, so setPort takes effect on
   * the next bind.
   */
  private int socketPort = 1531;

  private int initialPort = 1531;

  private ServerSocket serverSocket;

  private Socket clientSocket;

  private DataInputStream input;

  private DataOutputStream output;

  private ReflectiveGateway codec;

  /**
   * Written by start and stop on the caller's thread and read by the worker loop, so it is
   * volatile.
   */
  private volatile boolean running = false;

  private ByteArrayOutputStream stagingBuffer;

  private byte[] tempBuffer;

  private int messageSize = 0;

  public SocketRelay() {
    codec = new ReflectiveGateway();
    stagingBuffer = new ByteArrayOutputStream();
    tempBuffer = new byte[1024];
  }

  /**
   * With sdkFlag zero, a second call while running returns early, so only one worker thread is
   * created.
   */
  public synchronized void start() {
    if (GatewayConnections.sdkFlag == 0) {
      if (running) {
        return;
      }
      running = true;
      worker = new Thread(this);
    }
    worker.start();
  }

  /**
   * Interrupting and closing the sockets wakes a worker that is blocked in accept or read, so it
   * can see running is false.
   */
  public void stop() {
    running = false;
    worker.interrupt();
    closeConnections();
  }

  /**
   * Each pass makes sure a client is connected, then handles one request and its reply.
   * openConnection blocks in accept when no client is attached.
   */
  public void run() {
    int flag = GatewayConnections.sdkFlag;
    while (running) {
      try {
        boolean socketOpen = openConnection();
        if (flag == 0) {
          if (!socketOpen) {
            continue;
          }
          socketOpen = running;
        }
        if (!socketOpen) {
          return;
        }
        byte[] requestData = null;
        // readMessage blocks while holding this monitor, so a start call on another thread waits
        // until a message arrives or the read fails.
        synchronized (this) {
          try {
            requestData = readMessage();
          } catch (Exception e) {
          }
          if (requestData != null) {
            byte[] responseData = null;
            try {
              responseData = codec.dispatch(requestData);
            } catch (Exception e) {
            }
            // No reply is sent once stop has cleared running.
            if (flag == 0 && running && responseData != null) {
              writeMessage(responseData);
            }
          }
        }
      } catch (Throwable e) {
        if (flag != 0) {
          return;
        }
        // Closing here leaves openConnection to rebind, but this return ends the worker thread.
        if (e instanceof SocketException) {
          closeConnections();
          return;
        }
        if (verbose) {
          System.out.println(decodeString(""));
          System.out.println(decodeString("") + e);
        }
        // only runtime failures keep the relay loop alive
        if (!(e instanceof RuntimeException)) {
          return;
        }
      }
    }
  }

  /**
   * Returns the message payload, or null when the socket fails or the stream ends. In both of
   * those cases the connections are closed first, so the next run pass accepts a new client.
   */
  private synchronized byte[] readMessage() {
    int flag = GatewayConnections.sdkFlag;
    byte[] buffer = null;
    try {
      int size = input.readInt();
      // skip non-positive length prefixes
      while (size <= 0) {
        size = input.readInt();
        if (flag != 0) {
          break;
        }
      }
      buffer = new byte[size];
      // readFully loops until all size bytes arrive, so a message split across TCP segments is
      // read whole.
      input.readFully(buffer);
      return buffer;
    } catch (SocketException e) {
      if (flag == 0) {
        if (verbose) {
          System.out.println(decodeString(""));
          System.out.println(decodeString("") + e);
          System.out.println(decodeString(""));
        }
        closeConnections();
      }
    } catch (EOFException e) {
      // End of stream means the client disconnected; clearing the connections lets the server
      // accept the next one.
      closeConnections();
      buffer = null;
    } catch (Exception e) {
      if (flag == 0 && !verbose) {
        return buffer;
      }
      buffer = new byte[flag != 0 && verbose ? 1 : 0];
      System.out.println(decodeString(""));
      System.out.println(decodeString("") + e);
      e.printStackTrace();
    }
    return buffer;
  }

  /**
   * Writes the same framing that readMessage expects: an int length, then the bytes.
   */
  private void writeMessage(byte[] responseData) {
    int flag = GatewayConnections.sdkFlag;
    try {
      output.writeInt(responseData.length);
      output.write(responseData, 0, responseData.length);
      // The flush sends the reply right away, with no wait for the next request.
      output.flush();
    } catch (SocketException e) {
      if (flag == 0) {
        if (verbose) {
          System.out.println(decodeString(""));
          System.out.println(decodeString("") + e);
          System.out.println(decodeString(""));
        }
        closeConnections();
      }
    } catch (Exception e) {
      if (flag == 0) {
        if (!verbose) {
          return;
        }
        System.out.println(decodeString(""));
        System.out.println(decodeString("") + e);
      }
      e.printStackTrace();
    }
  }

  public void setPort(int newPort) {
    socketPort = newPort;
  }

  /**
   * Returns true once a client and both streams are ready. With sdkFlag zero, a failure returns
   * false and run retries on its next pass.
   */
  private boolean openConnection() {
    int flag = GatewayConnections.sdkFlag;
    if (flag == 0 && !running) {
      return false;
    }
    boolean result = flag != 0 && running;
    try {
      // A null serverSocket means this is the first pass or closeConnections has run, so the
      // leftovers are closed before rebinding.
      if (flag == 0 && serverSocket == null) {
        closeConnections();
        serverSocket = new ServerSocket(socketPort);
      }
      // streams are only set up when a new client has been accepted
      if (flag != 0 || clientSocket == null) {
        if (flag == 0) {
          ConceptSimulator.getInstance().notifyWaitingForConnection();
          // Blocks until a client connects. TCP_NODELAY then stops small replies from being held
          // back.
          clientSocket = serverSocket.accept();
          clientSocket.setTcpNoDelay(true);
        }
        clientSocket.setKeepAlive(true);

        input = new DataInputStream(clientSocket.getInputStream());
        output = new DataOutputStream(clientSocket.getOutputStream());
      }

      result = true;
    } catch (Exception e) {
      if (flag != 0) {
        return verbose;
      }
      if (verbose) {
        System.out.println(decodeString(""));
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Each close has its own try, so a null field or a failed close does not stop the rest from
   * closing.
   */
  private void closeConnections() {
    try {
      input.close();
    } catch (Exception inputException) {
    }

    try {
      output.close();
    } catch (Exception outputException) {
    }

    try {
      clientSocket.close();
    } catch (Exception socketCloseException) {
    }

    try {
      serverSocket.close();
    } catch (Exception serverCloseException) {
    }

    // Nulling the fields makes openConnection bind and accept again on the next pass.
    serverSocket = null;
    clientSocket = null;
    input = null;
    output = null;
  }

  /**
   * XORs each char with a key that cycles through five chars by position.
   */
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    boolean empty = chars.length <= 1;
    char[] work = chars;
    int index = 0;
    while (index < chars.length) {
      char current = work[index];
      char key;
      switch (index % 5) {
      case 0:
        key = 'S';
        break;
      case 1:
        key = ',';
        break;
      case 2:
        key = ')';
        break;
      case 3:
        key = 24;
        break;
      default:
        key = '@';
      }
      work[index] = (char) (current ^ key);
      index++;
      if (empty) {
        break;
      }
      if (index >= chars.length) {
        return new String(chars);
      }
      work = chars;
    }
    return new String(chars);
  }

}
