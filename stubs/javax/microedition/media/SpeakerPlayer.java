package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stands in for the phone's speaker: reads the sound (WAV or AU) from its stream, refuses it when
 * a type given does not name it (audio/x-wav or audio/basic), as a phone decodes by that type,
 * keeps its volume, plays (silently) for the sound's length and then sends END_OF_MEDIA to its
 * listeners.
 */
final class SpeakerPlayer extends DevicePlayer implements VolumeControl, Runnable {

    private final String type;
    /** The sound's length in microseconds. */
    private final long duration;
    private int level = 100;
    private boolean muted;
    private long startedAt;
    private Thread timer;

    SpeakerPlayer(InputStream stream, String type) throws IOException, MediaException {
        this.type = type;
        try {
            InputStream in = new BufferedInputStream(stream);
            if (type != null && !type.equals(AudioSystem.getAudioFileFormat(in).getType() == AudioFileFormat.Type.WAVE ? "audio/x-wav" : "audio/basic")) {
                throw new MediaException("Cannot decode the sound as " + type);
            }
            AudioInputStream sound = AudioSystem.getAudioInputStream(in);
            duration = (long) (sound.getFrameLength() * 1000000L / sound.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException e) {
            throw new MediaException("Unsupported sound: " + e.getMessage());
        }
    }

    public synchronized void start() throws MediaException {
        if (state == STARTED) {
            return;
        }
        super.start();
        if (time >= duration) {
            time = 0;
        }
        startedAt = System.currentTimeMillis();
        timer = new Thread(this);
        timer.start();
    }

    public synchronized void stop() throws MediaException {
        time = getMediaTime();
        timer = null;
        super.stop();
    }

    public synchronized void close() {
        timer = null;
        super.close();
    }

    public synchronized long getMediaTime() {
        return state == STARTED ? Math.min(duration, time + (System.currentTimeMillis() - startedAt) * 1000) : time;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /** Plays to the end, unless stopped or closed before. */
    public void run() {
        try {
            Thread.sleep((duration - time) / 1000);
        } catch (InterruptedException e) {
        }
        synchronized (this) {
            if (timer != Thread.currentThread()) {
                return;
            }
            timer = null;
            time = duration;
            state = PREFETCHED;
        }
        send(PlayerListener.END_OF_MEDIA, Long.valueOf(duration / 1000));
    }

    public int setLevel(int level) {
        return this.level = Math.max(0, Math.min(100, level));
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }
}
