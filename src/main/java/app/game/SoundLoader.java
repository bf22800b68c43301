/*
 * Calls loadSound on GameState.soundPlayer once for each file in a fixed list, passing a second
 * argument of 1 for the two boss files and 0 for every other file. The order is fixed, and the
 * shown code does nothing beyond these calls.
 */
package app.game;

/**
 * 音效缓存
 */
public final class SoundLoader {

	/**
	 * 缓存音乐
	 */
	public static void playAll() {
		// Seven numbered files, since the name uses i + 1: numbers 1 through 7.
		for (int i = 0; i < 7; i++) {
			GameState.soundPlayer.loadSound("gamesuiji (" + (i + 1) + ").ogg", 0);
		}
		GameState.soundPlayer.loadSound("boss1hit.mp3", 1);

		GameState.soundPlayer.loadSound("mynpc1hit.ogg", 0);
		GameState.soundPlayer.loadSound("mynpc3hit.ogg", 0);
		GameState.soundPlayer.loadSound("mynpc5and9die.ogg", 0);
		GameState.soundPlayer.loadSound("mynpc5and9hit.ogg", 0);
		GameState.soundPlayer.loadSound("mynpc11hit.ogg", 0);

		GameState.soundPlayer.loadSound("dinpc1beihit.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc1hit.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc1die.ogg", 0);

		GameState.soundPlayer.loadSound("dinpc2deyi.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc2beihit.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc2die.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc2hit.ogg", 0);

		GameState.soundPlayer.loadSound("dinpc3hit.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc3die.ogg", 0);

		GameState.soundPlayer.loadSound("dinpc4deyi.ogg", 0);
		GameState.soundPlayer.loadSound("dinpc4die.ogg", 0);
		GameState.soundPlayer.loadSound("boss3hit.ogg", 1);
	}
}
