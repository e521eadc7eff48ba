/*
 * Drives the chat MIDlet through Phone key presses against the ChatServer test server. Tests run
 * in their declared order and share one MIDlet, so each starts on the screen the one before left.
 * The helpers press UP to the top of a form, then DOWN or Phone.focus until ChatCanvas reports the
 * wanted command string or text box. Results are checked through ChatCanvas's static fields, the
 * server's user table and the record store.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.ChatServer;

/** First run, connection setting, sign up, log in and out, connection trouble. One MIDlet, in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountTest {
    /**
     * The server host from the chat.host system property; the saved address must equal it.
     */
    static final String HOST = System.getProperty("chat.host");

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
    }

    /** Focuses text field textbox (an index into fieldValues) from the top of the form and types text. */
    static void fill(int textbox, String text) {
        // At most 10 presses each way keep a missed target from looping forever; the text is then
        // typed wherever the focus ended.
        for (int i = 0; i < 10 && ChatCanvas.cursorPositions[ChatCanvas.screenState] > 0; i++) {
            Phone.press(Phone.UP);
        }
        Phone.paint();
        // A text box is recognised by its command string together with focusedTextBox equal to the
        // wanted index.
        for (int i = 0; i < 10 && !(ChatCanvas.commandString.equals("-1=-1=[textbox]=-1=") && ChatCanvas.focusedTextBox == textbox); i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.type(text);
    }

    /** FIRE on the item whose command is command, after stepping to it from the top. */
    static void select(String command) {
        for (int i = 0; i < 10 && ChatCanvas.cursorPositions[ChatCanvas.screenState] > 0; i++) {
            Phone.press(Phone.UP);
        }
        Phone.paint();
        Phone.focus(command);
        Phone.press(Phone.FIRE);
    }

    static void dismiss() {
        // RIGHT closes the shown dialog, and the assertion checks that it is gone.
        Phone.press(Phone.RIGHT);
        assertEquals(0, ChatCanvas.dialogShown);
    }

    static String record(int id) throws Exception {
        // Records are read back as strings in the default charset; the store is created if
        // missing.
        return new String(RecordStore.openRecordStore("max99_2.05_beta", true).getRecord(id));
    }

    static void signIn() throws Exception {
        select("2=0=0=0=");
        // Waits up to 10 s for screenState 5, then closes the dialog shown there.
        Phone.waitFor(() -> ChatCanvas.screenState == 5, 10000);
        dismiss();
    }

    @Test
    @Order(1)
    void firstRunStoresTheEmoticonSheetAndCutsTheIcons() throws Exception {
        // The sheet arrives in the background on the first run, so the image store is polled for
        // up to 10 s before its 98×154 size is checked.
        Phone.waitFor(() -> ImageStore.loadImage("MAX99_2", "p12") != null, 10000);
        Image sheet = ImageStore.loadImage("MAX99_2", "p12");
        assertEquals(98, sheet.getWidth());
        assertEquals(154, sheet.getHeight());
        Phone.waitFor(() -> ChatCanvas.icons[6] != null && ChatCanvas.dialogShown == 0, 5000);
        assertEquals("Installing..", ChatCanvas.dialogText);
        // Emoticon image 34 is expected to be 14 pixels wide.
        assertEquals(14, ChatCanvas.emoticonImages[34].getWidth());
        // A second start: the sheet comes from the store at once, no download thread.
        ChatCanvas.emoticonSheet = null;
        ChatCanvas.loadEmoticonSheet();
        assertNotNull(ChatCanvas.emoticonSheet);
    }

    @Test
    @Order(2)
    void signUpRegistersANewNameAndRefusesATakenOne() throws Exception {
        select("2=1=0=0=");
        assertEquals(0, ChatCanvas.screenState);
        fill(0, "carol");
        fill(1, "pw1");
        fill(2, "+1555");
        fill(3, "carol@example.org");
        // The same details are submitted twice: the first time the name is registered and
        // screenState returns to 2, the second time it is reported not available.
        select("0=0=0=0=");
        Phone.waitFor(() -> ChatCanvas.dialogText.contains("registered"), 10000);
        assertEquals("Sign up", ChatCanvas.dialogTitle);
        assertEquals("pw1", ChatServer.users.get("carol").password);
        dismiss();
        assertEquals(2, ChatCanvas.screenState);
        select("2=1=0=0=");
        select("0=0=0=0=");
        Phone.waitFor(() -> ChatCanvas.dialogText.contains("not available"), 10000);
        dismiss();
    }

    @Test
    @Order(3)
    void connectionSettingSavesAndFindsTheAddress() throws Exception {
        select("2=2=0=0=");
        assertEquals(3, ChatCanvas.screenState);
        // Port 20998 is saved with the host into records 9 and 10; the lookup command then fills
        // the port field with 20999 and the host field with HOST.
        fill(8, "20998");
        select("3=0=0=0=");
        assertEquals("IP Saved!", ChatCanvas.dialogText);
        assertEquals(HOST, record(9));
        assertEquals("20998", record(10));
        dismiss();
        select("2=2=0=0=");
        select("3=1=0=0=");
        Phone.waitFor(() -> ChatCanvas.fieldValues[8].equals("20999"), 10000);
        assertEquals(HOST, ChatCanvas.fieldValues[7]);
        Phone.press(Phone.RIGHT);
        assertEquals(2, ChatCanvas.screenState);
    }

    @Test
    @Order(4)
    void logInRefusesAWrongPasswordAndRemembersTheRightOne() throws Exception {
        // A wrong password must leave screenState at 2 with the refusal message.
        fill(5, "carol");
        fill(6, "nope");
        select("2=0=0=0=");
        Phone.waitFor(() -> ChatCanvas.dialogText.equals("Wrong user name or password"), 10000);
        assertEquals(2, ChatCanvas.screenState);
        dismiss();
        fill(6, "pw1");
        // Both checkboxes are selected before signing in; records 2, 3 and 4 then hold the
        // password and "1" twice.
        select("-1=-1=[checkbox]=0=");
        select("-1=-1=[checkbox]=1=");
        signIn();
        assertEquals("carol", ChatCanvas.fieldValues[5]);
        Phone.waitFor(() -> ChatCanvas.onlineStatus.equals("Offline"), 5000);
        assertEquals("pw1", record(2));
        assertEquals("1", record(3));
        assertEquals("1", record(4));
    }

    @Test
    @Order(5)
    void serverNoticeScreenAndKeepAlive() throws Exception {
        ChatServer.Session session = ChatServer.users.get("carol").session;
        // Message 13 with "0" opens a dialog with the given title and text; with "15" and a URL it
        // sets ChatCanvas.backgroundImage.
        session.send(13, "0", "News", "The server restarts at noon");
        Phone.waitFor(() -> ChatCanvas.dialogText.equals("The server restarts at noon"), 5000);
        assertEquals("News", ChatCanvas.dialogTitle);
        dismiss();
        session.send(13, "15", "Picture", "See it", ChatCanvas.webBaseUrl + "f.png");
        Phone.waitFor(() -> ChatCanvas.backgroundImage != null, 5000);
        dismiss();
        // lastSendTick is set 118 ticks back; the assertion expects the next send to set it to
        // exactly 120 ticks after that value.
        int quiet = PeriodicTask.tickCount - 118;
        SocketSession.lastSendTick = quiet;
        Phone.waitFor(() -> SocketSession.lastSendTick != quiet, 5000);
        assertEquals(quiet + 120, SocketSession.lastSendTick);
        session.send(18, "29");
        Phone.waitFor(() -> ChatCanvas.screenState == 29, 5000);
        Phone.paint();
        assertEquals("About", ChatCanvas.title);
        // BrowserTest's helpers are reused here, so its sm must point at the ScreenManager.
        BrowserTest.sm = ScreenManager.getInstance();
        session.send(17, ChatCanvas.webBaseUrl + "index.html");
        BrowserTest.page("Welcome to the max99 pages.");
        BrowserTest.back();
        ChatCanvas.emoticonSheet = null;
        session.send(19);
        // After message 19 the cleared sheet field must be set again and the sheet be in the image
        // store.
        Phone.waitFor(() -> ChatCanvas.emoticonSheet != null && ChatCanvas.dialogShown == 0, 10000);
        assertNotNull(ImageStore.loadImage("MAX99_2", "p12"));
    }

    @Test
    @Order(6)
    void connectionTroubleFallsBackThenAsksForANewAddress() throws Exception {
        // Closing the server side of the session must bring back screenState 2 with "Connection
        // lost!".
        ChatServer.users.get("carol").session.close();
        Phone.waitFor(() -> ChatCanvas.dialogText.equals("Connection lost!"), 5000);
        assertEquals(2, ChatCanvas.screenState);
        dismiss();
        // the saved address refuses: the fallback chat.host:20999 is used and saved
        ChatCanvas.fieldValues[8] = "20998";
        signIn();
        assertEquals("20999", record(10));
        ChatServer.users.get("carol").session.close();
        Phone.waitFor(() -> ChatCanvas.screenState == 2 && ChatCanvas.dialogShown == 1, 5000);
        dismiss();
        // the fallback refuses too: ip.html gives the address and a new session logs in
        ChatCanvas.fieldValues[8] = "20998";
        String host = ChatCanvas.host;
        // Replacing the host makes the fallback refuse too; finally puts the real host back for
        // later tests.
        ChatCanvas.host = "127.0.0.55";
        try {
            signIn();
        } finally {
            ChatCanvas.host = host;
        }
        assertEquals("20999", ChatCanvas.fieldValues[8]);
    }

    @Test
    @Order(7)
    void logOutReturnsToLogin() throws Exception {
        Phone.press(Phone.LEFT);
        Phone.focus("5=6=3=0=");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.screenState == 2 && ChatServer.users.get("carol").session == null, 5000);
        Phone.paint();
        // The third argument puts the dialog's title and text into the failure message.
        assertEquals("Exit", ChatCanvas.rightSoftKey, ChatCanvas.dialogTitle + ": " + ChatCanvas.dialogText);
    }

    @Test
    @Order(8)
    void exitOnLoginEndsTheMidlet() throws Exception {
        // no frame after the key: the MIDlet, and with it its display, is gone
        Phone.onEventThread(() -> max99.canv.keyPressed(Phone.RIGHT));
        // Waits up to 5 s until MIDletBridge no longer finds a context for the MIDlet.
        Phone.waitFor(() -> org.microemu.MIDletBridge.getMIDletContext(ChatCanvas.app) == null, 5000);
    }
}
