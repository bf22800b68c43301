// Stand-in for the colour type of the game's obfuscated engine `loon` (not in the tree):
// only the constants the game uses, in plain ARGB values fitting their roles.
package loon.b.c;

public final class c_2 {
	/** white */
	public static final c_2 w = new c_2(0xFFFFFFFF);
	/** black: shade fills and dark text */
	public static final c_2 C = new c_2(0xFF000000);
	/** yellow: hover highlight */
	public static final c_2 D = new c_2(0xFFFFFF80);
	/** grey: pressed */
	public static final c_2 G = new c_2(0xFF808080);
	/** red: hit flash */
	public static final c_2 B = new c_2(0xFFFF4040);
	/** light blue and orange: alternating tints */
	public static final c_2 I = new c_2(0xFF80C0FF);
	public static final c_2 e = new c_2(0xFFFFB040);
	/** text colours: yellow, green, orange-red */
	public static final c_2 y = new c_2(0xFFFFE040);
	public static final c_2 z = new c_2(0xFF40E040);
	public static final c_2 v = new c_2(0xFFFF6020);

	public final int argb;

	private c_2(int argb) {
		this.argb = argb;
	}
}
