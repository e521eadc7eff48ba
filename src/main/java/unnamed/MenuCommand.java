/*
 * Extends the LCDUI Command with a name, a FormRequest listener and menu state flags; the
 * single-string constructor builds a menu header command that starts expanded.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import calrarel.CalraRel;

public final class MenuCommand extends Command {
	public String name;
	public FormRequest listener;	//lyssnare
	
	public String title = null;
	public boolean visible = false; //om denna menyn är öppen eller ej
	public boolean enabled = true; //om kommandot är aktiverat eller ej
	/**
	 * Separate from the priority passed to the Command constructor; it starts at 5 whatever value
	 * was passed there.
	 */
	public int priority = 5; //prioritet
	public boolean expanded = false;

	static {
		CalraRel.classLoaded("bq");
	}
	
	public MenuCommand(String label, int type, int priority) {
		super(label, type, priority);
	}
	
	public MenuCommand(String label, int type, int priority, String name) {
		super(label, type, priority);
		this.name = name;
	}
	
	public MenuCommand(String label, int type, int priority, String name, FormRequest listener) {
		super(label, type, priority);
		this.name = name;
		this.listener = listener;
	}
	
	/**
	 * Label, type and priority are fixed to Menu, OK and 1; only the title varies.
	 */
	public MenuCommand(String title) {
		super("Menu", Command.OK, 1);
		this.title = title;
		this.expanded = true;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bq");
	}

	public static void staticSuperCleaningRoutine() {}
}
