/*
 * Exercises the Other IM setting screen (30) and two outside chat networks, with ann on the phone
 * and bob as a Peer that answers for the other side through TextCodec packets. logIn registers
 * both users over bob's connection, signs ann in from the login screen and waits until the rooms
 * data holds "lobby". The helpers find items by walking the focus until ChatCanvas.commandString
 * matches, fire them once a paint shows the focus, and move between Contacts (5), Rooms (6) and
 * chats (7). networkOne and networkTwo end by deleting their contact and clearing that network's
 * list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Other IM setting screen and the two IM networks, with ann on the phone and bob as a peer. */
class GatewaysTest {
    /**
     * Stays logged in for all tests; in networkOne and networkTwo it also plays the contact on
     * each network.
     */
    static Peer bob;

    @BeforeAll
    static void logIn() throws Exception {
        Phone.start();
        bob = new Peer();
        // Both users are registered over bob's one connection, which waits for a 13 packet after
        // each.
        for (String u : new String[] {"ann", "bob"}) {
            bob.send(TextCodec.s(u, "pw", "+1", u + "@example.com", ""));
            bob.readUntil(13, 1);
        }
        bob.login("bob", "pw");
        // The login screen (2) is ready once icons[0] is loaded and no dialog is up; boxes 5 and 6
        // take the name and the password.
        Phone.waitFor(() -> ChatCanvas.screenState == 2 && ChatCanvas.icons[0] != null && ChatCanvas.dialogShown == 0, 20000);
        go("-1=-1=[textbox]=-1=", 5);
        Phone.type("ann");
        go("-1=-1=[textbox]=-1=", 6);
        Phone.type("pw");
        signIn();
    }

    static void signIn() throws Exception {
        select("2=0=0=0=");
        // Sign-in counts as done only once the rooms data holds "lobby", not merely when screen 5
        // appears.
        Phone.waitFor(() -> ChatCanvas.screenState == 5 && ChatCanvas.favouriteRoomsData.contains("lobby"), 10000);
    }

    /** From the first item of the screen down to the item with this command (and text box). */
    static void go(String command, int textBox) {
        // UP until the cursor is 0, paint, then DOWN until the match; the 60-step caps turn a
        // missing item into a failing assert instead of an endless loop.
        for (int i = 0; i < 60 && ChatCanvas.cursorPositions[ChatCanvas.screenState] > 0; i++) {
            Phone.press(Phone.UP);
        }
        Phone.paint(); // the focused item of this screen publishes its command
        for (int i = 0; i < 60 && !(ChatCanvas.commandString.equals(command)
                && (textBox < 0 || ChatCanvas.focusedTextBox == textBox)); i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(command, ChatCanvas.commandString);
    }

    static void select(String command) throws Exception {
        go(command, -1);
        // fireOn waits until a paint shows this command focused before pressing FIRE.
        fireOn(command);
    }

    /** Closes any box and goes to the Contacts screen (5) or the Rooms screen (6). */
    static void screen(int target) {
        // At most 20 presses, each chosen from the current state: FIRE closes a dialog, LEFT_ARROW
        // leaves a chat or goes from Rooms to Contacts, RIGHT_ARROW leaves Contacts, and RIGHT
        // leaves any other screen. On screen 30 with a dialog up and target 5, the presses are
        // FIRE, then RIGHT.
        for (int i = 0; i < 20 && (ChatCanvas.screenState != target || ChatCanvas.dialogShown == 1); i++) {
            int state = ChatCanvas.screenState;
            Phone.press(ChatCanvas.dialogShown == 1 ? Phone.FIRE : state == 7 || state == 6 && target == 5 ? Phone.LEFT_ARROW
                    : state == 5 ? Phone.RIGHT_ARROW : Phone.RIGHT);
        }
        assertEquals(target, ChatCanvas.screenState);
    }

    /** Menu, the item at index, FIRE. */
    static void menu(int index) throws Exception {
        // Menu items publish "<screen>=<index>=3=0=", so the screen is read before LEFT opens the
        // menu; menu(3) on Contacts waits for "5=3=3=0=".
        int screen = ChatCanvas.screenState;
        Phone.press(Phone.LEFT);
        for (int i = 0; i < index; i++) {
            Phone.press(Phone.DOWN);
        }
        fireOn(screen + "=" + index + "=3=0=");
    }

    /** Waits until the focused item's command ends with tail; a paint on the emulator's thread can pass through others. */
    static void focused(String tail) throws Exception {
        // The paint runs inside the condition, so it repeats until commandString ends with the
        // tail or two seconds pass; the != null test only puts the call into the boolean
        // expression.
        Phone.waitFor(() -> Phone.paint() != null && ChatCanvas.commandString.endsWith(tail), 2000);
    }

    static void fireOn(String tail) throws Exception {
        focused(tail);
        Phone.press(Phone.FIRE);
    }

    /** Contacts -> Menu -> Other IM setting, then FIRE on the item with this command, if any. */
    static void setup(String command) throws Exception {
        screen(5);
        // menu(3) on Contacts is the way to screen 30; a null command only opens it.
        menu(3);
        assertEquals(30, ChatCanvas.screenState);
        if (command != null) {
            select(command);
        }
    }

    static void field(int index, String text) {
        go("-1=-1=[textbox]=-1=", index);
        Phone.type(text);
    }

    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Phone.press('1');
        for (int i = 0; i <= ChatCanvas.lastFocusIndex; i++, Phone.press(Phone.DOWN)) {
            rows.add(ChatCanvas.commandString);
        }
        return rows;
    }

