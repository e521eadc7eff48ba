/*
 * Starts the emulated phone once for the class and checks the client's first screens through
 * ChatCanvas's static fields: the settings written on first run, the login soft keys and focus,
 * and that each screen state paints. The tests share one running client and leave it on the login
 * screen, state 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    @BeforeAll
    static void start() throws Exception {
        Phone.start();
    }

    @Test
    void firstRunWritesTheSettingsAndShowsLogin() throws Exception {
        assertEquals(45, RecordStore.openRecordStore("max99_2.05_beta", true).getNumRecords());
        Phone.paint();
        assertEquals(2, ChatCanvas.screenState);
        assertEquals("Select", ChatCanvas.leftSoftKey);
        assertEquals("Exit", ChatCanvas.rightSoftKey);
    }

    @Test
    void loginFocusFollowsTheJoystick() {
        Phone.paint();
        // The second number is the focused login field: each DOWN adds one, and two UPs bring it
        // back to 0.
        assertEquals("2=0=0=0=", ChatCanvas.commandString);
        Phone.press(Phone.DOWN);
        assertEquals("2=1=0=0=", ChatCanvas.commandString);
        Phone.press(Phone.DOWN);
        assertEquals("2=2=0=0=", ChatCanvas.commandString);
        Phone.press(Phone.UP, Phone.UP);
        assertEquals("2=0=0=0=", ChatCanvas.commandString);
    }

    @Test
    void everyScreenPaints() throws Exception {
        StringBuilder blank = new StringBuilder();
        for (int state = 0; state <= 33; state++) {
            if (state == 10 || state == 28) { // 10 needs an add request; 28 has no screen
                continue;
            }
            ChatCanvas.screenState = state;
            Image frame = Phone.paint();
            int[] pixel = new int[frame.getWidth() * frame.getHeight()];
            frame.getRGB(pixel, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            boolean drawn = false;
            for (int p : pixel) {
                // Alpha is masked off, so a pixel counts as drawn whenever its RGB is not pure
                // white.
                drawn |= (p & 0xFFFFFF) != 0xFFFFFF;
            }
            if (!drawn) {
                blank.append(state).append(' ');
            }
        }
        // This is set back before the assertion so that even a failing run leaves the shared
        // canvas on the login screen.
        ChatCanvas.screenState = 2;
        assertEquals("", blank.toString());
    }
}
