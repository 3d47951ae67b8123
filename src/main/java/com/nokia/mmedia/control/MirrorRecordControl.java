/*
 * Implements a media record control that keeps no recording state of its own beyond the chosen
 * target and forwards every operation to a remote side over pooled mirror connection 1. Each
 * private helper reserves the connection, writes a request header plus `playerHandle` and any
 * argument, flushes, reads the response header, and in strict mode turns a reported remote error
 * into a `RuntimeException`; the helper then catches, prints and swallows that exception. The
 * target is either a local `OutputStream` or a location string, and each setter refuses the other
 * once one is set. `startRecord` and `stopRecord` consult `isRecordingActive` first, and `commit`
 * stops recording, pulls the recorded bytes from the remote side into the stream and clears both
 * targets. The `skipErrors` flag relaxes most checks and changes how several replies are read.
 */
package com.nokia.mmedia.control;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.prototype.runtime.state.Counters;
import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.control.RecordControl;

public class MirrorRecordControl extends BaseControl implements RecordControl {

    /**
     * Destination that `commit` fills with the bytes fetched from the remote side; null means no
     * stream target, and it is never set together with `pendingLocation`.
     */
    private OutputStream recordStream = null;
    /**
     * Static, so every instance draws from one generator; `setRecordStream` sends its next value
     * to the remote side.
     */
    private static Random random = new Random();

    public MirrorRecordControl(int handle) {
        super(handle);
    }

    public void setRecordStream(OutputStream stream) {
        // In strict mode the target cannot change while recording runs; asking costs a full round
        // trip through `isRecordingActive`, which reports false if that request fails.
        if (!skipErrors && isRecordingActive()) {
            throw new IllegalStateException(unmask(""));
        }
        // A location target blocks a stream target until `commit` clears it.
        if (pendingLocation != null) {
            throw new IllegalStateException(unmask(""));
        }
        if (stream == null) {
            throw new IllegalArgumentException(unmask(""));
        }

        // The remote side only receives a random int; the stream itself stays local and is written
        // to only in `commit`.
        this.sendInt(random.nextInt());
        recordStream = stream;
    }

    /**
     * Filename accepted by the last successful `setRecordLocation`, normalized in strict mode;
     * package-private and cleared by `commit`.
     */
    String pendingLocation = null;
    /**
     * Kept as a field, but only `setRecordLocation` reads it, right after computing it.
     */
    private int separatorIndex;

    public void setRecordLocation(String location) throws IOException, MediaException {
        if (!skipErrors && isRecordingActive()) {
            throw new IllegalStateException(unmask(""));
        }
        if (recordStream != null) {
            throw new IllegalStateException(unmask(""));
        }
        if (location == null) {
            throw new IllegalArgumentException(unmask(""));
        }
        // The filename is everything after the separator, and only strict mode requires the
        // separator and the prefix. With `skipErrors` set, an index of 0 is rejected, while a
        // missing separator gives -1, so substring(0) keeps the whole location as the filename.
        separatorIndex = location.indexOf("");
        if (!skipErrors) {
            if (separatorIndex < 0) {
                throw new MediaException(unmask("") + location);
            }
            if (!location.startsWith(unmask(""))) {
                throw new MediaException(unmask(""));
            }
        } else if (separatorIndex == 0) {
            throw new MediaException(unmask(""));
        }
        String desiredFilename = location.substring(separatorIndex + 1);
        // Normalization runs only in strict mode, after an empty filename is refused. It returns
        // null when parsing throws, which the next check rejects.
        if (!skipErrors) {
            if (desiredFilename.length() <= 0) {
                throw new MediaException(unmask("") + location);
            }
            desiredFilename = normalizeLocation(desiredFilename);
        }
        if (desiredFilename == null) {
            throw new MediaException(unmask("") + location);
        }
        // Because `sendLocation` swallows remote errors, `pendingLocation` is set even when the
        // remote side reported a failure.
        sendLocation(desiredFilename);
        pendingLocation = desiredFilename;
        if (skipErrors) {
            // The shared counter is bumped only in `skipErrors` mode.
            Counters.setupOK++;
        }
    }

    /**
     * Makes two passes over the filename: it first decodes escapes, then strips leading slashes.
     * Any exception makes it return null instead of a partial result.
     */
    private String normalizeLocation(String location) {
        String ret = null;

        int index = -1;
        boolean bDone = false;
        try {
            // decode escaped byte sequences (marker followed by two hex digits)
            while ( ( ( index = location.indexOf("", index + 1) ) >= 0 ) && ( !bDone ) ) {
                // An escape is decoded only when two characters follow the marker; they are parsed
                // as hex, and the three characters become one character built with the default
                // charset. Non-hex digits are left in place, and the search resumes one past the
                // marker, so the decoded character is not rescanned.
                if (location.length() > index + 2) {
                    byte[] c = new byte[1];
                    try {
                        c[0] = Integer.valueOf(location.substring(index + 1, index + 3), 16).byteValue();
                        location = location.substring(0, index) + new String(c) + location.substring(index + 3);
                    } catch (NumberFormatException e) {
                    }
                }
            }

            // strip leading slashes before "//" or a drive letter
            bDone = false;
            // A '/' is dropped while more than two characters remain and it is followed by '/' or
            // has ':' two places later. For example, "///C:/x" drops three slashes and yields
            // "C:/x", while "/a/b" stays unchanged.
            int pos = 0;
            int length = location.length();
            while ((length - pos > 2) && !bDone) {
                if ((location.charAt(pos) == '/') &&
                        ((location.charAt(pos + 1) == '/') || (location.charAt(pos + 2) == ':'))) {
                    ++pos;
                } else {
                    bDone = true;
                }
            }
            ret = location.substring(pos);
        } catch (Exception e) {
            return null;
        }
        return ret;
    }

