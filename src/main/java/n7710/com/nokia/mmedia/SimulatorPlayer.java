package n7710.com.nokia.mmedia;

import java.util.Hashtable;
import java.util.Vector;

import n7710.com.nokia.mmedia.config.ControlConfig;
import com.nokia.mmedia.control.ControlForMask8;
import com.nokia.mmedia.control.FramePositioningImpl;
import com.nokia.mmedia.control.MirrorRecordControl;
import com.nokia.mmedia.control.MirrorTempoControl;
import com.nokia.mmedia.control.PitchControlImpl;
import com.nokia.mmedia.control.RateControlImpl;
import com.nokia.mmedia.control.SVideoControl;
import com.nokia.mmedia.control.StopTimeControlImpl;
import com.nokia.mmedia.control.ToneControlImpl;
import com.nokia.mmedia.control.VolumeControlImpl;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.javax.microedition.media.Control;
import n7710.javax.microedition.media.Manager;
import n7710.javax.microedition.media.MediaException;
import n7710.javax.microedition.media.Player;
import n7710.javax.microedition.media.PlayerListener;
import n7710.javax.microedition.media.TimeBase;

public class SimulatorPlayer implements Player {
    private static final String EMPTY = "";
    private int playerId;
    private static TimeBase timeBase;
    private static TimeBase defaultTimeBase;
    private static Hashtable controlTypes;
    private String[] supportedControls;
    protected Vector playerListeners;
    protected Hashtable controls;
    private boolean started = false;

    public SimulatorPlayer(int id) {
        int flag = MMAConfigAccess.mode;
        this.playerListeners = new Vector(5);
        this.controls = new Hashtable(5);
        this.started = false;
        this.playerId = id;
        if (SimulatorPlayer.controlTypes == null) {
            final ControlConfig[] configs = MMAConfigAccess.getCurrentConfig().getControlArray();
            SimulatorPlayer.controlTypes = new Hashtable(configs.length);
            int i = 0;
            do {
                if (i >= configs.length)
                    break;
                SimulatorPlayer.controlTypes.put(configs[i].getName(), new Integer(configs[i].getPriority()));
                ++i;
            } while (flag == 0);
        }
        if (PrototypeState.counter != 0) {
            flag++;
            MMAConfigAccess.mode = flag;
        }
    }

    public void setSupportedControls(final String[] supportedControls) {
        this.supportedControls = supportedControls;
    }

    public void realize() throws MediaException {
        this.checkState(false);
        MirrorConnection connection = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (MMAConfigAccess.mode != 0) {
                    return;
                }
                if (input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
            }
            catch (Exception e) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                e.printStackTrace();
                throw new MediaException(e.getMessage());
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
    }

    public void prefetch() throws MediaException {
        this.checkState(false);
        MirrorConnection connection = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (MMAConfigAccess.mode != 0) {
                    return;
                }
                if (input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
            }
            catch (Exception e) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                e.printStackTrace();
                throw new MediaException(e.getMessage());
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
    }

    public void start() throws MediaException {
        this.checkState(false);
        MirrorConnection connection = null;
        request: {
            try {
                try {
                    connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                    connection.reserve();
                    final MirrorInputStream input = connection.getMirrorInput();
                    final MirrorOutputStream output = connection.getMirrorOutput();
                    output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                    output.writeInt(this.playerId);
                    output.flush();
                    input.readResponseHeader();
                    if (MMAConfigAccess.mode != 0) {
                        break request;
                    }
                    if (input.isError()) {
                        throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                    }
                }
                catch (Exception e) {
                    System.out.println(this.decodeString(""));
                    System.out.flush();
                    e.printStackTrace();
                    throw new MediaException(e.getMessage());
                }
            }
            catch (Throwable t) {
                connection.release();
                throw t;
            }
            connection.release();
        }
        this.started = true;
    }

    public void stop() throws MediaException {
        this.checkState(false);
        MirrorConnection connection = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (MMAConfigAccess.mode != 0) {
                    return;
                }
                if (input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
            }
            catch (Exception e) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                e.printStackTrace();
                throw new MediaException(e.getMessage());
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
        this.started = false;
    }

    public void deallocate() {
        this.checkState(false);
        MirrorConnection connection = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (MMAConfigAccess.mode != 0) {
                    return;
                }
                if (input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
            }
            catch (Exception e) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                e.printStackTrace();
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
    }

    public void close() {
        if (this.getState() == 0) {
            return;
        }
        MirrorConnection connection = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (MMAConfigAccess.mode != 0) {
                    return;
                }
                if (input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
            }
            catch (Exception e) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                e.printStackTrace();
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
    }

    public void setTimeBase(final TimeBase timeBase) throws MediaException {
        final int n = MMAConfigAccess.mode;
        this.checkState(true);
        int state = this.getState();
        stateCheck: {
            if (n == 0) {
                if (state == 400) {
                    break stateCheck;
                }
                state = this.started ? 1 : 0;
            }
            if (state == 0) {
                if (n == 0) {
                    if (timeBase == null) {
                        SimulatorPlayer.timeBase = Manager.getSystemTimeBase();
                        return;
                    }
                    if (!(timeBase instanceof SystemTimeBase)) {
                        throw new MediaException();
                    }
                    SimulatorPlayer.timeBase = timeBase;
                    return;
                }
                SimulatorPlayer.timeBase = timeBase;
                throw new MediaException();
            }
        }
        throw new IllegalStateException(this.decodeString(""));
    }

