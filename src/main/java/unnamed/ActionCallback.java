package unnamed;

public interface ActionCallback {

    /**
     * Places and sizes the children of container, then sizes container.
     */
    public void layout(Container container);
}
