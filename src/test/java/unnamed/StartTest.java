package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        Phone.waitFor(() -> RecordStore.openRecordStore("max99_2.05_beta", true).getNumRecords() == 45, 10000);
        Phone.paint();
        assertEquals(2, ChatCanvas.screenState);
        assertEquals("Select", ChatCanvas.leftSoftKey);
        assertEquals("Exit", ChatCanvas.rightSoftKey);
    }

    @Test
    void loginFocusFollowsTheJoystick() {
        Phone.paint();
        assertEquals("2=0=0=0=", ChatCanvas.commandString);
        Phone.press(Phone.DOWN);
        assertEquals("2=1=0=0=", ChatCanvas.commandString);
        Phone.press(Phone.DOWN);
        assertEquals("2=2=0=0=", ChatCanvas.commandString);
        Phone.press(Phone.UP, Phone.UP);
        assertEquals("2=0=0=0=", ChatCanvas.commandString);
    }
}