    @Override
    public TimeBase getTimeBase() {
        this.checkState(true);
        if (MMAConfigAccess.mode != 0) {
            return SimulatorPlayer.timeBase;
        }
        if (SimulatorPlayer.timeBase == null) {
            SimulatorPlayer.timeBase = Manager.getSystemTimeBase();
        }
        return SimulatorPlayer.timeBase;
    }

    public long setMediaTime(final long n) throws MediaException {
        final int n2 = MMAConfigAccess.mode;
        this.checkState(true);
        long n4 = n;
        long duration = n4;
        if (n2 == 0) {
            if (n4 < 0L) {
                n4 = 0L;
            }
            duration = this.getDuration();
        }
        if (n2 == 0 && duration != -1L && n4 > duration) {
            n4 = duration;
        }
        MirrorConnection connection = null;
        try {
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            final MirrorInputStream input = connection.getMirrorInput();
            final MirrorOutputStream output = connection.getMirrorOutput();
            output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
            output.writeInt(this.playerId);
            output.writeLong(n4);
            output.flush();
            input.readResponseHeader();
            if (n2 == 0 && input.isError()) {
                if (input.getErrorClassName().endsWith(this.decodeString(""))) {
                    throw new MediaException(input.getErrorMsg());
                }
                throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
            }
            else {
                return input.readLong();
            }
        }
        catch (MediaException ex) {
            throw ex;
        }
        catch (Exception e) {
            System.out.println(this.decodeString(""));
            System.out.flush();
            e.printStackTrace();
        }
        finally {
            connection.release();
        }
        return 0L;
    }

    public long getMediaTime() {
        this.checkState(false);
        MirrorConnection connection = null;
        try {
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            final MirrorInputStream input = connection.getMirrorInput();
            final MirrorOutputStream output = connection.getMirrorOutput();
            output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
            output.writeInt(this.playerId);
            output.flush();
            input.readResponseHeader();
            if (MMAConfigAccess.mode == 0 && input.isError()) {
                throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
            }
            return input.readLong();
        }
        catch (Exception e) {
            System.out.println(this.decodeString(""));
            System.out.flush();
            e.printStackTrace();
        }
        finally {
            connection.release();
        }
        return 0L;
    }

    public int getState() {
        MirrorConnection connection = null;
        try {
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            final MirrorInputStream input = connection.getMirrorInput();
            final MirrorOutputStream output = connection.getMirrorOutput();
            output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
            output.writeInt(this.playerId);
            output.flush();
            input.readResponseHeader();
            int n = input.isError() ? 1 : 0;
            if (MMAConfigAccess.mode == 0) {
                if (n != 0) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
                n = input.readInt();
            }
            return n;
        }
        catch (Exception e) {
            System.out.println(this.decodeString(""));
            System.out.flush();
            e.printStackTrace();
        }
        finally {
            connection.release();
        }
        return 0;
    }

