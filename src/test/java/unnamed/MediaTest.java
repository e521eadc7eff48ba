package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** File browser, pictures, voice messages, audio player, save chat, SMS and captcha. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MediaTest {
    /** The phone's file system: MicroEmulator's home is user.home (set by the build). */
    static final Path ROOT = Path.of(System.getProperty("user.home"), ".microemulator", "filesystem");
    static final Path OUTBOX = Path.of(System.getProperty("sms.outbox"));
    /**
     * Shared by every test: bob stays logged in, so the media packets addressed to him can be read
     * here.
     */
    static Peer bob;
    /** The URL of the picture the capture test sent. */
    static String pictureUrl;

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        // openRecordStore with true creates the store if it is missing, so the condition just
        // keeps failing until the count reaches 45 or ten seconds pass.
        Phone.waitFor(() -> RecordStore.openRecordStore("max99_2.05_beta", true).getNumRecords() == 45, 10000);
        // Deleting the outbox makes the line counts in sms() start from zero, and authentication
        // expects exactly one line.
        Files.deleteIfExists(OUTBOX);
        for (String root : new String[] {"c", "e"}) {
            if (Files.exists(ROOT.resolve(root))) {
                try (java.util.stream.Stream<Path> files = Files.walk(ROOT.resolve(root))) {
                    // Files.walk lists a directory before its contents, so reversing the order
                    // deletes the children first; a directory that still holds files would not be
                    // deleted.
                    files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
            }
            // Recreates each root empty, so the file browser later lists exactly "..", "c/" and
            // "e/".
            Files.createDirectories(ROOT.resolve(root));
        }
        bob = new Peer();
        // Each packet is followed by a wait for a reply with command 13, group 1, so the server
        // has handled one user before the next is sent; ann's number here reappears in
        // fieldValues[42].
        bob.send(TextCodec.s("ann", "pw", "+923001234567", "e", ""));
        bob.readUntil(13, 1);
        bob.send(TextCodec.s("bob", "pw", "+1", "e", ""));
        bob.readUntil(13, 1);
        bob.login("bob", "pw");
        standin.ChatServer.users.get("ann").contacts.add("bob");
        standin.ChatServer.users.get("bob").contacts.add("ann");
        // Four UP presses put the focus on the top field of the login screen before user name,
        // DOWN and password are typed.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        Phone.type("ann");
        Phone.press(Phone.DOWN);
        Phone.type("pw");
        Phone.focus("2=0=0=0=");
        Phone.press(Phone.FIRE);
    }

    /** Focuses the text field that edits fieldValues[index] and types text into it. */
    static void typeInto(int index, String text) {
        // The condition needs both the generic text-field command and the right index, because
        // every text field publishes the same command string.
        seek(() -> ChatCanvas.commandString.equals("-1=-1=[textbox]=-1=") && ChatCanvas.focusedTextBox == index);
        Phone.type(text);
    }

    /** Moves the focus down, then up, until the focused item is the one wanted. */
    static void seek(Phone.Condition focused) {
        try {
            Phone.paint();
            // At most 30 presses: the first 15 go DOWN and the rest go UP, so an item above the
            // starting focus is still reached in the second half.
            for (int i = 0; i < 30 && !focused.holds(); i++) {
                Phone.press(i < 15 ? Phone.DOWN : Phone.UP);
            }
            assertTrue(focused.holds(), "not found on screen " + ChatCanvas.screenState);
        } catch (Exception e) {
            // Wraps the checked exceptions that holds() may throw, so callers need not declare
            // them.
            throw new AssertionError(e);
        }
    }

    /** Focuses and selects the item whose command is command. */
    static void select(String command) {
        seek(() -> ChatCanvas.commandString.equals(command));
        Phone.press(Phone.FIRE);
    }

    /** Waits for the message box titled title, returns its text and closes it. */
    static String box(String title) throws Exception {
        Phone.waitFor(() -> ChatCanvas.dialogShown == 1 && title.equals(ChatCanvas.dialogTitle), 10000);
        String text = ChatCanvas.dialogText;
        // The text is read before LEFT closes the box, because closing it may change dialogText.
        Phone.press(Phone.LEFT);
        return text;
    }

    static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static List<String> sms(int count) throws Exception {
        // Waits for exactly count lines, so a caller must pass the total including earlier
        // messages, as the invitation test does.
        Phone.waitFor(() -> Files.exists(OUTBOX) && Files.readAllLines(OUTBOX).size() == count, 10000);
        return Files.readAllLines(OUTBOX);
    }

    @Test
    @Order(1)
    void authentication() throws Exception {
        Phone.waitFor(() -> ChatCanvas.screenState == 1, 10000);
        // The login first shows screen 1, and its fields are read after a paint.
        Phone.press(Phone.RIGHT); // Back on the "Downloading contacts..." box
        Phone.paint();
        assertEquals("+923001234567", ChatCanvas.fieldValues[42]);
        // An empty number and one without "+" are both refused with an error that mentions
        // "international"; only "+923001234567" is accepted.
        typeInto(42, "");
        select("1=0=0=0=");
        assertTrue(box("Error").contains("international"));
        typeInto(42, "923001234567");
        select("1=0=0=0=");
        assertTrue(box("Error").contains("international"));
        typeInto(42, "+923001234567");
        select("1=0=0=0=");
        assertTrue(box("info").contains("+923001234567"));
        String sms = sms(1).get(0);
        assertTrue(sms.startsWith("sms://+923001234567\tUsername=ann password=pw Your authentication code is "), sms);
        // Takes the text after "code is " up to the next space; for "... code is 1234 ..." it
        // gives "1234".
        String code = sms.split("code is ")[1].split(" ")[0];
        // Prefixing "x" makes the code wrong, so the server's user must still be unauthenticated
        // afterwards.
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

    /** Back to the contact list: left from the chats and rooms, Back elsewhere. */
    static void toContacts() {
        // Up to eight presses; on screens 6 and 7 with no box shown, LEFT_ARROW switches tab, and
        // anywhere else RIGHT goes back.
        for (int i = 0; i < 8 && ChatCanvas.screenState != 5; i++) {
            Phone.paint();
            boolean tabs = (ChatCanvas.screenState == 6 || ChatCanvas.screenState == 7) && ChatCanvas.dialogShown == 0;
            Phone.press(tabs ? Phone.LEFT_ARROW : Phone.RIGHT);
        }
        assertEquals(5, ChatCanvas.screenState);
    }

    /** Opens the private chat with bob from his row in the contact list (Options -> Chat). */
    static void chatWithBob() throws Exception {
        toContacts();
        Phone.focus("5=-1=1=bob=");
        // RIGHT opens the options list for bob's row; LEFT on its "Chat" entry opens the private
        // chat, screen 7.
        Phone.press(Phone.RIGHT);
        Phone.focus("-1=46=[list]=Chat=");
        Phone.press(Phone.LEFT);
        assertEquals(7, ChatCanvas.screenState);
    }

    /** Menu, the item at index item, and in its submenu (sub -1: none) the entry at index sub. */
    static void menu(int item, int sub) {
        // LEFT opens the menu; FIRE enters item and, when sub is not negative, FIRE again selects
        // the entry; for example, menu(2, 1) presses LEFT, DOWN, DOWN, FIRE, DOWN, FIRE.
        Phone.press(Phone.LEFT);
        for (int i = 0; i < item; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        if (sub >= 0) {
            for (int i = 0; i < sub; i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.FIRE);
        }
    }

    @Test
    @Order(2)
    void pictureFromStorageIsCancelledOrSent() throws Exception {
        Files.write(ROOT.resolve("c/pic.png"), fetch("http://" + ChatCanvas.host + "/max/w/f.png"));
        chatWithBob();
        // Two rounds on the same picture: the first ends with RIGHT on the preview, the second
        // with LEFT, and only then is a picture packet read from bob's socket.
        for (int i = 0; i < 2; i++) {
            menu(2, 1);
            Phone.waitFor(() -> ChatCanvas.screenState == 20, 5000);
            select("-1=53=[list]=c/=");
            Phone.waitFor(() -> "c/".equals(ChatCanvas.listTitle), 5000);
            select("-1=53=[list]=pic.png=");
            Phone.waitFor(() -> ChatCanvas.screenState == 19, 5000);
            // The picked file is loaded as the pending picture; this PNG is 98 pixels wide.
            assertEquals(98, ChatCanvas.pendingPicture.getWidth());
            Phone.paint();
            Phone.press(i == 0 ? Phone.RIGHT : Phone.LEFT);
            assertEquals(7, ChatCanvas.screenState);
        }
        String media = bob.readUntil(193, 1);
        assertEquals("5", Peer.field(media, 4));
        assertEquals("Picture sent!", box("Picture"));
        // The file at the URL in field 3 must hold the same bytes as the file the phone picked.
        assertArrayEquals(Files.readAllBytes(ROOT.resolve("c/pic.png")), fetch(Peer.field(media, 3)));
    }

    @Test
    @Order(3)
    void capturedPictureReachesTheRecipient() throws Exception {
        chatWithBob();
        menu(2, 0);
        // The camera path shows a Form, which is checked through max99.curr rather than through
        // the canvas screen state.
        Phone.waitFor(() -> max99.curr instanceof Form, 5000);
        // the viewfinder form's Take picture command, which the form hands to the canvas
        Phone.onEventThread(() -> max99.canv.commandAction(CameraThread.takePicture, max99.curr));
        // After the command the canvas shows screen 19, and LEFT there sends the picture.
        assertEquals(19, ChatCanvas.screenState);
        Phone.paint();
        Phone.press(Phone.LEFT);
        String media = bob.readUntil(193, 1);
        assertEquals("ann sent you a picture", Peer.field(media, 2));
        assertEquals("5", Peer.field(media, 4));
        assertEquals("Picture sent!", box("Picture"));
        // Kept for the next test, which sends this file back to ann.
        pictureUrl = Peer.field(media, 3);
        byte[] png = fetch(pictureUrl);
        // The captured image, decoded from the uploaded PNG, is 160 pixels wide.
        assertEquals(160, javax.microedition.lcdui.Image.createImage(png, 0, png.length).getWidth());
    }

    @Test
    @Order(4)
    void receivedPictureIsViewedAndSavedInTheFolderChosen() throws Exception {
        // Relies on test 3 having run first; if it did not, pictureUrl is null and substring
        // throws.
        String url = pictureUrl;
        // Only the file name after the last "/" goes into the transfer packet.
        bob.send(TextCodec.fileTransfer("ann", "2", url.substring(url.lastIndexOf('/') + 1)));
        Phone.waitFor(() -> ChatCanvas.screenState == 24, 5000);
        // Row 0 of screen 24 shows the picture as the background image; row 1 saves it.
        select("24=0=" + url + "=0=");
        Phone.waitFor(() -> "Picture message".equals(ChatCanvas.dialogTitle), 5000);
        assertEquals(160, ChatCanvas.backgroundImage.getWidth());
        box("Picture message");
        select("24=1=" + url + "=0=");
        Phone.waitFor(() -> ChatCanvas.screenState == 20, 5000);
        box("Message");
        // The root listing matches the two roots that start created.
        assertArrayEquals(new String[] {"..", "c/", "e/"}, ChatCanvas.listItems);
        select("-1=53=[list]=c/=");
        // Picking a directory gives a choice list, id 54, rather than entering it.
        assertArrayEquals(new String[] {"Open directory", "Use this directory"}, ChatCanvas.listItems);
        select("-1=54=[list]=Use this directory=");
        // The box reads "File saved as <name>", and stripping the prefix leaves the file name
        // inside c.
        String name = box("info").substring("File saved as ".length());
        assertTrue(name.endsWith(".png"));
        assertArrayEquals(fetch(url), Files.readAllBytes(ROOT.resolve("c").resolve(name)));
    }

    @Test
    @Order(5)
    void voiceMessageIsRecordedSentAndPlayed() throws Exception {
        chatWithBob();
        menu(3, -1);
        Phone.waitFor(() -> max99.curr instanceof Form, 5000);
        // VoiceRecorder records for ten seconds
        Phone.waitFor(() -> "Voice message sent!".equals(ChatCanvas.dialogText), 20000);
        String media = bob.readUntil(193, 1);
        assertEquals("ann sent you a voice message", Peer.field(media, 2));
        assertEquals("6", Peer.field(media, 4));
        assertEquals("Voice message sent!", box("Voice message"));
        byte[] wav = fetch(Peer.field(media, 3));
        assertEquals("RIFF", new String(wav, 0, 4));
        assertTrue(wav.length > 80000, "ten seconds of 8 kHz sound");
        // Saved as c/voice.wav, so the audio-player test has a file to play.
        Files.write(ROOT.resolve("c/voice.wav"), wav);

        String file = Peer.field(media, 3).substring(Peer.field(media, 3).lastIndexOf('/') + 1);
        bob.send(TextCodec.fileTransfer("ann", "4", file));
        Phone.waitFor(() -> ChatCanvas.screenState == 25, 5000);
        select("25=0=" + Peer.field(media, 3) + "=0=");
        // The short sleep lets the "Please wait." box give way to the result box, which must be
        // titled "Message"; the text is shown when it is not.
        Phone.waitFor(() -> "Please wait.".equals(ChatCanvas.dialogText), 5000);
        Thread.sleep(500);
        assertEquals("Message", ChatCanvas.dialogTitle, ChatCanvas.dialogText);
        box("Message");
        // Closes the voice screen, 25, and returns to the contact list.
        select("25=1=0=0=");
        assertEquals(5, ChatCanvas.screenState);
    }

    @Test
    @Order(6)
    void audioPlayerPlaysPausesResumesStopsAndSetsTheVolume() throws Exception {
        toContacts();
        // The '*' key opens the audio player, screen 33.
        Phone.press('*');
        assertEquals(33, ChatCanvas.screenState);
        select("33=0=0=0=");
        Phone.waitFor(() -> ChatCanvas.screenState == 20, 5000);
        select("-1=53=[list]=c/=");
        Phone.waitFor(() -> "c/".equals(ChatCanvas.listTitle), 5000);
        select("-1=53=[list]=voice.wav=");
        Phone.waitFor(() -> FileBrowser.current != null && FileBrowser.current.player != null
            && FileBrowser.current.player.getState() == javax.microedition.media.Player.STARTED, 5000);
        assertEquals(33, ChatCanvas.screenState);
        // Keeps this recorder, because the Stop check reads its player field after playback ends.
        VoiceRecorder playing = FileBrowser.current;
        javax.microedition.media.control.VolumeControl volume = (javax.microedition.media.control.VolumeControl) playing.player.getControl("VolumeControl");
        // The level follows volumeLevel times ten: 50 at first, 60 after RIGHT_ARROW (volumeLevel
        // 6), and 40 after two LEFT_ARROW presses.
        assertEquals(50, volume.getLevel());
        Phone.press(Phone.RIGHT_ARROW);
        assertEquals(6, VoiceRecorder.volumeLevel);
        assertEquals(60, volume.getLevel());
        Phone.press(Phone.LEFT_ARROW, Phone.LEFT_ARROW);
        assertEquals(40, volume.getLevel());
        // Rows 1, 2 and 3 of screen 33 move the player to PREFETCHED, back to STARTED, and finally
        // drop it with finished set to 4.
        select("33=1=0=0=");
        assertEquals(javax.microedition.media.Player.PREFETCHED, playing.player.getState());
        select("33=2=0=0=");
        assertEquals(javax.microedition.media.Player.STARTED, playing.player.getState());
        select("33=3=0=0=");
        assertNull(playing.player);
        assertEquals(4, VoiceRecorder.finished);
        Phone.press(Phone.RIGHT);
        assertEquals(5, ChatCanvas.screenState);
    }

    @Test
    @Order(7)
    void chatIsSavedInTheFolderChosen() throws Exception {
        // The subfolder must exist before browsing, so that "chats/" is listed inside c.
        Files.createDirectories(ROOT.resolve("c/chats"));
        bob.send(TextCodec.mp("hello ann", "ann"));
        // Waits until bob's chat exists and its history vector holds the line, so the saved file
        // has something to contain.
        Phone.waitFor(() -> ChatCanvas.chatNames.contains("bob")
            && ((java.util.Vector) ChatCanvas.historyMessages.elementAt(ChatCanvas.chatNames.indexOf("bob"))).contains("hello ann"), 5000);
        chatWithBob();
        menu(5, 0);
        Phone.waitFor(() -> ChatCanvas.screenState == 20, 5000);
        select("-1=53=[list]=c/=");
        select("-1=54=[list]=Open directory=");
        // The list title alone stays "c/" from before, so the id 53 confirms that the directory
        // listing replaced the choice list.
        Phone.waitFor(() -> "c/".equals(ChatCanvas.listTitle) && "53".equals(ChatCanvas.listId), 5000);
        select("-1=53=[list]=chats/=");
        select("-1=54=[list]=Use this directory=");
        String name = box("info").substring("File saved as ".length());
        assertTrue(name.endsWith(".txt"));
        assertTrue(Files.readString(ROOT.resolve("c/chats").resolve(name)).contains("bob : hello ann"));
    }

    @Test
    @Order(8)
    void invitationSmsGoesToTheNumberTyped() throws Exception {
        toContacts();
        menu(5, 0);
        assertEquals(9, ChatCanvas.screenState);
        typeInto(12, "+441234567");
        typeInto(22, "Ann");
        // Counts the outbox lines sent so far; with one line from authentication, sent is 1, and
        // sms waits for 2 lines and returns index 1.
        int sent = Files.readAllLines(OUTBOX).size();
        select("9=0=0=0=");
        assertEquals("Invitation sent!", box("info"));
        String sms = sms(sent + 1).get(sent);
        assertTrue(sms.startsWith("sms://+441234567\tAnn invites you to join"), sms);
    }

    @Test
    @Order(9)
    void captchaGuardsTheRoom() throws Exception {
        toContacts();
        // RIGHT_ARROW moves from the contacts tab to the rooms tab, where vip is listed.
        Phone.press(Phone.RIGHT_ARROW);
        // Two rounds: "x" in front of the answer must be refused, and the bare answer must let ann
        // in.
        for (String typo : new String[] {"x", ""}) {
            // Each round must show a new captcha, so the wait requires a header different from the
            // one shown before.
            String asked = ChatCanvas.headerText;
            // The regex matches the vip row whatever single digit its position is.
            seek(() -> ChatCanvas.commandString.matches("6=\\d=1=vip="));
            Phone.press(Phone.FIRE);
            Phone.waitFor(() -> ChatCanvas.screenState == 31 && !ChatCanvas.headerText.equals(asked) && ChatCanvas.dialogShown == 0, 5000);
            assertEquals(100, ChatCanvas.captchaImage.getWidth());
            typeInto(58, typo + standin.WebServer.captchas.get(ChatCanvas.headerText)[2]);
            select("31=1=0=0=");
            if (typo.length() > 0) {
                assertEquals("Wrong code, please try again", box("Error"));
                assertFalse(ChatCanvas.chatNames.contains("vip"));
            }
        }
        // the answer (which shows the room list) comes before the room opens
        Phone.waitFor(() -> ChatCanvas.fieldValues[58].isEmpty() && ChatCanvas.screenState == 7, 5000);
        assertEquals("vip", Phone.currentChat());
        assertTrue(standin.ChatServer.rooms.get("vip").members.contains("ann"));
    }
}
