package calrarel.misc;

/**
 * Key callbacks by game code: one each for press, release and repeat.
 */
public interface PublicKeys {
	void __keyPressed(int gameCode);
	void __keyReleased(int gameCode);
	void __keyRepeated(int gameCode);
}
