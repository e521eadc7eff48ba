package unnamed;

import java.util.TimerTask;

import calrarel.CalraRel;

public final class PeriodicTask extends TimerTask {
    public static int tickCount;

    static {
        CalraRel.classLoaded("ak");
        tickCount = 0;
    }

    public final void run() {
        try {
            ++tickCount;
            if (ChatCanvas.checkboxStates[6] == 1) {
                if (ChatCore.connection.output != null) {
                    // Every 60th tick, while option 6 is on and the connection can send, an ss2
                    // message is sent.
                    if(tickCount % 60 == 0) {
                        ChatCore.connection.send(TextCodec.ss2());
                    }
                }
            }

            // Runs once only, on the second tick, so the emoticon sheet loads after the first
            // frame.
            if (tickCount == 2) {
                ChatCanvas.loadEmoticonSheet();
            }

            // A presenceNoticeTime of -1 means no notice; 4000 ms after a notice the away text is
            // cleared and the timer disarmed.
            if (System.currentTimeMillis() > 4000L + ChatCore.presenceNoticeTime && ChatCore.presenceNoticeTime != -1L) {
                ChatCore.presenceNoticeTime = -1L;
                ChatCanvas.presenceNotice = "";
            }

            // Scroll the text three characters at a time while it does not fit
            if (ChatCanvas.screenState == 5) {
                if (ChatCanvas.marqueeWidth > ChatCanvas.screenWidth - 20) {
                    if (ChatCanvas.menuOpen == 0) {
                        ChatCanvas.marqueeTicks++;
                        if (ChatCanvas.marqueeTicks > 3 && ChatCanvas.marqueeText.length() > 3) {
                            ChatCanvas.marqueeText = ChatCanvas.marqueeText.substring(3);
                            max99.canv.repaint();
                        }
                    }
                }
            }

            if (ChatCanvas.screenState == 5) {
                // Once the scrolled text is narrow enough, the full text and the scroll counter
                // are restored.
                if (ChatCanvas.font.stringWidth(ChatCanvas.marqueeText) + 17 < ChatCanvas.screenWidth / 2 + 20
                        && ChatCanvas.menuOpen == 0) {
                    ChatCanvas.marqueeTicks = 0;
                    ChatCanvas.marqueeText = ChatCanvas.marqueeFullText;
                    max99.canv.repaint();
                }
            }

            // A cursorPos of 0 means idle; it wraps to 1, not 0, so the animation keeps running.
            // With screenWidth 240 it steps 1, 11, ..., 211, then 221 wraps to 1.
            if (ChatCanvas.cursorPos != 0) {
                ChatCanvas.cursorPos = ChatCanvas.cursorPos + 10;
                if (ChatCanvas.cursorPos >= ChatCanvas.screenWidth - 28) {
                    ChatCanvas.cursorPos = 1;
                }
                max99.canv.repaint(13, ChatCanvas.screenHeight / 2 + 5, ChatCanvas.screenWidth - 26,
                        ChatCanvas.lineHeight);
            }

            if (ChatCore.connection.output != null) {
                // Exact equality, so this fires only on the single tick 120 ticks after
                // the last send.
                if (tickCount == SocketSession.lastSendTick + 120){
                    ChatCore.connection.send(TextCodec.ispc());
                }
            }

        } catch (Exception e) {
            return;
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ak");
        tickCount = 0;
    }

    public static void staticSuperCleaningRoutine() {
        tickCount = 0;
    }
}
