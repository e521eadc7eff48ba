/*
 * Shows one component at a time on a single full-screen canvas and routes keys to it. showScreen
 * lays out the component, picks its entry effect and default focus, and starts a thread that steps
 * the effect every 40 ms. paint draws the screen under an Alert, then the effect or the current
 * component, then the Back label. keyPressed and its kin pass each key to CalraRel's global
 * handlers, while __keyPressed holds this canvas's own handling. move walks focusable components
 * in tree order and scrolls the first MenuList found.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * The one full-screen Canvas of the toolkit. It shows one component (an Alert over the screen
 * it came over), gives the keys to the focused component and runs an effect when a screen comes
 * in. The right soft key gives a Back command to handler.
 */
public final class ScreenManager extends Canvas implements PublicKeys, Runnable {
    /**
     * Created on the first getInstance call and kept for the whole application.
     */
    private static ScreenManager instance;
    /**
     * One Styles object, shared by every caller of getStyles and by getFont.
     */
    private static Styles styles = new Styles();
    public Component current;
    public Component focused;
    public CommandHandler handler;
    private Component back;                         /* the screen under an Alert */
    /**
     * The effect the run thread steps; set by showScreen and cleared by run when it stops.
     */
    private Effect effect;

    private ScreenManager() {
        setFullScreenMode(true);
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public static Styles getStyles() {
        return styles;
    }

    public Font getFont(String name) {
        return styles.getFont(name);
    }

    /** Lays out and shows c: an Alert pans in over the screen shown, a new screen slides in. */
    public void showScreen(Component c) {
        Component prev = current;
        if (c instanceof Container) {
            ((Container) c).layout.layout((Container) c);
        }
        // Set after layout and before the component becomes current.
        c.ready = true;
        int w = getWidth();
        int h = getHeight();
        Effect e = null;
        if (c instanceof Alert) {
            // An Alert keeps the screen it covers in back, so paint draws that first and
            // removeScreen can return to it.
            back = prev;
            c.bgColor = 0xffffff;
            // The Alert is centred: on a 240×320 screen an alert 200 wide and 80 high lands at
            // (20, 120), and the PanEffect is built from (20, 320) and (20, 120).
            c.moveTo((w - c.width) / 2, (h - c.height) / 2);
            e = new PanEffect(c.x, h, c.x, c.y, c.width, c.height);
            e.target = c;
        } else if (prev != null && prev != c) {
            // Any other change of screen drops the screen under an Alert and slides from the old
            // screen to the new one.
            back = null;
            e = new SlideEffect(prev, c, 512 | 1);
        } else if (prev == null && c instanceof MenuList) {
            e = new MoveAnimation((MenuList) c, w / 3 * 3, 0, 0, 0);
        }
        current = c;
        // Focus is reset; the last CommandEvent marked isDefault in tree order takes it, otherwise
        // nothing is focused until a key moves it.
        focused = null;
        Vector v = new Vector();
        collect(c, v);
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof CommandEvent && ((CommandEvent) v.elementAt(i)).isDefault) {
                focused = (Component) v.elementAt(i);
            }
        }
        // Only screens with an effect start the animation thread; others are drawn by the repaint
        // below.
        if (e != null) {
            effect = e;
            new Thread(this).start();
        }
        repaint();
    }

    public void removeScreen(Component c) {
        c.setVisible(false);
        if (current == c) {
            // Removing the current screen returns to the screen saved under an Alert; after a
            // plain screen change back is null, so current becomes null.
            current = back;
            back = null;
        }
    }

    /** Back from a TextInputBox: the control keeps the focus and this canvas shows again. */
    public void handleEvent(CommandEvent event) {
        focused = event;
        max99.dsp.setCurrent(this);
    }

    /** Runs the effect until it is done. */
    public void run() {
        Effect e;
        // The loop stops when the effect ends or the field is cleared; a 40 ms sleep gives about
        // 25 steps a second.
        while ((e = effect) != null && e.isRunning()) {
            e.step();
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
            }
        }
        // Clearing the effect and repainting lets paint draw current again instead of the effect.
        effect = null;
        repaint();
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        if (back != null) {
            paintAt(g, back);
        }
        // Copied to a local, as the run thread may clear the field while paint runs.
        Effect e = effect;
        if (e != null) {
            paintAt(g, e);
        } else if (current != null) {
            paintAt(g, current);
        }
        g.setColor(0);
        g.setFont(getFont("font"));
        g.drawString(Localizer.translate("Back"), w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private static void paintAt(Graphics g, Component c) {
        // Each component is drawn in its own coordinates by translating to its x and y and back.
        if (c.visible) {
            g.translate(c.x, c.y);
            c.paint(g);
            g.translate(-c.x, -c.y);
        }
    }

    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    /** Right soft key: Back; joystick: focus and scroll; FIRE: selects the focused component. */
    public void __keyPressed(int keyCode) {
        // This key is handled before the null check, so Back reaches the handler even with no
        // screen shown; without a handler it does nothing.
        if (keyCode == -7) {
            if (handler != null) {
                handler.commandSelected(new MenuCommand(Localizer.translate("Back"), Command.BACK, 1), current);
            }
            return;
        }
        if (current == null) {
            return;
        }
        // Other keys are read as game actions: UP and LEFT move backwards, DOWN and RIGHT
        // forwards.
        int action = getGameAction(keyCode);
        if (action == FIRE) {
            if (focused != null) {
                focused.select();
            }
        } else if (action == UP || action == LEFT) {
            move(-1);
        } else if (action == DOWN || action == RIGHT) {
            move(1);
        }
        repaint();
    }

    public void __keyRepeated(int k) {}

    public void __keyReleased(int k) {}

    /**
     * Moves the focus to the next (dir 1) or previous (dir -1) focusable component. One that is
     * more than half a list away is scrolled towards instead.
     */
    private void move(int dir) {
        Vector v = new Vector();
        collect(current, v);
        MenuList list = findList(current);
        int n = v.size();
        // With no focus, forwards starts at the first component and backwards at the last; a
        // focused component no longer in the tree gives indexOf -1, so forwards gives 0 and
        // backwards -2.
        int i = focused == null ? (dir > 0 ? 0 : n - 1) : v.indexOf(focused) + dir;
        // Only a MenuList with wrap set turns the index round: with 5 components, -1 becomes 4 and
        // 5 becomes 0.
        if (list != null && list.wrap && n > 0) {
            i = (i + n) % n;
        }
        // Without wrap, an index past either end gives no next component.
        Component next = i >= 0 && i < n ? (Component) v.elementAt(i) : null;
        // With no MenuList on the screen the focus just moves, and stays put at either end.
        if (list == null) {
            focused = next != null ? next : focused;
            return;
        }
        // step is half the list height; rel is next's top relative to the list's top, both found
        // by summing y up the parent chain.
        int step = list.height / 2;
        int rel = next == null ? 0 : absY(next) - absY(list);
        // Focus moves if next lies outside the list, or overlaps the band from half a list above
        // to half a list below it: with height 100 and step 50, a component 20 high at rel 130
        // qualifies (130 < 150), at rel 160 it does not.
        if (next != null && (!inside(next, list) || rel < list.height + step && rel + next.height > -step)) {
            focused = next;
            if (inside(next, list)) {
                // Scrolls just enough to show next: rel 130, height 20 in a list 100 high gives
                // max(-130, min(0, -50)) = -50, so next ends at the list's bottom; a component
                // already in view gives 0.
                list.setPosition(list.getX(), list.getY() + Math.max(-rel, Math.min(0, list.height - rel - next.height)));
            }
        } else {
            // With nothing near enough to focus, the list scrolls half its height in the key's
            // direction, and setPosition keeps it within its range.
            list.setPosition(list.getX(), list.getY() - dir * step);
        }
    }

    private static void collect(Component c, Vector v) {
        // Components are collected depth first, parent before children; one counts if it is
        // focusable or has a command.
        if (c.focusable || c.command != null) {
            v.addElement(c);
        }
        if (c instanceof Container) {
            for (int i = 0; i < ((Container) c).size(); i++) {
                collect(((Container) c).get(i), v);
            }
        }
    }

    private static MenuList findList(Component c) {
        // Returns the first MenuList in the same depth-first order, or null.
        if (c instanceof MenuList) {
            return (MenuList) c;
        }
        if (c instanceof Container) {
            for (int i = 0; i < ((Container) c).size(); i++) {
                MenuList list = findList(((Container) c).get(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static int absY(Component c) {
        int y = 0;
        for (; c != null; c = c.parent) {
            y += c.y;
        }
        return y;
    }

    private static boolean inside(Component c, Component list) {
        for (; c != null; c = c.parent) {
            if (c == list) {
                return true;
            }
        }
        return false;
    }
}
