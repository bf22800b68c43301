// Stand-in for a type of the game's obfuscated engine `loon` (not in the tree) that a screen hands the
// engine when it is installed; only the type is used.
package loon.b.d;

public class o {
	public static o a() {
		return new o();
	}
}
