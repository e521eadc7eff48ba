package unnamed;

import calrarel.CalraRel;

public final class ContainerLayout implements ActionCallback {

	public static ContainerLayout INSTANCE;

	static {
		CalraRel.classLoaded("n");
		INSTANCE = new ContainerLayout();
	}

	/**
	 * Sizes every child from its preferred (or minimum) size and sizes the
	 * container to cover them, unless it has a preferred size of its own.
	 */
	public final void layout(Container container) {

		int maxW = 0;
		int maxH = 0;
		Component child;

		// Nested containers are laid out first, depth-first, before this child's own size is read.
		for (int i = 0; i < container.children.size(); ++i) {
			child = (Component) container.children.elementAt(i);
			if (child instanceof Container) {
				Container childContainer = (Container) child;
				childContainer.layout.layout(childContainer);
			}

			int[] size = child.getPreferredSize();
			if (size == null) {
				size = child.getMinimumSize();
			}

			// A child with neither a preferred nor a minimum size keeps its old width and height
			// and does not grow the container.
			if (size != null) {
				child.width = size[0];
				child.height = size[1];

				// The extent includes the child's position. For example, x 10 with width 30
				// reaches 40.
				int childRight = child.x + child.width;
				int childBottom = child.y + child.height;

				if (childRight > maxW) {
					maxW = childRight;
				}

				if (childBottom > maxH) {
					maxH = childBottom;
				}
			}

		}

		int[] size = container.getPreferredSize();
		if (size == null) {
			// With no preferred size, the container takes the larger of its minimum and its
			// children's extent; with no minimum size either, it takes the children's extent.
			int[] minSize = container.getMinimumSize();
			container.width = minSize != null && minSize[0] > maxW ? minSize[0] : maxW;
			container.height = minSize != null && minSize[1] > maxH ? minSize[1] : maxH;
		} else {
			container.width = size[0];
			container.height = size[1];
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("n");
		INSTANCE = new ContainerLayout();
	}

	public static void staticSuperCleaningRoutine() {
	}

}
