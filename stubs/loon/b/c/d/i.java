// Stand-in for the graphics object of the game's obfuscated engine `loon` (not in the tree):
// draws through android.graphics.Canvas onto the frame Bitmap; one object is kept across frames.
package loon.b.c.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import loon.b.b.a_2;
import loon.b.b.g;
import loon.b.c.c_2;
import loon.b.c.h;

public class i {
	private static final int WHITE = 0xFFFFFFFF;
	private static final float FONT_SIZE = 20;
	private final Canvas canvas;
	private final Rect clip;
	private final Matrix transform = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int alpha = 255;
	private int colour = WHITE;
	private c_2 tint;

	public i(Bitmap frame) {
		canvas = new Canvas(frame);
		clip = new Rect(0, 0, frame.getWidth(), frame.getHeight());
		paint.setTextSize(FONT_SIZE);
	}

	/** Clip to a rectangle of the frame. */
	public void a(int x, int y, int w, int h) {
		clip.set(x, y, x + w, y + h);
	}

	/** Alpha 0-255 for what follows. */
	public void b(int alpha) {
		this.alpha = alpha;
	}

	/** Alpha 0-1 for what follows. */
	public void a(float alpha) {
		this.alpha = Math.round(alpha * 255);
	}

	/** Blend mode: the modes the game sets (1, 8) both draw as plain alpha blending. */
	public void a(int mode) {
	}

	/** Colour of fills and text. */
	public void c(c_2 colour) {
		this.colour = colour.argb;
	}

	/** Tint of images. */
	public void b(c_2 tint) {
		this.tint = tint;
	}

	/** Resets colour and tint. */
	public void h() {
		colour = WHITE;
		tint = null;
	}

	public void a(h font) {
		paint.setTextSize(font.size);
	}

	/** Resets the font. */
	public void s() {
		paint.setTextSize(FONT_SIZE);
	}

	/** Called by the game once; what it did is unknown, so it does nothing here. */
	public void j() {
	}

	/** Transform for what follows. */
	public void a(a_2 t) {
		transform.set(t.m);
	}

	/** Fills a rectangle. */
	public void b(float x, float y, float w, float h) {
		begin(colour);
		canvas.drawRect(x, y, x + w, y + h, paint);
		canvas.restore();
	}

	/** Fills the pie from angle from to angle to (degrees, clockwise, 0 at three o'clock). */
	public void a(float x, float y, float w, float h, float from, float to) {
		begin(colour);
		canvas.drawArc(x, y, x + w, y + h, from, to - from, true, paint);
		canvas.restore();
	}

	public void a(String s, float x, float y) {
		a(s, x, y, null);
	}

	/** Text with its baseline at y. */
	public void a(String s, float x, float y, c_2 colour) {
		begin(colour == null ? this.colour : colour.argb);
		canvas.drawText(s, x, y, paint);
		canvas.restore();
	}

	public void a(v img, float x, float y) {
		image(img, x, y, img.c(), img.d(), null, null, 0, null, null);
	}

	public void a(v img, float x, float y, c_2 tint) {
		image(img, x, y, img.c(), img.d(), null, tint, 0, null, null);
	}

	public void a(v img, float x, float y, k flip) {
		image(img, x, y, img.c(), img.d(), null, null, 0, null, flip);
	}

	/** Rotated by deg degrees about its centre. */
	public void a(v img, float x, float y, float deg) {
		image(img, x, y, img.c(), img.d(), null, null, deg, null, null);
	}

	/** Rotated by deg degrees about origin, relative to (x, y). */
	public void a(v img, float x, float y, float deg, g origin) {
		image(img, x, y, img.c(), img.d(), null, null, deg, origin, null);
	}

	public void a(v img, float x, float y, float w, float h) {
		image(img, x, y, w, h, null, null, 0, null, null);
	}

	public void a(v img, float x, float y, float w, float h, c_2 tint) {
		image(img, x, y, w, h, null, tint, 0, null, null);
	}

	/** The part (sx, sy, sw, sh) of img drawn into (dx, dy, dw, dh). */
	public void a(v img, float dx, float dy, float dw, float dh, float sx, float sy, float sw, float sh) {
		Rect src = new Rect((int) sx, (int) sy, (int) (sx + sw), (int) (sy + sh));
		image(img, dx, dy, dw, dh, src, null, 0, null, null);
	}

	/** Scaled about (x, y), then rotated about origin (relative to (x, y)) or else about its centre. */
	public void a(v img, float x, float y, c_2 tint, float deg, g origin, float scale, k flip) {
		image(img, x, y, img.c() * scale, img.d() * scale, null, tint, deg, origin, flip);
	}

	private void image(v img, float x, float y, float w, float h, Rect src, c_2 tint, float deg, g origin, k flip) {
		if (img.bitmap.isRecycled()) return;
		if (tint == null) tint = this.tint;
		begin(tint == null ? WHITE : tint.argb);
		if (tint != null) paint.setColorFilter(new LightingColorFilter(tint.argb & 0xFFFFFF, 0));
		if (deg != 0) canvas.rotate(deg, x + (origin == null ? w / 2 : origin.x), y + (origin == null ? h / 2 : origin.y));
		if (flip == k.TRANS_MIRROR) canvas.scale(-1, 1, x + w / 2, y + h / 2);
		else if (flip == k.TRANS_FILP) canvas.scale(1, -1, x + w / 2, y + h / 2);
		canvas.drawBitmap(img.bitmap, src, new RectF(x, y, x + w, y + h), paint);
		paint.setColorFilter(null);
		canvas.restore();
	}

	/** Saves the canvas, applies clip and transform, and sets the paint to argb under the current alpha. */
	private void begin(int argb) {
		canvas.save();
		canvas.clipRect(clip);
		canvas.concat(transform);
		paint.setColor(argb);
		paint.setAlpha(Math.max(0, Math.min(255, alpha)) * (argb >>> 24) / 255);
	}
}
