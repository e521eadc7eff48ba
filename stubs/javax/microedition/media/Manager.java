package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

import org.microemu.midp.media.audio.PCTone;

/**
 * Stands in for MicroEmulator's Manager (it comes before microemu-midp on the classpath), whose
 * createPlayer(String) answers null: "capture://video" gives the camera stand-in, "capture://audio"
 * the microphone stand-in, and any other locator, like every stream, the speaker stand-in.
 */
public final class Manager {

    private static final PCTone pcTone = new PCTone();

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.startsWith("capture://video")) {
            return new CameraPlayer();
        }
        if (locator.startsWith("capture://audio")) {
            return new MicrophonePlayer();
        }
        InputStream in = Connector.openInputStream(locator);
        try {
            return new SpeakerPlayer(in, null);
        } finally {
            in.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new SpeakerPlayer(stream, type);
    }

    /** MicroEmulator's tone player calls this; it plays as MicroEmulator's Manager does. */
    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
