/*
 * Drives the client's own UI toolkit on a running emulated phone through the ScreenManager
 * singleton: alert messages and buttons, a menu's move animation, and a text field edited through
 * TextInputBox. Keys go in on the event thread, and results are read from ScreenManager's current
 * and focused fields. All the tests share one manager.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

class ToolkitTest {
    static ScreenManager sm;

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        sm = ScreenManager.getInstance();
    }

    /**
     * Each key becomes one event-thread task that presses and then releases it, in the order
     * given.
     */
    static void key(int... keys) {
        for (int k : keys) {
            Phone.onEventThread(() -> {
                ScreenManager.getInstance().keyPressed(k);
                ScreenManager.getInstance().keyReleased(k);
            });
        }
    }

    static TextInputBox box() throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Waits, with a limit of 5000, until the display shows a TextInputBox, rather than
        // assuming the key has already opened it.
        Phone.waitFor(() -> display.getCurrent() instanceof TextInputBox, 5000);
        return (TextInputBox) display.getCurrent();
    }

    /** Chooses the soft-key command labelled label on the TextInputBox shown, as the user does. */
    static void command(String label) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                display.commandAction(c, display.getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** The texts of the labels and buttons inside c, in order. */
    static String texts(Component c) {
        // Working depth first, a LabelItem adds its text and a CommandEvent its label, each
        // followed by '|'; containers add their children's texts. The alert below gives "Disk
        // full|Ok|".
        String result = c instanceof LabelItem ? ((LabelItem) c).text + "|" : c instanceof CommandEvent ? ((CommandEvent) c).label + "|" : "";
        for (int i = 0; c instanceof Container && i < ((Container) c).size(); i++) {
            result += texts(((Container) c).get(i));
        }
        return result;
    }

    @Test
    void alertShowsItsMessageAndOkBringsBackTheScreenBefore() throws Exception {
        Container page = new Container(new Layout(1));
        page.add(new LabelItem("the page", 100));
        sm.showScreen(page);
        Alert alert = new Alert("Disk full", null, (byte) 2, (byte) 0);
        sm.showScreen(alert);
        assertSame(alert, sm.current);
        assertEquals("Disk full|Ok|", texts(alert));
        // The single Ok button has focus, so FIRE alone dismisses the alert and the page shown
        // before it comes back.
        assertEquals("Ok", ((CommandEvent) sm.focused).label);
        key(Phone.FIRE);
        assertSame(page, sm.current);
    }

    @Test
    void alertHandsTheChosenButtonToItsListener() throws Exception {
        Command[] chosen = new Command[1];
        Alert alert = new Alert("Save the page?", null, (byte) 5, (byte) 2);
        alert.listener = new Listener() {
            public void handleCommand(Command cmd, Component source) {
                chosen[0] = cmd;
            }

            public void commandAction(Command cmd, Displayable d) {}
        };
        sm.showScreen(alert);
        // RIGHT_ARROW moves focus to the No button, and FIRE then hands its command to
        // handleCommand.
        key(Phone.RIGHT_ARROW, Phone.FIRE);
        assertEquals("No", chosen[0].getLabel());
    }

    @Test
    void menuMovesInToItsExactPlaceAndStaysThere() throws Exception {
        MenuList menu = new MenuList(new Container(new Layout(1)), 1, false);
        MoveAnimation move = new MoveAnimation(menu, 100, 0, 0, 0);
        // After four steps about 50 ms apart, the menu must sit at exactly x 0.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(50);
            move.step();
        }
        assertEquals(0, menu.getX());
    }

    @Test
    void textInputOkHandsTheTextBackAndBackDoesNot() throws Exception {
        CommandEvent field = new CommandEvent((byte) 1);
        Container page = new Container(new Layout(1));
        page.add(field);
        sm.showScreen(page);
        // DOWN focuses the field and FIRE opens the input box. Ok copies the box's text into
        // field.text, while Back keeps the old text and gives focus back to the field.
        key(Phone.DOWN, Phone.FIRE);
        box().setString("hello");
        command("Ok");
        assertEquals("hello", field.text);
        assertSame(page, sm.current);
        key(Phone.FIRE);
        box().setString("bye");
        command("Back");
        assertEquals("hello", field.text);
        assertSame(field, sm.focused);
    }
}
