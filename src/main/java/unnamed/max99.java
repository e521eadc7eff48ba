/*
 * MIDlet entry point that builds the chat canvas when constructed and shows it from startApp. Its
 * static fields hold the display, the current screen and the canvas, which other classes use to
 * switch back to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import calrarel.CalraRel;

public class max99 extends MIDlet {
    public static Display dsp;
    public static Displayable curr;
    public static ChatCanvas canv;

    static {
        CalraRel.classLoaded("max99");
    }

    public max99() {
        canv = new ChatCanvas(this);
        curr = canv;
    }

    public void startApp() {
        // dsp stays null until startApp runs, so screen switches made through it elsewhere depend
        // on this call having happened.
        dsp = Display.getDisplay(this);
        dsp.setCurrent(canv);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("max99");
    }

    public static void staticSuperCleaningRoutine() {
        dsp = null;
        curr = null;
        canv = null;
    }
}
