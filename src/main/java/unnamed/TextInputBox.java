/*
 * Wraps a TextBox around a CommandEvent, taking its starting text, size limit and constraints, and
 * adds Ok and Back commands. It records the ScreenManager's current screen when built. Either
 * command returns to that screen and hands the event to handleEvent, but only Ok first passes the
 * typed string to onTextEntered.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import calrarel.CalraRel;

public final class TextInputBox extends TextBox implements Listener
{
	private Component previousScreen;
	private CommandEvent listener;
	private Command okCommand;
	private Command backCommand;

	static {
		CalraRel.classLoaded("ae");
	}

	public TextInputBox(final CommandEvent listener) {
		super("", listener.text, listener.maxSize, listener.constraints);
		this.listener = listener;
		this.okCommand = new Command(Localizer.translate("Ok"), Command.OK, 1);
		this.backCommand = new Command(Localizer.translate("Back"), Command.BACK, 1);
		this.addCommand(this.okCommand);
		this.addCommand(this.backCommand);
		this.setCommandListener(this);
		this.previousScreen = ScreenManager.getInstance().current;
	}

	/**
	 * Does nothing; commands arrive through commandAction, since the constructor registers this
	 * box as its own listener.
	 */
	public final void handleCommand(final Command cmd, final Component sender) {}

	public final void commandAction(final Command c, final Displayable d) {
		// CalraRel may consume the command first.
		if (CalraRel.previewCommandAction(this, c, d)) return;

		if (c == this.okCommand) {
			this.listener.onTextEntered(this.getString());
		}
		final ScreenManager canv = ScreenManager.getInstance();
		canv.showScreen(this.previousScreen);
		// Runs on Back as well, after the earlier screen is shown again.
		canv.handleEvent(this.listener);
		if (this.previousScreen instanceof MenuList) {
			((MenuList)this.previousScreen).setSelection(-1, -1);
		}
		canv.repaint();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ae");
	}

	public static void staticSuperCleaningRoutine() {}
}
