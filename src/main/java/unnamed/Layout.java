/*
 * Places the children in a single row or column at their preferred sizes. The container takes
 * their summed extent and largest cross size unless it has a size of its own.
 */
package unnamed;

/**
 * Stacks the children across (0) or down (1), each at its preferred size.
 */
public final class Layout implements ActionCallback {
    private int axis;

    public Layout(int axis) {
        this.axis = axis;
    }

    public void layout(Container container) {
        int pos = 0;
        int max = 0;
        for (int i = 0; i < container.size(); i++) {
            Component child = container.get(i);
            // A nested container is laid out first, so its width and height are set before they
            // are read.
            if (child instanceof Container) {
                ((Container) child).layout.layout((Container) child);
            }
            int[] size = child.getPreferredSize();
            // A container with no set size returns null here; its minimum size is then the width
            // and height its own layout just produced.
            if (size == null) {
                size = child.getMinimumSize();
            }
            child.width = size[0];
            child.height = size[1];
            if (axis == 0) {
                child.moveTo(pos, 0);
                pos += size[0];
                max = Math.max(max, size[1]);
            } else {
                child.moveTo(0, pos);
                pos += size[1];
                max = Math.max(max, size[0]);
            }
        }
        // A set size overrides the measured one. Otherwise, down with children 30x10 and 50x20
        // gives 50x30.
        int[] size = container.getPreferredSize();
        if (size == null) {
            size = axis == 0 ? new int[] {pos, max} : new int[] {max, pos};
        }
        container.width = size[0];
        container.height = size[1];
    }
}
