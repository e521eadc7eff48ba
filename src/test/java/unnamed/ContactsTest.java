/*
 * Drives the phone's Contacts screen, chats, add requests and settings end to end against
 * standin.ChatServer. logIn registers users through Peer connections, links ann with five contacts
 * directly in the server's user map, then signs ann in with the login screen's keys. Each test
 * moves the focus by walking rows until ChatCanvas.commandString matches a target, fires it, and
 * checks ChatCanvas statics, the record store or the packets a Peer reads. The peers, the server's
 * users and the static canvas fields carry over between tests, so tests switch off the settings
 * they turn on (checkboxes 3, 4 and 7, field 48) and close the chats they open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Contacts, presence, private chat, offline messages, add requests, settings. */
class ContactsTest {
    /**
     * cy's status; contactsScreen waits for the marquee to hold a non-empty text shorter than
     * this, that is, only a slice of it.
     */
    static final String LONG = "a status text far too long for one row of the contacts screen to show";
    /** A contact whose name leaves no room for its status text beside it. */
    static final String WIDE = "a-neighbour-whose-name-fills-the-whole-row";
    /**
     * Peers that stay logged in for all tests; their rows carry 1 in the third field, while rows
     * of users whose peer was closed, like cy, carry 2.
     */
    static Peer bob, eve, kim;

    /**
     * Opens a new connection, sends the packet TextCodec.s builds from the name and "pw", and
     * waits for a 13 packet; the peer is returned still open, so the caller either logs it in or
     * closes it.
     */
    static Peer user(String name) throws Exception {
        Peer p = new Peer();
        p.send(TextCodec.s(name, "pw", "+1", "e", ""));
        p.readUntil(13, 1);
        return p;
    }

    @BeforeAll
    static void logIn() throws Exception {
        Phone.start();
        // ann is only registered here; she logs in later through the phone's own keys.
        user("ann").close();
        Peer cy = user("cy");
        cy.login("cy", "pw");
        // cy sends LONG through TextCodec.sfll and waits for the 194 reply before closing, so the
        // long status is in place for the marquee check in contactsScreen.
        cy.send(TextCodec.sfll("", LONG));
        cy.readUntil(194, 1);
        cy.close();
        Peer wide = user(WIDE);
        wide.login(WIDE, "pw");
        wide.send(TextCodec.sfll("", "hi"));
        wide.readUntil(194, 1);
        wide.close();
        bob = user("bob");
        bob.login("bob", "pw");
        eve = user("eve");
        eve.login("eve", "pw");
        kim = user("kim");
        kim.login("kim", "pw");
        // Registered only, so later tests can log them in on new peers (dan, fay, gil, hal) or
        // find lee among ann's offline contacts.
        for (String u : new String[] {"dan", "lee", "fay", "gil", "hal"}) {
            user(u).close();
        }
        // Contact lists are linked both ways directly in the server's map, bypassing the
        // add-request flow that addContact covers; this is the same map press() locks.
        for (String c : new String[] {"bob", "cy", "kim", "lee", WIDE}) {
            standin.ChatServer.users.get("ann").contacts.add(c);
            standin.ChatServer.users.get(c).contacts.add("ann");
        }
        // From the login screen's starting focus, four UPs and one DOWN place the name and the
        // password in their boxes; FIRE on "2=0=0=0=" signs in, and screen 5 (Contacts) within ten
        // seconds confirms it.
        press(Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        Phone.type("ann");
        press(Phone.DOWN);
        Phone.type("pw");
        Phone.focus("2=0=0=0=");
        press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.screenState == 5, 10000);
    }

    /** Each test starts on the Contacts screen, first row, no box or menu up. */
    @BeforeEach
    void contacts() throws Exception {
        // A dialog left open by the previous test is closed with FIRE before anything else is
        // reset.
        if (ChatCanvas.dialogShown == 1) {
            press(Phone.FIRE);
        }
        Phone.onEventThread(() -> {
            ChatCanvas.menuOpen = 0;
            ChatCanvas.inlineEntry = 0;
            ChatCanvas.screenState = 5;
            // Making the canvas current again takes the display off any text box a test left up,
            // such as inputBox.
            max99.curr = max99.canv;
        });
        // The '1' key is what moves the focus to the first row.
        press('1');
    }

