/*
 * Drives the image through one Matrix under ScaleType.MATRIX. The scale detector multiplies it
 * around the pinch focus, one-finger moves translate it, and fitToFrame or applyMatrix replace it.
 * setImageLoaded fits at once when the view has a size; otherwise it sets fitPending, so
 * onSizeChanged does the first fit once layout gives one.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user moves with one finger and zooms with two, between minScale and maxScale.
 */
public class YoMoveImage extends ImageView {
	public float minScale = 0.5f;
	public float maxScale = 4f;
	/** The image has been fitted to the view once. */
	public boolean initialized;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private boolean fitPending;

	public YoMoveImage(Context context) {
		this(context, null);
	}

	public YoMoveImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float[] v = new float[9];
				matrix.getValues(v);
				// Clamps the resulting scale, not the factor: at scale 3.5 with maxScale 4, a
				// factor of 1.5 gives target 4, so f = 4 / 3.5 ≈ 1.14. MSCALE_X equals the scale
				// only while the matrix has no rotation or skew.
				float target = Math.max(minScale, Math.min(maxScale, v[Matrix.MSCALE_X] * d.getScaleFactor()));
				float f = target / v[Matrix.MSCALE_X];
				matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** Scales the image to cover (cover true) or fit in a frame of the given size, centred in the view. */
	public void fitToFrame(boolean cover, int frameWidth, int frameHeight) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float sx = (float) frameWidth / d.getIntrinsicWidth();
		float sy = (float) frameHeight / d.getIntrinsicHeight();
		// Cover takes the larger ratio so the frame is filled and the overflow is cut off: a
		// 200x100 image in a 100x100 frame gives sx 0.5 and sy 1, so cover uses 1 and fit uses
		// 0.5.
		float s = cover ? Math.max(sx, sy) : Math.min(sx, sy);
		// Before layout the view's size is 0, so the frame size is used for centring.
		int w = getWidth() > 0 ? getWidth() : frameWidth;
		int h = getHeight() > 0 ? getHeight() : frameHeight;
		matrix.reset();
		matrix.postScale(s, s);
		matrix.postTranslate((w - d.getIntrinsicWidth() * s) / 2, (h - d.getIntrinsicHeight() * s) / 2);
		setImageMatrix(matrix);
		initialized = true;
	}

	public void applyMatrix(Matrix m) {
		matrix.set(m);
		setImageMatrix(matrix);
		invalidate();
	}

	/** A newly loaded image is fitted into the view the first time. */
	public void setImageLoaded(boolean loaded) {
		if (loaded && !initialized) {
			if (getWidth() > 0 && getHeight() > 0) {
				fitToFrame(false, getWidth(), getHeight());
			} else {
				fitPending = true;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fitPending && !initialized && w > 0 && h > 0) {
			fitPending = false;
			fitToFrame(false, w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// During a pinch, or with two fingers down, the image is not dragged, but lastX and
			// lastY still follow so the next drag does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the other of the first two pointers becomes the drag origin:
			// index 1 if index 0 lifted, otherwise index 0.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		}
		super.onTouchEvent(event);
		return true;
	}
}