    /** Focuses the row of the list whose command ends with tail. */
    static void row(String tail) throws Exception {
        // '1' returns to the first row; matching only the end lets a list row be found by
        // "=[list]=<text>=" whatever its list id.
        Phone.press('1');
        for (int i = 0; i < 60 && !ChatCanvas.commandString.endsWith(tail); i++) {
            Phone.press(Phone.DOWN);
        }
        focused(tail);
    }

    static void fire(String tail) throws Exception {
        row(tail);
        Phone.press(Phone.FIRE);
    }

    static void waitForChat(String name, String type) throws Exception {
        // Compares the selected chat's entry in chatTypes with the caller's, such as "yahr" for
        // the room in networkTwo.
        Phone.waitFor(() -> ChatCanvas.screenState == 7 && name.equals(Phone.currentChat()), 5000);
        assertEquals(type, ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex));
    }

    /** bob logs into network two: rct, the challenge URL, rcp. */
    static void bobOnNetworkTwo() throws Exception {
        // The 31 reply carries a URL in field 4 and a challenge in field 3; fetching that URL with
        // bob's details, then sending TextCodec.rcp and waiting for a 30 packet, completes bob's
        // login.
        bob.send(TextCodec.rct("boby", "pb", "5", "hey"));
        String challenge = bob.readUntil(31, 10);
        try (InputStream in = new URL(Peer.field(challenge, 4) + "?user=boby&pass=pb&chal=" + Peer.field(challenge, 3) + "&nick=bob").openStream()) {
            in.readAllBytes();
        }
        bob.send(TextCodec.rcp(""));
        bob.readUntil(30, 10);
    }

    @Test
    void otherImSetting() throws Exception {
        // Items 2 to 5 of screen 30 each show the same "not available" dialog.
        for (String button : new String[] {"30=2=0=0=", "30=3=0=0=", "30=4=0=0=", "30=5=0=0="}) {
            setup(button);
            assertEquals("Feature not available at the moment", ChatCanvas.dialogText);
        }
        setup(null);
        // Boxes 50/51 and 56/57 take the two logins; checkbox 9 and item 8 save them as records 36
        // to 44, in order: 50, 51, four blank records, 56, 57, then the checkbox as "1".
        field(50, "ann2");
        field(51, "p2");
        field(56, "ann1");
        field(57, "p1");
        select("-1=-1=[checkbox]=9=");
        select("30=8=0=0=");
        assertEquals("IM details saved", ChatCanvas.dialogText);
        RecordStoreHelper store = new RecordStoreHelper();
        store.open();
        String[] saved = {"ann2", "p2", "", "", "", "", "ann1", "p1", "1"};
        for (int i = 0; i < saved.length; i++) {
            assertEquals(saved[i], store.readRecord(36 + i));
        }
        store.close();
        Phone.press(Phone.FIRE);
        // Both lists are cleared first, so the waitFor proves that item 9 filled them again with
        // the saved logins.
        ChatCanvas.nimbuzzListData = ChatCanvas.yahooListData = "";
        select("30=9=0=0=");
        assertEquals("nimbuzz login command(s) have been sent successfully", ChatCanvas.dialogText);
        Phone.waitFor(() -> ChatCanvas.nimbuzzListData.startsWith("ann1") && ChatCanvas.yahooListData.startsWith("ann2"), 5000);

        // menu(6) on Contacts leads back to the login screen (2); signing in again must fill both
        // lists once more.
        screen(5);
        menu(6);
        Phone.waitFor(() -> ChatCanvas.screenState == 2, 5000);
        screen(2);
        signIn();
        Phone.waitFor(() -> ChatCanvas.nimbuzzListData.startsWith("ann1") && ChatCanvas.yahooListData.startsWith("ann2"), 5000);
    }

    @Test
    void networkOne() throws Exception {
        // bob joins network one first; item 6 with annn/pn logs ann in, bob becomes the one online
        // contact there, and his row carries 6 in the third field.
        bob.send(TextCodec.rt("bobn", "pb", "5", "hey"));
        bob.readUntil(0, 10);
        setup(null);
        field(56, "annn");
        field(57, "pn");
        select("30=6=0=0=");
        Phone.waitFor(() -> ChatCanvas.nimbuzzListData.startsWith("annn") && ChatCanvas.nimbuzzOnline.length == 1, 5000);
        screen(5);
        fire("5=-1=6=bobn=");
        waitForChat("bobn", "nim");
        bob.readUntil(3, 10, "annn");
        // Phone.say sends a line in the open chat; bob's 190 packet carries "4:0:4" as field 3,
        // against "4:0:5" in networkTwo and "4:0:6" as field 4 of the room's 107 packet.
        Phone.say("hi bob");
        assertEquals("4:0:4", Peer.field(bob.readUntil(190, 1, "hi bob"), 3));
        bob.send(TextCodec.mf("annn", "hello ann"));
        Phone.waitFor(() -> Phone.chatLog("bobn").contains("hello ann"), 5000);

        // After TextCodec.mf2, bob's contact shows as offline, his row moves to 7 in the third
        // field, and that row's list deletes the contact.
        bob.send(TextCodec.mf2());
        assertEquals("nimbuzz", Peer.field(bob.readUntil(2, 10), 1));
        Phone.waitFor(() -> ChatCanvas.presenceNotice.equals("bobn is offline"), 5000);
        screen(5);
        fire("5=-1=7=bobn=");
        fire("=[list]=Delete Nimbuzz contact=");
        Phone.waitFor(() -> !ChatCanvas.nimbuzzListData.contains("bobn"), 5000);

        // A second contact comes online, item 7 empties the network one list, and that contact's
        // row is then absent.
        bob.send(TextCodec.rt("bobn2", "pb", "5", "hey"));
        Phone.waitFor(() -> ChatCanvas.nimbuzzOnline.length == 1, 5000);
        setup("30=7=0=0=");
        Phone.waitFor(() -> ChatCanvas.nimbuzzListData.equals(""), 5000);
        screen(5);
        assertFalse(rows().contains("5=-1=6=bobn2="));
    }

    @Test
    void networkTwo() throws Exception {
        bobOnNetworkTwo();
        // The TextCodec.rcs packet is sent before ann logs in; item 0 with anny/py then fills the
        // list with boby and sets contactSpec.
        bob.send(TextCodec.rcs("lounge:1", "-1"));
        setup(null);
        field(50, "anny");
        field(51, "py");
        select("30=0=0=0=");
        Phone.waitFor(() -> ChatCanvas.yahooListData.contains("boby") && !ChatCanvas.contactSpec.equals(""), 5000);
        screen(5);
        fire("5=-1=8=boby=");
        waitForChat("boby", "yah");
        bob.readUntil(32, 10, "anny");
        Phone.say("hi boby");
        assertEquals("4:0:5", Peer.field(bob.readUntil(190, 1, "hi boby"), 3));
        bob.send(TextCodec.rcl("anny", "hello ann"));
        Phone.waitFor(() -> Phone.chatLog("boby").contains("hello ann"), 5000);

        screen(6);
        // On Rooms, the group 8 row and then the lounge:1 row open the room as a chat of type
        // "yahr".
        fire("-1=-1=[group]=8=");
        fire("6=0=5=lounge:1=");
        waitForChat("lounge:1", "yahr");
        bob.send(TextCodec.rcd("lounge:1", "hello room"));
        Phone.waitFor(() -> Phone.chatLog("lounge:1").contains("hello room"), 5000);
        Phone.say("hi room");
        assertEquals("4:0:6", Peer.field(bob.readUntil(107, 1, "hi room"), 4));
        // Room menu item 1 lists users under "Select User"; picking boby opens his chat,
        // RIGHT_ARROW goes back to the room, and item 2 removes the room from chatNames.
        menu(1);
        assertEquals("Select User", ChatCanvas.listTitle);
        fire("=[list]=boby=");
        waitForChat("boby", "yah");
        Phone.press(Phone.RIGHT_ARROW);
        assertEquals("lounge:1", Phone.currentChat());
        menu(2);
        Phone.waitFor(() -> !ChatCanvas.chatNames.contains("lounge:1"), 5000);
        while (Peer.field(bob.readUntil(36, 10), 1).contains("anny")) {
            // the users before ann left
        }

        // After TextCodec.rci, bob reads a 2 packet with an empty first field and boby moves to
        // yahooOffline (row 9), whose list deletes him; item 1 then empties both the list and
        // contactSpec.
        bob.send(TextCodec.rci());
        assertEquals("", Peer.field(bob.readUntil(2, 10), 1));
        Phone.waitFor(() -> ChatCanvas.yahooOffline.length == 1, 5000);
        screen(5);
        row("5=-1=9=boby=");
        Phone.press(Phone.RIGHT);
        fire("=[list]=Delete Yahoo contact=");
        Phone.waitFor(() -> !ChatCanvas.yahooListData.contains("boby"), 5000);

        setup("30=1=0=0=");
        Phone.waitFor(() -> ChatCanvas.yahooListData.equals("") && ChatCanvas.contactSpec.equals(""), 5000);
    }
}
