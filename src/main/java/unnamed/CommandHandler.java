package unnamed;

/**
 * What a link or form control calls when it is selected.
 */
public interface CommandHandler {

    public void commandSelected(MenuCommand command, Component source);
}