    /**
     * Returns the remote UTF reply, or null when any step fails. In `skipErrors` mode the string
     * is read even when the remote side flagged an error.
     */
    public String getContentType() {

        MirrorConnection con = null;
        String result = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.flush();

            in.readResponseHeader();

            if (!skipErrors) {
                if (in.isError()) { // it means that there is exception on the mirror side
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
            }
            result = in.readUTF();
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            // The connection is released on every path, including errors; each helper below ends
            // the same way.
            con.release();
        }
        return result;
    }


    public void startRecord() {
        // In strict mode this throws only when neither a location nor a stream is set; in
        // `skipErrors` mode it never throws.
        if ((!skipErrors && pendingLocation == null) && (skipErrors || recordStream == null)) {
            throw new IllegalStateException(unmask(""));
        }
        // In strict mode recording is started only when the remote side says it is not already
        // running; `skipErrors` starts it without asking.
        if ((skipErrors || !isRecordingActive())) {
            startRecording();
        }
    }

    /**
     * Final, so `commit` always gets this behaviour; an inactive recording is left alone unless
     * `skipErrors` is set.
     */
    public final void stopRecord() {
        if ((skipErrors || isRecordingActive())) {
            stopRecording();
        }
    }

    public void commit() throws IOException {
        try {
            // Strict mode stops recording only when a target was configured; `skipErrors` never
            // stops it here.
            if (!skipErrors && (recordStream != null || pendingLocation != null)) {
                stopRecord();
            }
            if (recordStream != null) {
                try {
                    // Bytes are fetched only for a stream target. A null reply skips the write,
                    // and write failures are printed rather than propagated.
                    byte[] data = readRecordedData();
                    if (data != null) {
                        recordStream.write(data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Both targets are cleared even when stopping or writing fails, so a new target can
            // always be set afterwards.
            pendingLocation = null;
            recordStream = null;
        }
    }

    /**
     * Size limits are refused on every call with a message-less `MediaException`.
     */
    public int setRecordSizeLimit(int size) throws MediaException {
        throw new MediaException();
    }

    /**
     * Sends a reset request for this player and reads no payload. Remote errors are printed and
     * swallowed, so callers see no failure.
     */
    public void reset() throws IOException {
        MirrorConnection con = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.flush();

            in.readResponseHeader();

            // In `skipErrors` mode the error flag is never checked; the finally block still
            // releases the connection.
            if (skipErrors) {
                return;
            }
            if (in.isError()) { // it means that there is exception on the mirror side
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends the start request; like `reset`, it reports nothing back to the caller.
     */
    private void startRecording() {
        MirrorConnection con = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.flush();

            in.readResponseHeader();

            if (skipErrors) {
                return;
            }
            if (in.isError()) { // it means that there is exception on the mirror side
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends the stop request with the same request and error pattern as `startRecording`.
     */
    private void stopRecording() {
        MirrorConnection con = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.flush();

            in.readResponseHeader();

            if (skipErrors) {
                return;
            }
            if (in.isError()) { // it means that there is exception on the mirror side
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Asks the remote side for the recorded bytes and returns them, or null if any step throws.
     */
    private byte[] readRecordedData() {
        MirrorConnection con = null;
        byte[] result = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.flush();

            in.readResponseHeader();

            if (!skipErrors) {
                if (in.isError()) { // it means that there is exception on the mirror side
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
            }

            result = in.readByteArray();
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
        return result;
    }


    /**
     * Sends `requestType` and reads back an int. In `skipErrors` mode it returns the error flag as
     * 1 or 0 without reading the int; in strict mode a remote error is caught and 0 is returned.
     */
    private int queryInt(int requestType) throws MediaException {
        MirrorConnection con = null;
        int result = 0;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.writeInt(requestType);
            out.flush();

            in.readResponseHeader();

            // With `skipErrors` set, a remote error yields 1 here and becomes the result directly.
            int value = in.isError() ? 1 : 0;
            if (!skipErrors) {
                if (value != 0) {
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
                value = in.readInt();
            }
            result = value;
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
        return result;
    }

    /**
     * Sends one int argument after the handle; only `setRecordStream` calls it.
     */
    private void sendInt(int number) {

        MirrorConnection con = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.writeInt(number);
            out.flush();

            in.readResponseHeader();

            if (skipErrors) {
                return;
            }
            if (in.isError()) { // it means that there is exception on the mirror side
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends the filename as UTF after the handle; the reply carries no payload.
     */
    private void sendLocation(String location) {
        MirrorConnection con = null;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.writeUTF(location);
            out.flush();

            in.readResponseHeader();

            if (skipErrors) {
                return;
            }
            if (in.isError()) {
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * In strict mode this reads the boolean reply; in `skipErrors` mode the result is the remote
     * error flag itself. Any failure yields false, which lets state checks pass.
     */
    private boolean isRecordingActive() {
        MirrorConnection con = null;
        boolean result = false;

        try {
            con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            MirrorInputStream in = con.getMirrorInput();
            MirrorOutputStream out = con.getMirrorOutput();

            out.writeRequestHeader(unmask(""), unmask(""), false);
            out.writeInt(playerHandle);
            out.flush();

            in.readResponseHeader();
            boolean state = in.isError();
            if (!skipErrors) {
                if (state) {
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
                state = in.readBoolean();
            }
            result = state;
        } catch (Exception e) {
            System.out.println(unmask(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            con.release();
        }
        return result;
    }

    // Decodes an obfuscated string constant (XOR with a repeating five-value key).
    private static String unmask(String s) {
        // The key repeats every five characters, so positions i and i+5 use the same value.
        // Because XOR undoes itself, applying this to its own output restores the input; the array
        // is a copy, so the argument is untouched.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
