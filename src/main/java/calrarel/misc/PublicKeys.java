package calrarel.misc;

/**
 * Key callbacks by key code: one each for press, release and repeat.
 */
public interface PublicKeys {
	void __keyPressed(int keyCode);
	void __keyReleased(int keyCode);
	void __keyRepeated(int keyCode);
}