    /** Keys, with the stand-in answering only once they are handled, as over a network. */
    static void press(int... keys) {
        synchronized (standin.ChatServer.users) {
            Phone.press(keys);
        }
    }

    /** Moves to the first item, then down to the item with this command (and text box). */
    static void go(String command, int textBox) {
        // cursorPositions, indexed by the current screen state, holds the focus index; UP until it
        // is 0 reaches the first item, and the 40-step caps turn a missing command into a failing
        // assert instead of an endless loop.
        for (int i = 0; i < 40 && ChatCanvas.cursorPositions[ChatCanvas.screenState] > 0; i++) {
            press(Phone.UP);
        }
        Phone.paint(); // the focused item of this screen publishes its command
        // With textBox -1 only the command counts; several text boxes share "-1=-1=[textbox]=-1=",
        // so focusedTextBox tells them apart, as with boxes 10 and 11 on screen 13.
        for (int i = 0; i < 40 && !(ChatCanvas.commandString.equals(command)
                && (textBox < 0 || ChatCanvas.focusedTextBox == textBox)); i++) {
            press(Phone.DOWN);
        }
        assertEquals(command, ChatCanvas.commandString);
    }

    static void type(int textBox, String text) {
        go("-1=-1=[textbox]=-1=", textBox);
        Phone.type(text);
    }

    /** Menu, then the item'th row (and the sub'th row of its submenu), then FIRE. */
    static void menu(int item, int sub) {
        // LEFT opens the menu of the current screen; sub -1 stops after the first FIRE, as menu(6,
        // -1) does to close a chat. Example: menu(5, 1) presses LEFT, five DOWNs, FIRE, one DOWN,
        // FIRE.
        press(Phone.LEFT);
        for (int i = 0; i < item; i++) {
            press(Phone.DOWN);
        }
        press(Phone.FIRE);
        for (int i = 0; i < sub; i++) {
            press(Phone.DOWN);
        }
        if (sub >= 0) {
            press(Phone.FIRE);
        }
    }

