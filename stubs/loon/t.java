// Stand-in for the setup object of the game's obfuscated engine `loon` (not in the tree):
// frame width a and height b in logical pixels; g is set by the game, its meaning is unknown.
package loon;

public class t {
	public int a;
	public int b;
	public boolean g;
}
