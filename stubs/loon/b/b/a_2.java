// Stand-in for the 2D affine transform of the game's obfuscated engine `loon` (not in the tree).
package loon.b.b;

import android.graphics.Matrix;

public class a_2 {
	public final Matrix m = new Matrix();

	/** Sets a rotation of deg degrees. */
	public void a(float deg) {
		m.setRotate(deg);
	}

	/** Sets a translation. */
	public void a(float tx, float ty) {
		m.setTranslate(tx, ty);
	}

	/** Sets a scale. */
	public void b(float sx, float sy) {
		m.setScale(sx, sy);
	}

	/** Applies other after this transform. */
	public void a(a_2 other) {
		m.postConcat(other.m);
	}
}
