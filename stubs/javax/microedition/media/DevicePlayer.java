/*
 * State changes are plain field writes. Unlike JSR 135, calls on a closed player do not throw
 * IllegalStateException, and start, stop and close send no events. setLoopCount is ignored, and
 * setMediaTime keeps any value unclamped.
 */
package javax.microedition.media;

import java.util.Vector;

/**
 * The Player life cycle shared by the device stand-ins (camera, microphone, speaker) that the
 * Manager stand-in hands out. Each stand-in is its own control: getControl answers it when it
 * implements the control named.
 */
abstract class DevicePlayer implements Player {

    int state = UNREALIZED;
    long time = 0;
    private final Vector listeners = new Vector();

    public void realize() throws MediaException {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() throws MediaException {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        return time = now;
    }

    public long getMediaTime() {
        return time;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return null;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    void send(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    public Control[] getControls() {
        return new Control[] { (Control) this };
    }

    public Control getControl(String type) {
        try {
            Class c = Class.forName(type.indexOf('.') < 0 ? "javax.microedition.media.control." + type : type);
            return c.isInstance(this) ? (Control) this : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
