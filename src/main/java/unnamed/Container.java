package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A component that holds others, placed by its layout.
 */
public class Container extends Component {
    public Vector children = new Vector();
    public ActionCallback layout;

    public Container() {
        this(ContainerLayout.INSTANCE);
    }

    public Container(ActionCallback layout) {
        this.layout = layout;
    }

    public void add(Component c) {
        children.addElement(c);
        c.parent = this;
    }

    public Component get(int i) {
        return (Component) children.elementAt(i);
    }

    public int size() {
        return children.size();
    }

    public void setBounds(int width, int height) {
        setSize(width, height);
    }

    /** Grows the bounds by dx, dy. */
    public void growBy(int dx, int dy) {
        setSize(width + dx, height + dy);
    }

    /** Only a size that was set: otherwise the layout sizes the container from its children. */
    public int[] getPreferredSize() {
        return getSize();
    }

    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < children.size(); i++) {
            Component c = get(i);
            if (c.visible) {
                g.translate(c.x, c.y);
                c.paint(g);
                g.translate(-c.x, -c.y);
            }
        }
    }
}
