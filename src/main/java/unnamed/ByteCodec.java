/*
 * Computes the MD5 digest of the byte array given to the constructor. update feeds bytes into the
 * 64-byte buffer of a DigestState and runs transform each time the buffer fills. computeDigest
 * feeds the data, then the padding and the bit length, and reads the 16-byte result out of the
 * four state words. The digest state is kept in the object, so each instance is meant for one
 * computeDigest call.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * The MD5 digest of a byte array (RFC 1321), kept in a DigestState, and its lower-case hex.
 */
public final class ByteCodec
{
    /**
     * Rotation amounts: four for each of the four rounds, picked by round and by step within the
     * round.
     */
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];
    private final byte[] data;
    private final DigestState digest = new DigestState();

    static {
        CalraRel.classLoaded("bb");
        for (int i = 0; i < 64; i++) {
            // Each constant is floor(abs(sin(i + 1)) * 2^32), cast through long so values of 2^31
            // and above wrap to negative ints.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public ByteCodec(byte[] data) {
        this.data = data;
    }

    public final byte[] computeDigest() {
        update(data, data.length);
        long bits = digest.byteCount << 3;
        // Pads to 56 bytes mod 64. For 3 bytes, padding is 53 and the tail is 61 bytes, for 64 in
        // all. For 56 bytes, padding is 64 and the tail is 72 bytes, for 128 in all.
        int padding = (int) (digest.byteCount & 63) < 56 ? 56 - (int) (digest.byteCount & 63) : 120 - (int) (digest.byteCount & 63);
        byte[] tail = new byte[padding + 8];
        tail[0] = (byte) 0x80;
        for (int i = 0; i < 8; i++) {
            // The bit count goes little-endian into the last 8 bytes of the tail.
            tail[padding + i] = (byte) (bits >>> (8 * i));
        }
        update(tail, tail.length);
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each state word is written low byte first.
            out[i] = (byte) (digest.state[i >> 2] >>> (8 * (i & 3)));
        }
        return out;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign extension of negative bytes, so 0xF0 gives
            // "f0".
            hex.append("0123456789abcdef".charAt((bytes[i] >> 4) & 15)).append("0123456789abcdef".charAt(bytes[i] & 15));
        }
        return hex.toString();
    }

    private void update(byte[] input, int length) {
        for (int i = 0; i < length; i++) {
            digest.buffer[(int) (digest.byteCount++ & 63)] = input[i];
            if ((digest.byteCount & 63) == 0) {
                transform();
            }
        }
    }

    private void transform() {
        int[] x = new int[16];
        for (int i = 0; i < 64; i++) {
            // Builds 16 little-endian words from the buffer.
            x[i >> 2] |= (digest.buffer[i] & 0xFF) << (8 * (i & 3));
        }
        int a = digest.state[0], b = digest.state[1], c = digest.state[2], d = digest.state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) { f = (b & c) | (~b & d); g = i; }
            else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) & 15; }
            else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) & 15; }
            else { f = c ^ (b | ~d); g = (7 * i) & 15; }
            int sum = a + f + SINES[i] + x[g];
            a = d;
            d = c;
            c = b;
            // The rotation index is the round (i >> 4) times 4 plus the step (i & 3).
            b += Integer.rotateLeft(sum, SHIFTS[(i >> 4) * 4 + (i & 3)]);
        }
        digest.state[0] += a;
        digest.state[1] += b;
        digest.state[2] += c;
        digest.state[3] += d;
    }
}