    /** The rows of the Contacts screen, as the joystick walks them. */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The DOWN sits in the loop's update part, so commandString is read once per index from 0
        // to lastFocusIndex with one DOWN between reads.
        press('1');
        for (int i = 0; i <= ChatCanvas.lastFocusIndex; i++, press(Phone.DOWN)) {
            rows.add(ChatCanvas.commandString);
        }
        return rows;
    }

    static void pick(String item) {
        // List rows publish "-1=<listId>=[list]=<text>="; with listId "46", pick("Chat") goes to
        // "-1=46=[list]=Chat=" and fires it.
        go("-1=" + ChatCanvas.listId + "=[list]=" + item + "=", -1);
        press(Phone.FIRE);
    }

    static void chatWith(String name) {
        // Only rows with 1 in the third field (online contacts) match; the asserts check that the
        // chat screen (7) opened on that name.
        go("5=-1=1=" + name + "=", -1);
        press(Phone.FIRE);
        assertEquals(7, ChatCanvas.screenState);
        assertEquals(name, ChatCanvas.chatNames.elementAt(ChatCanvas.selectedIndex));
    }

    /** Reads until a packet with this command whose first fields are these (null: any). */
    static String read(Peer peer, int command, String... fields) throws Exception {
        while (true) {
            String packet = peer.readUntil(command, 1);
            boolean match = true;
            // Peer.field counts from 1, hence i + 1; a packet whose leading fields differ is
            // dropped and the next one is read.
            for (int i = 0; i < fields.length; i++) {
                match &= fields[i] == null || fields[i].equals(Peer.field(packet, i + 1));
            }
            if (match) {
                return packet;
            }
        }
    }

    /** A command of the text box, as its soft key gives it. */
    static void command(javax.microedition.lcdui.Command c) {
        // Calls commandAction on the event thread as the soft key would, then paints so the
        // statics reflect the screen that follows.
        Phone.onEventThread(() -> max99.canv.commandAction(c, ChatCanvas.inputBox));
        Phone.paint();
    }

    static String lastLine() {
        // historyMessages holds one Vector of lines per chat, in the order of chatNames; an empty
        // chat yields "" so waitFor conditions can compare without throwing.
        java.util.Vector log = (java.util.Vector) ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex);
        return log.isEmpty() ? "" : (String) log.lastElement();
    }

    @Test
    void contactsScreen() throws Exception {
        List<String> rows = rows();
        // indexOf > 0 keeps bob's row off the first position, and it must come before the offline
        // cy.
        assertTrue(rows.contains("5=-1=2=" + WIDE + "="), "" + rows);
        assertTrue(rows.indexOf("5=-1=1=bob=") > 0 && rows.indexOf("5=-1=1=bob=") < rows.indexOf("5=-1=2=cy="), "" + rows);
        // FIRE on the group 2 row hides bob's row; a second FIRE on the same row brings the rows
        // back before the checkbox checks.
        go("-1=-1=[group]=2=", -1);
        press(Phone.FIRE);
        assertTrue(!rows().contains("5=-1=1=bob="));
        go("-1=-1=[group]=2=", -1);
        press(Phone.FIRE);
        // Checkboxes 3 and 4 are each toggled on, checked and toggled off again; RIGHT after each
        // toggle returns from settings to Contacts.
        setting("-1=-1=[checkbox]=3=");
        press(Phone.RIGHT);
        rows = rows();
        assertTrue(rows.contains("5=-1=1=bob=") && !rows.contains("5=-1=2=cy="), "offline contacts hidden");
        setting("-1=-1=[checkbox]=4=");
        press(Phone.RIGHT);
        assertTrue(!rows().contains("5=-1=1=bob="), "all contacts hidden");
        setting("-1=-1=[checkbox]=3=");
        press(Phone.RIGHT);
        setting("-1=-1=[checkbox]=4=");
        press(Phone.RIGHT);
        // '7' jumps to the last row, '3' to five rows above it and '9' back to the last; with
        // lastFocusIndex 12 the cursor goes 12, 7, 12.
        press('7');
        assertEquals(ChatCanvas.lastFocusIndex, ChatCanvas.cursorPositions[5]);
        press('3');
        assertEquals(ChatCanvas.lastFocusIndex - 5, ChatCanvas.cursorPositions[5]);
        press('9');
        assertEquals(ChatCanvas.lastFocusIndex, ChatCanvas.cursorPositions[5]);
        go("5=-1=2=cy=", -1);
        // The marquee shows only part of cy's status, so its length lies strictly between zero and
        // LONG's length.
        Phone.waitFor(() -> ChatCanvas.marqueeText.length() > 0 && ChatCanvas.marqueeText.length() < LONG.length(), 10000);
        go("5=-1=1=bob=", -1);
        // RIGHT on a contact row opens list screen 20 with listId "46", whose "Chat" item opens a
        // chat with that contact; menu(6, -1) closes it again.
        press(Phone.RIGHT);
        assertEquals(20, ChatCanvas.screenState);
        assertEquals("46", ChatCanvas.listId);
        pick("Chat");
        assertEquals("bob", ChatCanvas.chatNames.lastElement());
        menu(6, -1);
    }

    @Test
    void presence() throws Exception {
        chatWith("bob");
        // bob's presence change reaches the chat as a line and as presenceNotice.
        bob.send(TextCodec.sfll("3", ""));
        Phone.waitFor(() -> lastLine().equals("bob is away"), 5000);
        assertEquals("bob is away", ChatCanvas.presenceNotice);
        // getRGB reads one pixel at the top right, below the first text line; -1 is opaque white
        // as ARGB, so any other value means the frame was drawn there.
        int[] pixel = new int[1];
        Phone.paint().getRGB(pixel, 0, 1, ChatCanvas.screenWidth - 1, ChatCanvas.lineHeight + 9, 1, 1);
        assertTrue(pixel[0] != -1, "the frame with the top right panel is drawn");
        bob.send(TextCodec.sfll("2", ""));
        Phone.waitFor(() -> ChatCanvas.presenceNotice.equals("bob is offline"), 5000);
        menu(6, -1);
        assertTrue(rows().contains("5=-1=2=bob="));
        bob.send(TextCodec.sfll("1", ""));
        Phone.waitFor(() -> ChatCanvas.presenceNotice.equals("bob is online"), 5000);
        // ann's own status goes to bob as 194 packets: picking "Busy" gives "4" as the second
        // field, menu(2, 0) gives "1".
        press('1');
        press(Phone.FIRE);
        pick("Busy");
        read(bob, 194, "ann", "4", "1");
        menu(2, 0);
        read(bob, 194, "ann", "1", "1");
        // Item "5=1=0=0=" opens screen 32, whose box 59 takes the status text; bob then sees it as
        // the fourth field, and availableStatus holds it with cursorPos back at 0.
        go("5=1=0=0=", -1);
        press(Phone.FIRE);
        assertEquals(32, ChatCanvas.screenState);
        type(59, "At work");
        go("32=0=0=0=", -1);
        press(Phone.FIRE);
        read(bob, 194, "ann", null, "1", "At work");
        Phone.waitFor(() -> ChatCanvas.availableStatus.equals("At work") && ChatCanvas.cursorPos == 0, 5000);
    }

    @Test
    void privateChat() throws Exception {
        chatWith("bob");
        // FIRE in a chat shows inputBox; addCommand leads to screen 21, where FIRE appends ":d",
        // and cmdMenu opens list "47", whose phrase is appended after it.
        press(Phone.FIRE);
        assertEquals(ChatCanvas.inputBox, max99.curr);
        ChatCanvas.inputBox.setString("hi bob");
        command(ChatCanvas.addCommand);
        assertEquals(21, ChatCanvas.screenState);
        press(Phone.FIRE);
        assertEquals("hi bob:d", ChatCanvas.inputBox.getString());
        command(ChatCanvas.cmdMenu);
        assertEquals("47", ChatCanvas.listId);
        pick(" I'm driving");
        assertEquals("hi bob:d I'm driving", ChatCanvas.inputBox.getString());
        command(ChatCanvas.sendCommand);
        read(bob, 190, "ann", "hi bob:d I'm driving");
        // eve had no chat, so her message opens a second one; after a paint buttonStates[2] is 1,
        // and RIGHT_ARROW switches to eve, whose unread flag is then "0".
        bob.send(TextCodec.mp("hello ann", "ann"));
        Phone.waitFor(() -> lastLine().equals("hello ann"), 5000);
        eve.send(TextCodec.mp("it's eve", "ann"));
        Phone.waitFor(() -> ChatCanvas.chatNames.contains("eve"), 5000);
        Phone.paint();
        assertEquals(1, ChatCanvas.buttonStates[2]);
        press(Phone.RIGHT_ARROW);
        assertEquals("eve", ChatCanvas.currentChatName);
        assertEquals("it's eve", lastLine());
        assertEquals("0", ChatCanvas.unreadFlags.lastElement());
        // menu(5, 1) copies the chat's last line into inputBox, which backCommand then closes.
        menu(5, 1);
        assertEquals("it's eve", ChatCanvas.inputBox.getString());
        command(ChatCanvas.backCommand);
        // at 60 lines a chat keeps its newest 40: bob's, not shown, as each line comes; eve's when drawn
        for (Peer p : new Peer[] {bob, eve}) {
            String c = p == bob ? "bob" : "eve";
            // Each sender tops its chat up to 60 lines counting those already in lineTexts; with 2
            // lines there, bob sends bob2 to bob59. Trimming to the newest 40 drops the first 20,
            // so index 20 comes first in all three per-chat vectors as long as fewer than 20 lines
            // were there before.
            for (int i = ((java.util.Vector) ChatCanvas.lineTexts.elementAt(ChatCanvas.chatNames.indexOf(c))).size(); i < 60; i++) {
                p.send(TextCodec.mp(c + i, "ann"));
            }
            Phone.waitFor(() -> Phone.chatLog(c).contains(c + 59), 5000);
        }
        Phone.paint();
        for (String c : new String[] {"bob", "eve"}) {
            int at = ChatCanvas.chatNames.indexOf(c);
            assertEquals(c + 20, ((java.util.Vector) ChatCanvas.lineTexts.elementAt(at)).firstElement());
            assertEquals(c + 20, ((java.util.Vector) ChatCanvas.historyMessages.elementAt(at)).firstElement());
            assertEquals(40, ((java.util.Vector) ChatCanvas.lineSenders.elementAt(at)).size());
        }
        // a blank message goes out empty and the chat comes back
        press(Phone.FIRE);
        ChatCanvas.inputBox.setString("  ");
        command(ChatCanvas.sendCommand);
        assertEquals(max99.canv, max99.curr);
        // The read on eve rather than bob shows the send went to the chat that was current, eve's.
        read(eve, 190, "ann", "");
        // Two menu(6, -1) calls close both chats, leaving chatNames empty for the next test.
        menu(6, -1);
        menu(6, -1);
        assertEquals(0, ChatCanvas.chatNames.size());
    }

    @Test
    void offlineMessage() throws Exception {
        // cy's row is in group 2, and its list offers "Send offline message" (screen 22, box 29);
        // the text reaches cy as a 190 packet from ann once cy logs in on a new peer and sends
        // TextCodec.pr("dddd").
        go("5=-1=2=cy=", -1);
        press(Phone.RIGHT);
        pick("Send offline message");
        assertEquals(22, ChatCanvas.screenState);
        type(29, "see you");
        go("22=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("has been saved");
        try (Peer cy = new Peer()) {
            cy.login("cy", "pw");
            cy.send(TextCodec.pr("dddd"));
            read(cy, 190, "ann", "see you");
        }
    }

    /** Waits for the server's notice with this text, and closes it. */
    static void dismiss(String text) throws Exception {
        Phone.waitFor(() -> ChatCanvas.dialogShown == 1 && ChatCanvas.dialogText.contains(text), 5000);
        press(Phone.FIRE);
    }

    static boolean listed(String name) {
        return java.util.Arrays.toString(ChatCanvas.max99Online).contains(name + "\u00d1");
    }

    /** An add request from this user (logged in as a new peer, unless given). */
    static void request(String from, Peer... given) throws Exception {
        // A given peer must already be logged in, since no login is made for it.
        Peer p = given.length > 0 ? given[0] : new Peer();
        if (given.length == 0) {
            p.login(from, "pw");
        }
        p.send(TextCodec.fg("ann", "hi", "1", "1"));
        // Screen 10 with the name in contactList shows the request reached the phone.
        Phone.waitFor(() -> ChatCanvas.screenState == 10 && ChatCanvas.contactList.contains(from), 5000);
    }

    @Test
    void addContact() throws Exception {
        try (Peer dan = new Peer()) {
            dan.login("dan", "pw");
            // menu(0, -1) opens screen 13, where box 10 takes the name and box 11 the message; dan
            // receives both as a 50 packet.
            menu(0, -1);
            assertEquals(13, ChatCanvas.screenState);
            type(10, "dan");
            type(11, "add me");
            go("13=0=0=0=", -1);
            press(Phone.FIRE);
            read(dan, 50, "ann", "add me");
            dismiss("sent to dan");
            // dan's answer with "0" as the third field adds him to max99Online, and he then gets a
            // 194 packet with "" and "3".
            dan.send(TextCodec.fg("ann", "", "0", "1"));
            Phone.waitFor(() -> listed("dan"), 5000);
            read(dan, 194, "ann", "", "3");
        }
        request("eve", eve);
        // On screen 10, item 0 adds eve and item 1 blocks fay. With gil and hal both pending, item
        // 2 leaves gil as the last entry of contactList, and item 4 rejects all, empties ann's
        // requests on the server and returns to Contacts (5).
        go("10=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("eve has been added");
        assertTrue(listed("eve"));
        read(eve, 194, "ann", "", "3");
        request("fay");
        go("10=1=0=0=", -1);
        press(Phone.FIRE);
        dismiss("fay has been blocked");
        request("gil");
        request("hal");
        go("10=2=0=0=", -1);
        press(Phone.FIRE);
        assertEquals("gil", ChatCanvas.contactList.lastElement());
        go("10=4=0=0=", -1);
        press(Phone.FIRE);
        dismiss("All add requests have been rejected");
        assertTrue(standin.ChatServer.users.get("ann").requests.isEmpty());
        assertEquals(5, ChatCanvas.screenState);
    }

    @Test
    void deleteBlockAndUnblock() throws Exception {
        // lee is an offline contact; "Delete contact" removes the name from max99Offline.
        go("5=-1=2=lee=", -1);
        press(Phone.RIGHT);
        pick("Delete contact");
        Phone.waitFor(() -> !java.util.Arrays.toString(ChatCanvas.max99Offline).contains("lee"), 5000);
        // In kim's chat, menu(0, 1) blocks kim. After the chat is closed, menu(5, 1) opens list
        // "51", where picking kim unblocks him.
        chatWith("kim");
        menu(0, 1);
        dismiss("kim has been blocked");
        assertTrue(!listed("kim"));
        menu(6, -1);
        menu(5, 1);
        Phone.waitFor(() -> ChatCanvas.screenState == 20, 5000);
        assertEquals("51", ChatCanvas.listId);
        pick("kim");
        dismiss("kim has been unblocked");
    }

    /** Settings (screen 8): FIRE on the item with this command. */
    static void setting(String command) {
        // menu(4, -1) opens settings (8) from the current screen's menu; callers press RIGHT to
        // leave it.
        menu(4, -1);
        assertEquals(8, ChatCanvas.screenState);
        go(command, -1);
        press(Phone.FIRE);
    }

    @Test
    void activeTyping() throws Exception {
        // Checkbox 7 makes FIRE in a chat set inlineEntry to 1 and type keys into chatBuffer: '6'
        // three times gives 'o', '5' three times 'l', -8 removes the 'l', and '5' twice gives 'k',
        // so the buffer reads "ok".
        setting("-1=-1=[checkbox]=7=");
        press(Phone.RIGHT);
        chatWith("bob");
        press(Phone.FIRE);
        assertEquals(1, ChatCanvas.inlineEntry);
        press('6', '6', '6', '5', '5', '5', -8, '5', '5');
        assertEquals("ok", ChatCanvas.chatBuffer);
        press(Phone.FIRE);
        read(bob, 190, "ann", "ok");
        // FIRE then LEFT opens list "50"; "Add emoticon" and FIRE put ":d" in the buffer, and
        // "Send" sends it.
        press(Phone.FIRE, Phone.LEFT);
        assertEquals("50", ChatCanvas.listId);
        pick("Add emoticon");
        press(Phone.FIRE);
        assertEquals(":d", ChatCanvas.chatBuffer);
        press(Phone.LEFT);
        pick("Send");
        read(bob, 190, "ann", ":d");
        menu(6, -1);
        // This second toggle turns checkbox 7 off again.
        setting("-1=-1=[checkbox]=7=");
    }

    @Test
    void chatLimitAndAutoReply() throws Exception {
        // Field 48 limits the number of chats: at "1", a second chat started by name on screen 27
        // is refused with a dialog.
        setting("-1=-1=[textbox]=-1=");
        type(48, "1");
        press(Phone.RIGHT);
        chatWith("bob");
        press(Phone.LEFT_ARROW, Phone.LEFT_ARROW);
        menu(5, 3);
        assertEquals(27, ChatCanvas.screenState);
        type(45, "eve");
        go("27=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("You cannot start more than 1 chats");
        press(Phone.RIGHT);
        eve.send(TextCodec.mp("hi ann", "ann"));
        // Under the limit, eve's message opens no chat; she gets "[Auto reply] " followed by field
        // 49 instead, and only bob's chat remains.
        read(eve, 190, "ann", "[Auto reply] " + ChatCanvas.fieldValues[49]);
        assertEquals("[bob]", "" + ChatCanvas.chatNames);
        setting("-1=-1=[textbox]=-1=");
        // "0" restores the value the other tests expect before bob's chat is opened and closed.
        type(48, "0");
        press(Phone.RIGHT);
        chatWith("bob");
        menu(6, -1);
    }

    static String record(int n) throws Exception {
        // Record ids start at 1; the store is opened without creating it, and each record is read
        // back as text.
        return new String(RecordStore.openRecordStore("max99_2.05_beta", false).getRecord(n));
    }

    @Test
    void settings() throws Exception {
        // Checkbox 5 starts set, and FIRE clears it to 0; the radio item sets colorBorder to
        // 4663290.
        setting("-1=-1=[checkbox]=5=");
        assertEquals(0, ChatCanvas.checkboxStates[5]);
        go("[radio]=3=0=4=", -1);
        press(Phone.FIRE);
        assertEquals(4663290, ChatCanvas.colorBorder);
        go("8=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("Settings saved!");
        // After the save, checkbox values are stored as "0" or "1", with record 8 holding "0" and
        // record 14 holding "1".
        assertEquals("0", record(8));
        assertEquals("1", record(14));
        // Item 1 opens screen 23, whose box 30 text is stored as record 19 and later shows as the
        // first entry of cmdMenu's list.
        setting("8=1=0=0=");
        assertEquals(23, ChatCanvas.screenState);
        type(30, "On my way");
        go("23=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("QText Setup complete!");
        assertEquals("On my way", record(19));
        // Item 2 opens key mapping; '#' is recorded as keyCode 35, its character code.
        go("8=2=0=0=", -1);
        press(Phone.FIRE);
        press('#');
        assertEquals(35, max99.canv.keyCode);
        // the phone's own frame shows the code of '*', which has no action, as the canvas paints it
        Phone.onEventThread(() -> max99.canv.keyPressed('*'));
        int[] frame = new int[max99.canv.getWidth() * max99.canv.getHeight()];
        Phone.paint().getRGB(frame, 0, max99.canv.getWidth(), 0, 0, max99.canv.getWidth(), max99.canv.getHeight());
        Phone.waitFor(() -> java.util.Arrays.equals(frame, ((org.microemu.device.j2se.J2SEMutableImage)
                org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getData()), 5000);
        // Boxes 43 and 44 take two key codes, the second saved as record 31. Then -22 leaves
        // settings for Contacts as RIGHT does, and -21 opens the menu as LEFT does, so four DOWNs
        // and FIRE reach settings again as in menu(4, -1).
        type(43, "-21");
        type(44, "-22");
        go("26=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("Key mapping complete");
        assertEquals("-22", record(31));
        press(-22);
        assertEquals(5, ChatCanvas.screenState);
        press(-21, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        go("8=2=0=0=", -1);
        press(Phone.FIRE);
        type(43, "-6");
        type(44, "-7");
        go("26=0=0=0=", -1);
        press(Phone.FIRE);
        dismiss("Key mapping complete");
        // -6 and -7 are set back first; after item 4 the "MAX99_2" store holds exactly one record.
        go("8=4=0=0=", -1);
        press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.dialogShown == 0, 5000);
        assertEquals(1, RecordStore.openRecordStore("MAX99_2", false).getNumRecords());
        // In a chat, cmdMenu's first list item is the text set on screen 23.
        press(Phone.RIGHT);
        chatWith("bob");
        press(Phone.FIRE);
        command(ChatCanvas.cmdMenu);
        assertEquals("On my way", ChatCanvas.listItems[0]);
        press(Phone.RIGHT);
        command(ChatCanvas.backCommand);
        menu(6, -1);
    }

    @Test
    void moreMenu() throws Exception {
        chatWith("bob");
        bob.send(TextCodec.mp("bye", "ann"));
        Phone.waitFor(() -> lastLine().equals("bye"), 5000);
        // menu(5, 2) in a chat closes every chat, so chatNames becomes empty.
        press(Phone.LEFT_ARROW, Phone.LEFT_ARROW);
        menu(5, 2);
        assertEquals(0, ChatCanvas.chatNames.size());
        // With field 48 at "1", menu(5, 1) in bob's new, empty chat reports that there is no text.
        ChatCanvas.fieldValues[48] = "1";
        chatWith("bob");
        menu(5, 1);
        assertEquals("No text found on the current chat screen", ChatCanvas.dialogText);
        press(Phone.FIRE);
        menu(6, -1);
        ChatCanvas.fieldValues[48] = "0";
        // menu(5, 6) opens screen 29, whose first item returns to Contacts.
        menu(5, 6);
        assertEquals(29, ChatCanvas.screenState);
        go("29=0=0=0=", -1);
        press(Phone.FIRE);
        assertEquals(5, ChatCanvas.screenState);
    }
}
