// Stand-in for the key state of the game's obfuscated engine `loon` (not in the tree): the BACK latch.
package loon.b.d;

public final class f {
	/** Set by LGame when BACK is pressed. */
	public static boolean back;

	/** Whether BACK was pressed; true once per press. */
	public static boolean a() {
		boolean pressed = back;
		back = false;
		return pressed;
	}
}
