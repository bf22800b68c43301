// Stand-in for the font type of the game's obfuscated engine `loon` (not in the tree): a text size.
package loon.b.c;

public final class h {
	public final int size;

	private h(int size) {
		this.size = size;
	}

	public static h a(int size) {
		return new h(size);
	}
}
