/*
 * Drives the browser of the chat MIDlet and checks each page as text. describe flattens the shown
 * component tree into lines by on-screen y, so assertions compare whole pages, and page waits
 * until the browser shows the wanted text with no loader thread alive. start registers two
 * accounts through a Peer, which then logs in as one of them; signedIn logs the other in once and
 * leaves the next tests on screenState 5. Only the first test has an order; the others run after
 * it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.ChatServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BrowserTest {
    /**
     * Shared with AccountTest, which sets it too before calling page and back.
     */
    static ScreenManager sm;
    static Peer bob;

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        sm = ScreenManager.getInstance();
        // Waits for the record store to reach 45 records before the tests begin.
        Phone.waitFor(() -> RecordStore.openRecordStore("max99_2.05_beta", true).getNumRecords() == 45, 10000);
        // the emoticon sheet installs at start, behind a dialog
        Phone.waitFor(() -> ChatCanvas.emoticonSheet != null && ChatCanvas.dialogShown == 0, 10000);
        bob = new Peer();
        // Both accounts are registered through the peer, each waiting for the peer to read a 13
        // message, before the peer logs in.
        for (String name : new String[] {"ann", "bob"}) {
            bob.send(TextCodec.s(name, "pw", "+1", name + "@example.com", ""));
            bob.readUntil(13, 1);
        }
        bob.login("bob", "pw");
    }

    /** Signs ann in from the Login screen and opens Extras, once. */
    static void signedIn() throws Exception {
        // Once signed in, screenState stays 5 for the following tests, so the login runs only the
        // first time.
        if (ChatCanvas.screenState == 5) {
            return;
        }
        // Up to 10 UP presses reach text box 5; DOWN then moves to the next box for the password.
        for (int i = 0; i < 10 && ChatCanvas.focusedTextBox != 5; i++) {
            Phone.press(Phone.UP); // to the Username field
        }
        Phone.type("ann");
        Phone.press(Phone.DOWN);
        Phone.type("pw");
        Phone.focus("2=0=0=0=");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> ChatCanvas.screenState == 5, 10000);
        Phone.press(Phone.RIGHT); // Back on the "Downloading contacts..." box
        Phone.focus("-1=-1=[group]=1=");
        Phone.press(Phone.FIRE);
    }

    /** FIRE on the item whose command is command, found upwards or downwards. */
    static void choose(String command) {
        // UP is pressed up to 20 times until the command is focused; Phone.focus is then left to
        // reach it.
        for (int i = 0; i < 20 && !ChatCanvas.commandString.equals(command); i++) {
            Phone.press(Phone.UP);
        }
        Phone.focus(command);
        Phone.press(Phone.FIRE);
    }

    /** Back (right soft key) in the browser: the chat canvas shows again. */
    static void back() throws Exception {
        ToolkitTest.key(Phone.RIGHT);
        Phone.waitFor(() -> max99.dsp.getCurrent() == max99.canv, 5000);
    }

    /** Waits until the browser shows a page that holds text; returns the page as described. */
    static String page(String text) throws Exception {
        // Polls up to 10 s for the browser canvas shown, the text present and no loader alive, so
        // a page still being replaced is not read.
        Phone.waitFor(() -> max99.dsp.getCurrent() == sm && describe(sm.current).contains(text) && !loading(), 10000);
        return describe(sm.current);
    }

    /** Whether a loader still runs: it shows the page before it hands the display back to it. */
    static boolean loading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Loader threads are found by class among all threads of the JVM.
            if (t.isAlive() && (t instanceof BrowserMidlet || t instanceof RequestThread)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page as the user reads it: one line per row, "#" before heading text, "*" a bullet,
     * "----" a rule, [link] and [control] for what FIRE selects.
     */
    static String describe(Component root) {
        StringBuilder out = new StringBuilder();
        describe(root, 0, new int[1], out);
        return out.toString().trim();
    }

    private static void describe(Component c, int y, int[] lastBottom, StringBuilder out) {
        // y accumulates each component's y down the tree, giving absolute rows.
        y += c.y;
        String text = null;
        if (c instanceof LabelItem) {
            // A label whose font is taller than the theme font is marked as a heading.
            text = (c.font.getHeight() > sm.getFont("font").getHeight() ? "#" : "") + ((LabelItem) c).text;
            text = c.command != null ? "[" + text + "]" : text;
        } else if (c instanceof CommandEvent) {
            // A CommandEvent of type 5 shows its label, any other its text.
            text = "[" + (((CommandEvent) c).type == 5 ? ((CommandEvent) c).label : ((CommandEvent) c).text) + "]";
        } else if (c instanceof ImageElement) {
            // An image 2 pixels high reads as a rule, any other as a bullet.
            text = c.height == 2 ? "----" : "*";
        }
        if (text != null) {
            // A new line starts when an item's top is at or below the previous bottom less 2
            // pixels: previous bottom 30, an item at y 28 starts a line, at y 27 it joins the
            // current one.
            out.append(y >= lastBottom[0] - 2 ? "\n" : "").append(text);
            lastBottom[0] = y + c.height;
        }
        // Children are visited in order, after the component itself.
        for (int i = 0; c instanceof Container && i < ((Container) c).size(); i++) {
            describe(((Container) c).get(i), y, lastBottom, out);
        }
    }

    static String focused() {
        return sm.focused == null ? "" : describe(sm.focused);
    }

    /** Moves the browser's focus down to the link or control described as [text]. */
    static void focus(String text) {
        // At most 30 DOWN presses; the assertion then fails showing what is focused if the target
        // was never reached.
        for (int i = 0; i < 30 && !("[" + text + "]").equals(focused()); i++) {
            ToolkitTest.key(Phone.DOWN);
        }
        assertEquals("[" + text + "]", focused());
    }

    static void select(String text) {
        focus(text);
        ToolkitTest.key(Phone.FIRE);
    }

    @Test
    @Order(1)
    void forgotDetailsShowsTheAnswerForTheIdGiven() throws Exception {
        Phone.focus("2=3=0=0=");
        Phone.press(Phone.FIRE);
        Phone.type("ann");
        choose("4=0=0=0=");
        assertEquals("#Forgot details\n#Forgot details\nThe password of ann has been sent to ann@example.com and +1.",
                page("password"));
        back();
        assertEquals(4, ChatCanvas.screenState);
        Phone.press(Phone.RIGHT); // to the Login screen
    }

    @Test
    void extrasOpensIndexLaidOut() throws Exception {
        signedIn();
        choose("5=5=0=0=");
        assertEquals("#max99 web\n#Welcome\nWelcome to the max99 pages.\n*Signed up: 2\n*Online: 2\n*Chat rooms: " + ChatServer.rooms.size()
                + "\n1.[Tags]\n2.[Form]\n----\nSee you in the lobby.", page("lobby"));
    }

    @Test
    void linkBackAndHashKey() throws Exception {
        signedIn();
        choose("5=5=0=0=");
        page("lobby");
        select("Tags");
        String tags = page("#h6");
        // After back, key 35 must show the same page again, compared as text.
        back();
        assertEquals(5, ChatCanvas.screenState);
        Phone.press(35);
        assertEquals(tags, page("#h6"));
        back();
    }

    @Test
    void formSendsWhatWasTypedByGetAndPost() throws Exception {
        signedIn();
        for (String method : new String[] {"GET", "POST"}) {
            choose("5=5=0=0=");
            page("lobby");
            select("Form");
            page("Send by POST");
            focus("Send by " + method);
            // UP focuses the text field and FIRE opens its text box; Ok returns to the browser
            // with the new text.
            ToolkitTest.key(Phone.UP, Phone.FIRE); // the text field above the button
            ToolkitTest.box().setString("Zoe & Al");
            ToolkitTest.command("Ok");
            select("Send by " + method);
            // The answer page must echo the typed text unchanged, ampersand included, for both
            // methods.
            assertEquals("#Answer\n#" + method + "\nYou sent:\n*name = Zoe & Al\n*via = " + method.toLowerCase(), page("via"));
            back();
        }
    }

    @Test
    void failingUrlShowsTheAlert() throws Exception {
        signedIn();
        ChatServer.users.get("ann").session.send(18, "14"); // the server opens the URL screen
        Phone.waitFor(() -> ChatCanvas.screenState == 14, 5000);
        Phone.type("http://" + System.getProperty("chat.host") + "/max/w/missing.html");
        Component before = sm.current;
        choose("14=0=0=0=");
        Phone.waitFor(() -> sm.current instanceof Alert && max99.dsp.getCurrent() == sm, 10000);
        // The alert must name the URL and the 404 error; the page text is also the failure
        // message.
        assertTrue(describe(sm.current).contains("missing.html: java.io.IOException: HTTP 404"), describe(sm.current));
        ToolkitTest.key(Phone.FIRE);
        // FIRE dismisses the alert, and the very screen shown before returns.
        assertSame(before, sm.current);
        back();
    }

    @Test
    void myProfileAndOfflineMessagesShowThisUser() throws Exception {
        signedIn();
        // The server's user record is changed directly, so the profile page must show the new
        // status and contact.
        ChatServer.users.get("ann").status = "At lunch";
        ChatServer.users.get("ann").contacts.add("bob");
        choose("5=3=0=0=");
        assertEquals("#Profile\n#ann\nStatus: At lunch\nOnline\nContacts:\n*[bob]", page("Contacts"));
        back();
        // The peer's message is read back from the offline messages page.
        bob.send(TextCodec.sfli("ann", "see you at 5"));
        bob.readUntil(13, 1);
        choose("5=6=0=0=");
        assertEquals("#Offline messages\n#Offline messages\n*bob: see you at 5", page("see you"));
        back();
    }
}
