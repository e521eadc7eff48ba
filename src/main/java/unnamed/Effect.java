package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * This is the base class for effects.
 *
 */
public abstract class Effect extends Component {

	static {
		CalraRel.classLoaded("bo");
	}
	
	/**
	 * Creates a new effect object associated with the specified target
	 * component.
	 * 
	 * @param target the component this effect works on
	 */
	public Effect(Component target) {
		this.target = target;
	}

	/**
	 * Leaves target unset.
	 */
	public Effect() {}
	
	/**
	 * Returns a boolean value telling whether this effect is still running.
	 * 
	 * @return true while this effect is still running, false once it is done.
	 */
	public abstract boolean isRunning();
	
	/**
	 * Executes a single step for this effect.
	 */
	public abstract boolean step();

	/**
	 * Draws the current frame; step only advances the state between paints.
	 */
	public abstract void paint(Graphics gc);

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bo");
	}

	public static void staticSuperCleaningRoutine() {}
	
}