    public long getDuration() {
        final int n = MMAConfigAccess.mode;
        this.checkState(false);
        MirrorConnection connection = null;
        long duration = 0L;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (n == 0 && input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
                duration = input.readLong();
            }
            catch (Exception ex) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                ex.printStackTrace();
                if (n != 0) {
                    return duration;
                }
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException)ex;
                }
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
        return duration;
    }

    public String getContentType() {
        final int n = MMAConfigAccess.mode;
        this.checkState(true);
        MirrorConnection connection = null;
        String contentType = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.flush();
                input.readResponseHeader();
                if (n == 0 && input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
                contentType = input.readUTF();
            }
            catch (Exception ex) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                ex.printStackTrace();
                if (n != 0) {
                    return contentType;
                }
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException)ex;
                }
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
        return contentType;
    }

    public void setLoopCount(final int n) {
        final int n2 = MMAConfigAccess.mode;
        if (n2 == 0) {
            if (n == 0 || n < -1) {
                throw new IllegalArgumentException(this.decodeString(""));
            }
            this.checkState(false);
            if (this.getState() == 400) {
                throw new IllegalStateException(this.decodeString(""));
            }
        }
        else if (n == -1) {
            throw new IllegalStateException(this.decodeString(""));
        }
        MirrorConnection connection = null;
        try {
            try {
                connection = MEMirrorConnectionPool.getInstance().getConnection(1);
                connection.reserve();
                final MirrorInputStream input = connection.getMirrorInput();
                final MirrorOutputStream output = connection.getMirrorOutput();
                output.writeRequestHeader(this.decodeString(""), this.decodeString(""), false);
                output.writeInt(this.playerId);
                output.writeInt(n);
                output.flush();
                input.readResponseHeader();
                if (n2 != 0) {
                    return;
                }
                if (input.isError()) {
                    throw new RuntimeException(String.valueOf(input.getErrorClassName()) + "" + input.getErrorMsg());
                }
            }
            catch (Exception ex) {
                System.out.println(this.decodeString(""));
                System.out.flush();
                ex.printStackTrace();
                if (n2 != 0) {
                    return;
                }
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException)ex;
                }
            }
        }
        catch (Throwable t) {
            connection.release();
            throw t;
        }
        connection.release();
    }

    public void addPlayerListener(final PlayerListener playerListener) {
        final int n = MMAConfigAccess.mode;
        if (n == 0) {
            this.checkState(false);
            if (playerListener == null) {
                return;
            }
        }
        if (n == 0) {
            if (this.playerListeners.contains(playerListener)) {
                return;
            }
        }
        this.playerListeners.addElement(playerListener);
    }

    public void removePlayerListener(final PlayerListener playerListener) {
        final int n = MMAConfigAccess.mode;
        if (n == 0) {
            this.checkState(false);
            if (playerListener == null) {
                return;
            }
        }
        final boolean contains = this.playerListeners.contains(playerListener);
        if (n == 0 && contains) {
            this.playerListeners.removeElement(playerListener);
        }
    }

    public Control[] getControls() {
        final int n = MMAConfigAccess.mode;
        this.checkState(true);
        final Control[] array = new Control[this.supportedControls.length];
        for (int i = 0; i < array.length; ++i) {
            final int type = (Integer)SimulatorPlayer.controlTypes.get(this.supportedControls[i]);
            if (n != 0) {
                return array;
            }
            array[i] = this.getControl(type);
        }
        return array;
    }

    public Control getControl(final String str) {
        final int n = MMAConfigAccess.mode;
        String name = str;
        String prefix = str;
        if (n == 0) {
            if (name == null) {
                throw new IllegalArgumentException(this.decodeString(""));
            }
            this.checkState(true);
            prefix = this.decodeString("");
            if (name.startsWith(prefix)) {
                name = name.substring(prefix.length());
            }
        }
        else {
            name = name.substring(prefix.length());
        }
        Control control = null;
        for (int i = 0; i < this.supportedControls.length; ++i) {
            int type = this.supportedControls[i].equals(name) ? 1 : 0;
            if (n == 0) {
                if (type == 0) {
                    continue;
                }
                type = (Integer)SimulatorPlayer.controlTypes.get(name);
            }
            control = this.getControl(type);
            break;
        }
        if (n != 0) {
            ++PrototypeState.counter;
        }
        return control;
    }

    public Control getControl(final int i) {
        final int n = MMAConfigAccess.mode;
        final Integer key = new Integer(i);
        Control control = null;
        if (n == 0) {
            if (!this.controls.containsKey(key)) {
                switch (i) {
                    case 1: {
                        control = new VolumeControlImpl(this.playerId);
                        break;
                    }
                    case 2: {
                        control = new StopTimeControlImpl(this.playerId);
                        break;
                    }
                    case 4: {
                        control = new MirrorTempoControl(this.playerId);
                        break;
                    }
                    case 8: {
                        control = new ControlForMask8(this.playerId);
                        break;
                    }
                    case 16: {
                        control = new PitchControlImpl(this.playerId);
                        break;
                    }
                    case 32: {
                        control = new ToneControlImpl(this.playerId);
                        break;
                    }
                    case 64: {
                        control = new SVideoControl(this.playerId);
                        break;
                    }
                    case 128: {
                        control = new FramePositioningImpl(this.playerId);
                        break;
                    }
                    case 512: {
                        control = new RateControlImpl(this.playerId);
                        break;
                    }
                    case 1024: {
                        control = new MirrorRecordControl(this.playerId);
                        break;
                    }
                }
                if (n == 0) {
                    if (control != null) {
                        this.controls.put(key, control);
                    }
                }
                return control;
            }
        }
        return (Control)this.controls.get(key);
    }

    public void setPlayerId(final int playerId) {
        this.playerId = playerId;
    }

    public int getPlayerId() {
        return this.playerId;
    }

    protected void checkState(final boolean b) {
        final int n = MMAConfigAccess.mode;
        if (n == 0 && this.getState() != 0) {
            if (!b) {
                return;
            }
            if (this.getState() != 100) {
                return;
            }
        }
        this.started = false;
        throw new IllegalStateException(String.valueOf(this.decodeString("")) + ((this.getState() == 0) ? this.decodeString("") : this.decodeString("")) + this.decodeString(""));
    }

    // Reverses the xor applied to the string constants.
    private static String decodeString(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int n = 0;
        while (n < length) {
            final char c2;
            switch (n % 5) {
                case 0: {
                    c2 = 'q';
                    break;
                }
                case 1: {
                    c2 = '\u0005';
                    break;
                }
                case 2: {
                    c2 = '^';
                    break;
                }
                case 3: {
                    c2 = '?';
                    break;
                }
                default: {
                    c2 = '\"';
                    break;
                }
            }
            charArray[n] = (char)(charArray[n] ^ c2);
            ++n;
        }
        return new String(charArray);
    }
}
