package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Issue 9: file browser, pictures, voice messages, audio player, save chat, SMS and captcha. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MediaTest {
    static final Path OUTBOX = Path.of(System.getProperty("sms.outbox"));
    static Peer bob;

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        Phone.waitFor(() -> RecordStore.openRecordStore("max99_2.05_beta", true).getNumRecords() == 45, 10000);
        Files.deleteIfExists(OUTBOX);
        bob = new Peer();
        bob.send(TextCodec.s("ann", "pw", "+923001234567", "e", ""));
        bob.readUntil(13, 1);
        bob.send(TextCodec.s("bob", "pw", "+1", "e", ""));
        bob.readUntil(13, 1);
        bob.login("bob", "pw");
        standin.ChatServer.users.get("ann").contacts.add("bob");
        standin.ChatServer.users.get("bob").contacts.add("ann");
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        Phone.type("ann");
        Phone.press(Phone.DOWN);
        Phone.type("pw");
        Phone.focus("2=0=0=0=");
        Phone.press(Phone.FIRE);
    }

    static void top() {
        for (int i = 0; i < 8 && ChatCanvas.cursorPositions[ChatCanvas.screenState] > 0; i++) {
            Phone.press(Phone.UP);
        }
    }

    /** Focuses the text field that edits specialSenders[index] and types text into it. */
    static void typeInto(int index, String text) {
        top();
        for (int i = 0; i < 40 && !(ChatCanvas.commandString.equals("-1=-1=[textbox]=-1=") && ChatCanvas.fontHeightAdjust == index); i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.type(text);
    }

    /** Focuses and selects the item whose command is command. */
    static void select(String command) {
        top();
        Phone.focus(command);
        Phone.press(Phone.FIRE);
    }

    /** Waits for the message box titled title, returns its text and closes it. */
    static String box(String title) throws Exception {
        Phone.waitFor(() -> ChatCanvas.backPressed == 1 && title.equals(ChatCanvas.dialogTitle), 10000);
        String text = ChatCanvas.dialogText;
        Phone.press(Phone.LEFT);
        return text;
    }

    static List<String> sms(int count) throws Exception {
        Phone.waitFor(() -> Files.exists(OUTBOX) && Files.readAllLines(OUTBOX).size() == count, 10000);
        return Files.readAllLines(OUTBOX);
    }

    @Test
    @Order(1)
    void authentication() throws Exception {
        Phone.waitFor(() -> ChatCanvas.screenState == 1 && ChatCanvas.backPressed == 0, 10000);
        Phone.paint();
        assertEquals("+923001234567", ChatCanvas.specialSenders[42]);
        typeInto(42, "923001234567");
        select("1=0=0=0=");
        assertTrue(box("Error").contains("international"));
        typeInto(42, "+923001234567");
        select("1=0=0=0=");
        assertTrue(box("info").contains("+923001234567"));
        String sms = sms(1).get(0);
        assertTrue(sms.startsWith("sms://+923001234567\tUsername=ann password=pw Your authentication code is "), sms);
        String code = sms.split("code is ")[1].split(" ")[0];
        typeInto(47, "x" + code);
        select("1=1=0=0=");
        assertTrue(box("Authentication").startsWith("Wrong authentication code"));
        assertFalse(standin.ChatServer.users.get("ann").authenticated);
        typeInto(47, code);
        select("1=1=0=0=");
        assertTrue(box("Authentication").endsWith("has been authenticated"));
        assertTrue(standin.ChatServer.users.get("ann").authenticated);
        select("1=3=0=0=");
        assertTrue(box("Help").startsWith("Enter your mobile number"));
        select("1=2=0=0=");
        assertEquals(5, ChatCanvas.screenState);
    }
}
