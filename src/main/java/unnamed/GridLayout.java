/*
 * Sizes every child to one equal cell and places the children row by row. Columns and rows must be
 * non-zero, or the division and remainder throw ArithmeticException.
 */
package unnamed;

/**
 * Places the children in rows and columns of equal cells, filled row by row.
 */
public final class GridLayout implements ActionCallback {
    private int rows;
    private int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void layout(Container container) {
        int[] size = container.getPreferredSize();
        int cellWidth = 0;
        int cellHeight = 0;
        // For example, a 2-row, 3-column grid whose largest child is 40x20 becomes 120x40.
        if (size == null) {
            // Without a size of its own, each cell takes the largest child.
            for (int i = 0; i < container.size(); i++) {
                int[] s = container.get(i).getPreferredSize();
                cellWidth = Math.max(cellWidth, s[0]);
                cellHeight = Math.max(cellHeight, s[1]);
            }
            size = new int[] {cellWidth * columns, cellHeight * rows};
        } else {
            // With a set size of 100x50 and 3 columns by 2 rows, cells are 33x25 and the leftover
            // pixel column stays empty.
            cellWidth = size[0] / columns;
            cellHeight = size[1] / rows;
        }
        for (int i = 0; i < container.size(); i++) {
            Component child = container.get(i);
            // Child 4 with 3 columns lands in column 1, row 1. Children past rows times columns go
            // below the grid's height.
            child.moveTo(i % columns * cellWidth, i / columns * cellHeight);
            child.width = cellWidth;
            child.height = cellHeight;
            // A nested container is laid out after its cell size is given to it.
            if (child instanceof Container) {
                ((Container) child).layout.layout((Container) child);
            }
        }
        container.width = size[0];
        container.height = size[1];
    }
}
