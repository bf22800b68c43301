// Stand-in for a point of the game's obfuscated engine `loon` (not in the tree): a rotation origin.
package loon.b.b;

public class g {
	public final float x, y;

	public g(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
