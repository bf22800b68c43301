// Stand-in for the touch event of the game's obfuscated engine `loon` (not in the tree):
// a point in logical frame coordinates.
package loon.b.d;

public class k {
	private final float x, y;

	public k(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float f() {
		return x;
	}

	public float g() {
		return y;
	}
}
