// Stand-in for a string helper of the game's obfuscated engine `loon` (not in the tree).
package loon.d;

public final class c {
	/** Replaces every occurrence of find in s by repl. */
	public static String a(String s, String find, String repl) {
		return s.replace(find, repl);
	}
}
