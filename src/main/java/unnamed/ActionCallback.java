package unnamed;

public interface ActionCallback {

    /**
     * Callback method
     */
    public void layout(Container caller);
}
