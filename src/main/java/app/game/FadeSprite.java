/*
 * Draws an image at a fixed position with an alpha that updateAlpha moves by alphaStep per call,
 * kept within 0 to 1. Draw passes that alpha to the graphics object before the image and 1.0 after
 * it.
 */
package app.game;

public final class FadeSprite {

	public FadeSprite(loon.b.c.d.v tex, Float x, Float y, Float aStart, Float aStep) {
		image = tex;
		this.x = x;
		this.y = y;
		alpha = aStart;
		alphaStep = aStep;
	}

	private loon.b.c.d.v image;

	private Float x;

	private Float y;

	private Float alpha;

	private Float alphaStep;

	public final Float getAlpha() {
		return alpha;
	}

	public final void draw(loon.b.c.d.i g) {
		g.a(alpha.floatValue());
		g.a(image, x.floatValue(), y.floatValue());
		g.a(1.0F);
	}

	public final void updateAlpha() {
		if (alphaStep.floatValue() != 0.0F) {
			// Example: 0.9 plus 0.2 gives 1.1, which is clamped to 1.0.
			alpha = alpha + alphaStep;
			if (alpha.floatValue() < 0.0F) {
				alpha = 0.0F;
			} else if (alpha.floatValue() > 1.0F) {
				alpha = 1.0F;
			}
		}
	}
}
