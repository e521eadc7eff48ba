package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The base of everything the ScreenManager shows: a box at x, y inside its container that
 * measures itself and paints itself at its own origin.
 */
public class Component {
    public int x;
    public int y;
    public int width;
    public int height;
    public Font font = Font.getDefaultFont();
    public int textColor = 0;
    public int bgColor = 0xff000000;                /* 0xff000000 is transparent, as in HtmlNode */
    public int alignFlags;
    public int anchor;
    public boolean hasLink;
    public String ownerId;
    public boolean focusable;
    public boolean ready;                           /* laid out and ready to paint */
    public boolean visible = true;
    public Component target;                        /* the component an effect works on */
    public Container parent;
    public MenuCommand command;
    public CommandHandler eventHandler;
    public Listener listener;
    public Command source;
    private int[] size;

    public void setCommand(MenuCommand command) {
        this.command = command;
    }

    public void setEventHandler(CommandHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Sets the size this component asks for, and its current width and height. */
    public void setSize(int width, int height) {
        size = new int[] {width, height};
        this.width = width;
        this.height = height;
    }

    /** The size set by setSize or measure, or null. */
    public int[] getSize() {
        return size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The size the content needs. */
    public int[] computeSize() {
        return new int[] {width, height};
    }

    public int[] getPreferredSize() {
        return size != null ? size : computeSize();
    }

    public int[] getMinimumSize() {
        return computeSize();
    }

    public void measure() {
        int[] s = computeSize();
        setSize(s[0], s[1]);
    }

    public void moveBy(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** FIRE on this component: its command goes to its event handler. */
    public void select() {
        if (command != null && eventHandler != null) {
            eventHandler.commandSelected(command, this);
        }
    }

    public void paint(Graphics g) {
        if (bgColor != 0xff000000) {
            g.setColor(bgColor);
            g.fillRect(0, 0, width, height);
        }
    }
}
