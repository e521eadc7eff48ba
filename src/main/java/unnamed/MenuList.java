package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one container inside its own bounds and scrolls it: the position is the place of
 * that container inside the list.
 */
public class MenuList extends Container {
    public boolean wrap;                            /* focus moves on from the last item to the first */

    /** mode and flag are taken from the callers; the list scrolls down in every case. */
    public MenuList(Container content, int mode, boolean flag) {
        add(content);
    }

    /** Moves the container; it scrolls down no further than its end. */
    public void setPosition(int x, int y) {
        Component content = get(0);
        content.x = x;
        content.y = Math.max(Math.min(0, height - content.height), Math.min(0, y));
    }

    public int getX() {
        return get(0).x;
    }

    public int getY() {
        return get(0).y;
    }

    /** Shows the content from the given pixel row and column; -1 keeps the present one. */
    public void setSelection(int row, int column) {
        setPosition(column < 0 ? getX() : -column, row < 0 ? getY() : -row);
    }

    public void paint(Graphics g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(0, 0, width, height);
        super.paint(g);
        g.setClip(cx, cy, cw, ch);
    }
}
