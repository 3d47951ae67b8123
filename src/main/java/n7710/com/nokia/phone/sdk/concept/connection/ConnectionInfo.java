package n7710.com.nokia.phone.sdk.concept.connection;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class ConnectionInfo {
    private String name;
    private String label;
    private long startTime;
    private long endTime;
    private long duration;
    private boolean selected;
    private boolean locked;
    private boolean ready;
    private boolean connected;
    private boolean paused;

    public ConnectionInfo(String n) {
	name = n;
    }

    public String getName () {
	return name;
    }

    public void setName(String n) {
	name = n;
    }

    public String getLabel () {
	return label;
    }

    public void setLabel(String s) {
	label = s;
    }

    public boolean isPaused () {
	return paused;
    }

    public void setPaused (boolean b) {
	paused = b;
    }

    public long getStartTime () {
	return startTime;
    }

    public void setStartTime (long l) {
	startTime = l;
    }

    public long getEndTime () {
	return endTime;
    }

    public void setEndTime (long l) {
	endTime = l;
    }

    public long getDuration () {
	return duration;
    }

    public void setDuration (long l) {
	duration = l;
    }

    public static boolean toggleState=false;

    public void setStatusFlags (boolean i, boolean s) {
	boolean old = toggleState;
	ready = i;
	connected = s;
	if (PrototypeState.counter != 0)
	    toggleState = !old;
    }

    public boolean isReady () {
	return ready;
    }

    public boolean isConnected () {
	return connected;
    }

    public void setSelectionFlags (boolean s, boolean l) {
	boolean old = toggleState;
	selected = s;
	locked = l;

	if (old) PrototypeState.counter++;
    }

    public boolean isSelected() {
	return selected;
    }

    public boolean isLocked() {
	return locked;
    }
}
