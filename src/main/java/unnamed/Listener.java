package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Gets the command of a selected button, and MIDP's commands as a CommandListener.
 */
public interface Listener extends CommandListener {

    public void handleCommand(Command cmd, Component source);
}
