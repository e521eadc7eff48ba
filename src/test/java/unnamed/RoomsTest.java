package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import calrarel.CalraRel;

/** Rooms, group chats and multi, with ann on the phone and bob and carol as peers. */
class RoomsTest {
    /**
     * Shared by every test; both stay logged in, so room and group packets addressed to them can
     * be read.
     */
    static Peer bob, carol;

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        bob = new Peer();
        // Each user is followed by a wait for a reply with command 13, group 1; max1 gets "Pw",
        // which the multi test types into field 27.
        for (String u : new String[] {"ann", "bob", "carol", "max1"}) {
            bob.send(TextCodec.s(u, u.equals("max1") ? "Pw" : "pw", "+1", u + "@example.com", ""));
            bob.readUntil(13, 1);
        }
        bob.login("bob", "pw");
        carol = new Peer();
        carol.login("carol", "pw");
        bob.send(TextCodec.fg("ann", "hi", "1", "1"));
        carol.send(TextCodec.fg("ann", "hi", "1", "1"));
        // A separate socket for ann, closed by try-with-resources once a reply with command 102
        // arrives, before ann logs in on the phone.
        try (Peer ann = new Peer()) {
            ann.login("ann", "pw");
            ann.send(TextCodec.fg("bob", "", "0", "1"));
            ann.send(TextCodec.fg("carol", "", "0", "1"));
            ann.send(TextCodec.ss2());
            ann.readUntil(102, 1);
        }
        // Waits for the login screen, 2, with icons loaded and no box shown; fields 5 and 6 hold
        // the user name and password.
        Phone.waitFor(() -> ChatCanvas.screenState == 2 && ChatCanvas.icons[0] != null && ChatCanvas.dialogShown == 0, 20000);
        field(5);
        Phone.type("ann");
        field(6);
        Phone.type("pw");
        Phone.focus("2=0=0=0=");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.screenState == 5 && ChatCanvas.favouriteRoomsData.contains("lobby"), 10000);
    }

    /** Focuses the text field that edits fieldValues[index]. */
    static void field(int index) {
        // Six UP presses reach the top field, then at most ten DOWN presses look for the field
        // with this index.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        for (int i = 0; i < 10 && ChatCanvas.focusedTextBox != index; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals("-1=-1=[textbox]=-1=", ChatCanvas.commandString);
    }

    /** Focuses the row whose command ends with tail, from the top of the list. */
    static void row(String tail) {
        // Key code 49 is Canvas.KEY_NUM1, the 1 key, pressed before moving down at most 40 rows.
        Phone.press(49);
        for (int i = 0; i < 40 && !ChatCanvas.commandString.endsWith(tail); i++) {
            Phone.press(Phone.DOWN);
        }
        assertTrue(ChatCanvas.commandString.endsWith(tail), ChatCanvas.commandString);
    }

    /** Menu, the item at index and, when sub >= 0, its submenu's item sub; then FIRE. */
    static void menu(int index, int sub) {
        // Unlike MediaTest.menu, the submenu is entered with RIGHT_ARROW and a single FIRE ends
        // the path; menu(0, 2) presses LEFT, RIGHT_ARROW, DOWN, DOWN, FIRE.
        Phone.press(Phone.LEFT);
        for (int i = 0; i < index; i++) {
            Phone.press(Phone.DOWN);
        }
        if (sub >= 0) {
            Phone.press(Phone.RIGHT_ARROW);
            for (int i = 0; i < sub; i++) {
                Phone.press(Phone.DOWN);
            }
        }
        Phone.press(Phone.FIRE);
    }

    /** FIRE on the entry of the user list (screen 20) once it shows. */
    static void pick(String item) throws Exception {
        Phone.waitFor(() -> ChatCanvas.screenState == 20 && Arrays.asList(ChatCanvas.listItems).contains(item), 5000);
        // The tail "=[list]=bob=" ends at the "=", so a longer name that starts with bob does not
        // match.
        row("=[list]=" + item + "=");
        Phone.press(Phone.FIRE);
    }

    /** Back to the room list (screen 6), closing any box on the way. */
    static void rooms() {
        // At most 20 presses: FIRE closes a box, RIGHT_ARROW leaves screen 5, LEFT_ARROW leaves
        // screen 7, and RIGHT goes back from any other screen.
        for (int i = 0; i < 20 && (ChatCanvas.screenState != 6 || ChatCanvas.dialogShown == 1); i++) {
            int state = ChatCanvas.screenState;
            Phone.press(ChatCanvas.dialogShown == 1 ? Phone.FIRE : state == 5 ? Phone.RIGHT_ARROW : state == 7 ? Phone.LEFT_ARROW : Phone.RIGHT);
        }
        assertEquals(6, ChatCanvas.screenState);
    }

    /** FIRE on a room of the list, then waits for its chat. */
    static void join(String room) throws Exception {
        rooms();
        row("=" + room + "=");
        Phone.press(Phone.FIRE);
        waitForChat(room);
    }

    static void waitForChat(String name) throws Exception {
        Phone.waitFor(() -> ChatCanvas.screenState == 7 && name.equals(Phone.currentChat()), 5000);
    }

    static void waitForList(String entry) throws Exception {
        // Entries in favouriteRoomsData are separated by ";", so wrapping the entry in semicolons
        // matches it whole, for example ";[1/30] chess;".
        Phone.waitFor(() -> ChatCanvas.favouriteRoomsData.contains(";" + entry + ";"), 5000);
    }

    @Test
    void roomListRefreshesAndPages() throws Exception {
        rooms();
        bob.send(TextCodec.gp("chess"));
        bob.readUntil(103, 1, "chess");
        // RIGHT on the room list makes the list show chess as "[1/30] chess".
        Phone.press(Phone.RIGHT);
        waitForList("[1/30] chess");
        bob.send(TextCodec.gt("chess"));
        bob.readUntil(104, 1, "chess");
        menu(2, -1);
        waitForList("[0/30] chess");
        bob.send(TextCodec.gp("ludo"));
        // With checkboxStates[6] set and tickCount moved to 58, ludo must appear with no key
        // pressed; the checkbox is cleared again afterwards.
        ChatCanvas.checkboxStates[6] = 1;
        PeriodicTask.tickCount = 58;
        waitForList("[1/30] ludo");
        ChatCanvas.checkboxStates[6] = 0;
        bob.send(TextCodec.gt("ludo"));
        // The six extra rooms are created before the wait for the reply holding "room6"; menu
        // items 3 and 4 then move between lists without and with lobby.
        for (int i = 1; i <= 6; i++) {
            bob.send(TextCodec.sm("room" + i));
        }
        bob.readUntil(13, 1, "room6");
        menu(3, -1);
        waitForList("[0/30] room6");
        assertFalse(ChatCanvas.favouriteRoomsData.contains("lobby"));
        menu(4, -1);
        Phone.waitFor(() -> ChatCanvas.favouriteRoomsData.contains("carrom") && !ChatCanvas.favouriteRoomsData.contains("quiz"), 5000);
        menu(3, -1);
        menu(4, -1);
        Phone.waitFor(() -> ChatCanvas.favouriteRoomsData.contains("quiz") && ChatCanvas.favouriteRoomsData.contains("lobby"), 5000);
        Phone.paint();
        // After a paint, row 5 of the room list holds lobby and row 15 holds quiz.
        assertEquals("lobby", ChatCanvas.contactNames[5]);
        assertEquals("quiz", ChatCanvas.contactNames[15]);
    }

    @Test
    void joinTalkCreateAndSearch() throws Exception {
        join("lobby");
        // A room's chat is recorded with type "r", group chats with "g", and the multi room with
        // "gr".
        assertEquals("r", ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex));
        bob.send(TextCodec.gp("lobby"));
        bob.send(TextCodec.gpl("lobby", "hello ann"));
        Phone.waitFor(() -> Phone.chatLog("lobby").contains("hello ann"), 5000);
        Phone.say("hello bob");
        // bob receives the line ann sent, and field 4 of that packet must read "4:0:1".
        assertEquals("4:0:1", Peer.field(bob.readUntil(107, 1, "hello bob"), 4));
        rooms();
        Phone.press(Phone.RIGHT);
        waitForList("[2/30] lobby");

        // Submenu entries 0, 1 and 2 of menu item 0 open screens 15, 16 and 17, with text fields
        // 23, 24 and 25 for the room name.
        menu(0, 0);
        assertEquals(15, ChatCanvas.screenState);
        field(23);
        Phone.type("music");
        Phone.focus("15=0=0=0=");
        Phone.press(Phone.FIRE);
        waitForChat("music");

        rooms();
        menu(0, 1);
        field(24);
        Phone.type("newroom");
        Phone.focus("16=0=0=0=");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.dialogText.contains("newroom has been created"), 5000);
        rooms();
        menu(0, 2);
        field(25);
        Phone.type("newr");
        Phone.focus("17=0=0=0=");
        Phone.press(Phone.FIRE);
        // Searching "newr" gives the list with id 48, where picking "[0/30] newroom" opens its
        // chat.
        pick("[0/30] newroom");
        assertEquals("48", ChatCanvas.listId);
        waitForChat("newroom");
    }

    @Test
    void roomChatMenu() throws Exception {
        join("music");
        bob.send(TextCodec.gp("music"));
        bob.readUntil(103, 1, "music");
        menu(0, -1);
        pick("bob");
        // Menu item 0 opens the list titled "Kick user", and picking bob sends him a 104 reply for
        // music.
        assertEquals("Kick user", ChatCanvas.listTitle);
        bob.readUntil(104, 1, "music");

        bob.send(TextCodec.gp("music"));
        bob.readUntil(103, 1, "music");
        menu(2, -1);
        pick("bob");
        Phone.waitFor(() -> ChatCanvas.dialogText.contains("bob has been muted"), 5000);
        Phone.press(Phone.FIRE);
        // After the mute, bob's room line must not reach ann's music log, while his private
        // message does reach the chat with bob.
        bob.send(TextCodec.gpl("music", "not for ann"));
        bob.send(TextCodec.mp("private", "ann"));
        menu(1, -1);
        pick("bob");
        waitForChat("bob");
        Phone.waitFor(() -> Phone.chatLog("bob").contains("private"), 5000);
        assertFalse(Phone.chatLog("music").contains("not for ann"));

        join("music");
        menu(4, 1);
        Phone.waitFor(() -> ChatCanvas.dialogTitle.equals("Help") && ChatCanvas.dialogText.contains("music"), 5000);
        Phone.press(Phone.FIRE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output from CalraRel is captured, so the profile URL can be found either as
        // BrowserMidlet.lastUrl or in the printed text followed by a space.
        CalraRel.out = new PrintStream(out, true);
        ScreenManager sm = ScreenManager.getInstance();
        menu(3, -1);
        pick("bob");
        // Waits until the display shows the ScreenManager instance; RIGHT sent to it afterwards
        // returns to the canvas.
        Phone.waitFor(() -> max99.dsp.getCurrent() == sm, 5000);
        CalraRel.out = System.out;
        String profile = "profiles.php?s=" + ChatCanvas.sentinel + "bobann";
        assertTrue(BrowserMidlet.lastUrl.endsWith(profile) || out.toString().contains(profile + " "), out.toString());
        sm.keyPressed(Phone.RIGHT);
        // Menu item 5 closes the room, so music leaves chatNames.
        menu(5, -1);
        Phone.waitFor(() -> !ChatCanvas.chatNames.contains("music"), 5000);
    }

    @Test
    void kickFromARoomInTheBackgroundClosesThatRoom() throws Exception {
        join("friends");
        join("movies");
        bob.send(TextCodec.gp("friends"));
        // friends is not the chat on screen when bob's packet arrives; its chat must close while
        // movies stays current.
        bob.send(TextCodec.su("friends", "ann"));
        Phone.waitFor(() -> !ChatCanvas.chatNames.contains("friends"), 5000);
        assertEquals("movies", Phone.currentChat());
    }

    @Test
    void favouriteRoomsAreKeptAndListedFirst() throws Exception {
        rooms();
        menu(1, -1);
        assertEquals(11, ChatCanvas.screenState);
        field(17);
        Phone.type("trivia");
        Phone.focus("11=0=0=0=");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.dialogText.contains("updated successfully"), 5000);
        // A favourite room is listed first, and the list's first entry is followed by ";".
        Phone.waitFor(() -> ChatCanvas.favouriteRoomsData.startsWith("[0/30] trivia;"), 5000);
        rooms();
        // Clearing field 17 before reopening the form shows that "trivia" comes back from the kept
        // favourites rather than from the old field text.
        ChatCanvas.fieldValues[17] = "";
        menu(1, -1);
        assertEquals("trivia", ChatCanvas.fieldValues[17]);
    }

    @Test
    void groupChat() throws Exception {
        join("sports");
        bob.send(TextCodec.gp("sports"));
        bob.readUntil(103, 1, "sports");
        menu(1, -1);
        pick("bob");
        waitForChat("bob");
        menu(4, -1);
        pick("bob");
        // The group's name is read from field 1 of bob's packet with command 240, because ann's
        // phone names the chat by it.
        String group = Peer.field(bob.readUntil(240, 1, "bob"), 1);
        waitForChat(group);
        assertEquals("g", ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex));
        menu(0, -1);
        pick("carol");
        carol.readUntil(240, 1, group);
        carol.send(TextCodec.smb(group, "hi group"));
        Phone.waitFor(() -> Phone.chatLog(group).contains("hi group"), 5000);
        Phone.say("welcome carol");
        // ann's line in the group must reach both peers as a packet with command 243.
        bob.readUntil(243, 1, "welcome carol");
        carol.readUntil(243, 1, "welcome carol");
        menu(4, -1);
        // Menu item 4 in the group chat closes it.
        Phone.waitFor(() -> !ChatCanvas.chatNames.contains(group), 5000);
    }

    @Test
    void multi() throws Exception {
        rooms();
        menu(5, -1);
        assertEquals(18, ChatCanvas.screenState);
        field(26);
        Phone.type("max1");
        field(27);
        Phone.type("Pw");
        Phone.focus("18=0=0=0=");
        Phone.press(Phone.FIRE);
        // Screen 18 stores the credentials in records 15 and 16 of the record store, which are
        // read back as strings.
        assertEquals("Setup complete!", ChatCanvas.dialogText);
        RecordStore store = RecordStore.openRecordStore("max99_2.05_beta", true);
        assertEquals("max1", new String(store.getRecord(15)));
        assertEquals("Pw", new String(store.getRecord(16)));
        Phone.press(Phone.FIRE);
        Phone.focus("18=1=0=0=");
        Phone.press(Phone.FIRE);
        assertEquals("Multi set login command executed successfully", ChatCanvas.dialogText);

        bob.send(TextCodec.gp("quiz"));
        bob.readUntil(103, 1, "quiz");
        join("quiz");
        assertEquals("gr", ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex));
        Phone.waitFor(() -> standin.ChatServer.multiSets.containsKey("max1"), 5000);
        menu(3, -1);
        menu(0, -1);
        // In the multi room, the list opened from menu item 0 has id 44 and includes max1.
        Phone.waitFor(() -> ChatCanvas.screenState == 20 && Arrays.asList(ChatCanvas.listItems).contains("max1"), 5000);
        assertEquals("44", ChatCanvas.listId);
        pick("bob");
        bob.readUntil(104, 1, "quiz");
        bob.send(TextCodec.gp("quiz"));
        bob.readUntil(103, 1, "quiz");
        menu(1, -1);
        ChatCanvas.inputBox.setString("from the set");
        // The line is sent through the send command directly, and bob must see it from max1, in
        // field 1.
        max99.canv.commandAction(ChatCanvas.sendCommand, ChatCanvas.inputBox);
        assertEquals("max1", Peer.field(bob.readUntil(107, 1, "from the set"), 1));
        menu(2, 0);
        pick("bob");
        bob.readUntil(104, 1, "quiz");
        menu(5, -1);
        // Each poll sends a new packet and reads the next 106 reply, until field 2 no longer lists
        // max1.
        Phone.waitFor(() -> {
            bob.send(TextCodec.spl("quiz", "44"));
            return !Peer.field(bob.readUntil(106, 1), 2).contains("max1");
        }, 5000);
        menu(2, 2);
        Phone.waitFor(() -> !ChatCanvas.chatNames.contains("quiz"), 5000);

        rooms();
        menu(5, -1);
        Phone.focus("18=2=0=0=");
        Phone.press(Phone.FIRE);
        assertEquals("Your multi set disconnected", ChatCanvas.dialogText);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> !standin.ChatServer.multiSets.containsKey("max1"), 5000);
        rooms();
        menu(5, -1);
        Phone.focus("18=3=0=0=");
        Phone.press(Phone.FIRE);
        assertEquals("Help", ChatCanvas.dialogTitle);
    }
}
