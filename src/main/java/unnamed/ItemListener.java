/*
 * Callback handed a direction value and the component involved in a change.
 */
package unnamed;

public interface ItemListener {

	public void itemChanged(int direction, final Component item);

}
