/*
 * Checks three pieces in isolation: the exact characters TextCodec.mp builds for two fields and
 * the first four of TextCodec.rt's output; that ChatCore.encodeText gives the lowercase hex MD5
 * digest for an empty, a one-block and a two-block input; and that saving the settings screen
 * writes 45 records which a new ChatCanvas reads back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class CodecTest {
    @Test
    void packetHasMarkerCommandGroupLengthAndFields() {
        String packet = TextCodec.mp("hi", "bob");
        // 6 head chars, then per field 0, 0, id, 0, two length chars and the text
        assertEquals("\231\276\000\001\000\027" + "\000\000\001\000\000\002hi" + "\000\000\002\000\000\003bob", packet);
        assertEquals("\231\000\000\012", TextCodec.rt("a", "b", "5", "c").substring(0, 4));
    }

    @Test
    void encodeTextIsTheMd5HexDigest() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ChatCore.encodeText(""));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", ChatCore.encodeText("The quick brown fox jumps over the lazy dog"));
        // two blocks: the length goes into a second padding block
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", ChatCore.encodeText("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }

    @Test
    void settingsSaveKeepsEveryRecordAndTheNextStartReadsIt() throws Exception {
        Phone.start();
        // "3" is saved and then overwritten with "0" before the canvas is rebuilt, so the last
        // assert passes only if the constructor reloads field 48 from the record store.
        ChatCanvas.fieldValues[48] = "3";
        ChatCanvas.screenState = 8;
        Phone.paint();
        Phone.focus("8=0=0=0=");
        Phone.press(Phone.FIRE);
        assertEquals("Settings saved!", ChatCanvas.dialogText);
        assertEquals(45, RecordStore.openRecordStore("max99_2.05_beta", true).getNumRecords());
        ChatCanvas.fieldValues[48] = "0";
        new ChatCanvas(null);
        assertEquals("3", ChatCanvas.fieldValues[48]);
    }
}
