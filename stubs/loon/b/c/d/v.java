// Stand-in for the image type of the game's obfuscated engine `loon` (not in the tree):
// a Bitmap decoded from an asset file.
package loon.b.c.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import java.io.IOException;
import java.io.InputStream;
import loon.b.x;

public class v {
	/** Set by the game; the stand-in has no use for it. */
	public static boolean b;

	public final Bitmap bitmap;

	/** Loads "assets/name.png", i.e. the asset "name.png". */
	public v(String path) {
		String name = path.startsWith("assets/") ? path.substring(7) : path;
		try (InputStream in = x.l.getAssets().open(name)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("image " + path, e);
		}
		if (bitmap == null) throw new RuntimeException("image " + path + " does not decode");
	}

	private v(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int c() {
		return bitmap.getWidth();
	}

	public int d() {
		return bitmap.getHeight();
	}

	/** Disposes the image. */
	public void a() {
		bitmap.recycle();
	}

	/** A horizontally mirrored copy. */
	public v e() {
		Matrix m = new Matrix();
		m.setScale(-1, 1);
		return new v(Bitmap.createBitmap(bitmap, 0, 0, c(), d(), m, false));
	}

	/** The part at (x, 0) of size w x h. */
	public v a(int x, int w, int h) {
		return new v(Bitmap.createBitmap(bitmap, x, 0, w, h));
	}
}
