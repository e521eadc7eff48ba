package unnamed;

public interface ActionCallback {

    /**
     * Callback method
     */
    public void execute(Container caller);
}
