package javax.microedition.media;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;

/**
 * Stands in for the phone's microphone ("capture://audio"): at commit its RecordControl writes
 * into the record stream a WAV (8 kHz, 8-bit mono PCM) as long as the time recorded, of what the
 * stand-in hears: a quiet 440 Hz tone.
 */
final class MicrophonePlayer extends DevicePlayer implements RecordControl {

    private OutputStream stream;
    private long recordFrom;

    public void setRecordStream(OutputStream stream) {
        this.stream = stream;
    }

    public void startRecord() {
        recordFrom = System.currentTimeMillis();
    }

    public void commit() throws IOException {
        int n = (int) (System.currentTimeMillis() - recordFrom) * 8;
        byte[] wav = new byte[44 + n];
        tag(wav, 0, "RIFF");
        le(wav, 4, 36 + n);
        tag(wav, 8, "WAVEfmt ");
        le(wav, 16, 16);
        le(wav, 20, 1 | 1 << 16); // PCM, one channel
        le(wav, 24, 8000); // samples a second
        le(wav, 28, 8000); // bytes a second
        le(wav, 32, 1 | 8 << 16); // one byte a sample, 8 bits
        tag(wav, 36, "data");
        le(wav, 40, n);
        for (int i = 0; i < n; i++) {
            wav[44 + i] = (byte) (128 + 24 * Math.sin(i * 2 * Math.PI * 440 / 8000));
        }
        stream.write(wav);
    }

    private static void tag(byte[] b, int at, String tag) {
        for (int i = 0; i < tag.length(); i++) {
            b[at + i] = (byte) tag.charAt(i);
        }
    }

    /** Puts value at at as four bytes, little-endian. */
    private static void le(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> 8 * i);
        }
    }
}
