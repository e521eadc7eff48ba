/*
 * Holds the running state of a block digest: a 64-byte input block buffer, four 32-bit chaining
 * words and a count of the bytes processed.
 */
package unnamed;

import calrarel.CalraRel;

public final class DigestState
{
    public byte[] buffer;
    public int[] state;
    public long byteCount;

    static {
        CalraRel.classLoaded("bc");
    }

    public DigestState() {
        this.buffer = new byte[64];
        this.byteCount = 0L;
        // initial chaining values
        this.state = new int[4];
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
    }

    /**
     * Copies the buffer, the chaining words and the byte count into the fresh arrays made by
     * this(), so the copy can advance without changing that.
     */
    public DigestState(final DigestState that) {
        this();
        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = that.buffer[i];
        }
        for (int j = 0; j < this.state.length; ++j) {
            this.state[j] = that.state[j];
        }
        this.byteCount = that.byteCount;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bc");
    }

    public static void staticSuperCleaningRoutine() {}
}
