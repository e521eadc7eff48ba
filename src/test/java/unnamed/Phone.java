package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Test support: runs the MIDlet in MicroEmulator's headless device inside the test JVM, with the
 * stand-in servers, and drives it as a user does: keys in, a painted frame out.
 */
final class Phone {
    static final int LEFT = -6, RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT_ARROW = -3, RIGHT_ARROW = -4;
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        standin.StandIns.start();
        Thread emulator = new Thread(() -> org.microemu.app.Headless.main(new String[] {
            "--rms", "memory", "--appclassloader", "system", "unnamed.max99"}));
        emulator.setDaemon(true);
        emulator.start();
        waitFor(() -> max99.dsp != null && max99.canv != null && max99.canv.isShown(), 20000);
        // the first run ends when the emoticon sheet from the web stand-in is cut and its box is gone
        waitFor(() -> ChatCanvas.icons[6] != null && ChatCanvas.dialogShown == 0, 20000);
    }

    /** A press and its release, then a frame, so the focused item publishes its command. */
    static void press(int... keys) {
        for (int key : keys) {
            onEventThread(() -> {
                max99.canv.keyPressed(key);
                max99.canv.keyReleased(key);
            });
            paint();
        }
    }

    /** FIRE on the focused text field, then types text into its TextBox and presses Ok. */
    static void type(String text) {
        press(FIRE);
        int field = ChatCanvas.focusedTextBox;
        ChatCanvas.textBoxes[field].setString(text);
        onEventThread(() -> max99.canv.commandAction(ChatCanvas.textBoxOkCommands[field], ChatCanvas.textBoxes[field]));
        paint();
    }

    /** Focuses the item whose command is command, moving down from the top of the screen. */
    static void focus(String command) {
        for (int i = 0; i < 40 && !ChatCanvas.commandString.equals(command); i++) {
            press(DOWN);
        }
        if (!ChatCanvas.commandString.equals(command)) {
            throw new AssertionError("no item " + command + " on screen " + ChatCanvas.screenState);
        }
    }

    /** The name of the chat on screen. */
    static String currentChat() {
        return "" + ChatCanvas.chatNames.elementAt(ChatCanvas.selectedIndex);
    }

    /** The messages of the chat with this name. */
    static String chatLog(String name) {
        return "" + ChatCanvas.historyMessages.elementAt(ChatCanvas.chatNames.indexOf(name));
    }

    /** Writes text in the current chat and sends it. */
    static void say(String text) {
        press(FIRE);
        ChatCanvas.inputBox.setString(text);
        max99.canv.commandAction(ChatCanvas.sendCommand, ChatCanvas.inputBox);
    }

    static Image paint() {
        Image frame = Image.createImage(max99.canv.getWidth(), max99.canv.getHeight());
        onEventThread(() -> max99.canv.paint(frame.getGraphics()));
        return frame;
    }

    /**
     * Runs r on the emulator's event thread, as real key events and frames run, and waits for it:
     * the emulator's own repaints then never paint at the same time (its graphics share a colour
     * cache that is not thread-safe).
     */
    static void onEventThread(Runnable r) {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        max99.dsp.callSerially(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(20, java.util.concurrent.TimeUnit.SECONDS)) {
                throw new AssertionError("event thread busy");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
