// Stand-in for the host activity of the game's obfuscated engine `loon` (not in the tree): shows the
// frame, runs the frame loop on the main looper, and hands touches and BACK to the one screen.
package loon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import loon.b.c.d.i;
import loon.b.c.j;
import loon.b.d.f;
import loon.b.d.k;
import loon.b.x;

public abstract class LGame extends Activity {
	private t setup;
	private Class<? extends j> screenClass;
	private j screen;
	private Bitmap frame;
	private i graphics;
	private View view;
	private boolean running;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// Next frame 1 ms on, so a looper that runs what is due now returns; the screen paces itself.
	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			step();
			handler.postDelayed(this, 1);
		}
	};

	/** On create: the game registers its setup and screen here. */
	public abstract void a();

	/** On resume. */
	public abstract void b();

	/** On pause. */
	public abstract void c();

	/** Registers the setup and the screen class, created with its public no-arg constructor. */
	public final void a(t setup, Class<? extends j> screen) {
		this.setup = setup;
		this.screenClass = screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.l = this;
		a();
		frame = Bitmap.createBitmap(setup.a, setup.b, Bitmap.Config.ARGB_8888);
		graphics = new i(frame);
		try {
			screen = screenClass.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		screen.c();
		view = new FrameView();
		setContentView(view);
		start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		b();
		start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		c();
		running = false;
		handler.removeCallbacks(loop);
	}

	private void start() {
		if (running) return;
		running = true;
		handler.postDelayed(loop, 1);
	}

	/** Runs one frame now: the screen draws into the frame Bitmap, which the view then shows. */
	public final void step() {
		frame.eraseColor(Color.BLACK);
		screen.a(graphics);
		view.invalidate();
	}

	/** The frame Bitmap (setup.a x setup.b). */
	public final Bitmap frameBitmap() {
		return frame;
	}

	/** Hands a touch at (x, y) in frame coordinates to the screen: MotionEvent ACTION_DOWN, _MOVE or _UP. */
	public final void touch(int action, float x, float y) {
		k touch = new k(x, y);
		if (action == MotionEvent.ACTION_DOWN) screen.a(touch);
		else if (action == MotionEvent.ACTION_MOVE) screen.b(touch);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) screen.c(touch);
	}

	/** BACK reaches the screen once per press and goes no further. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		if (event.getRepeatCount() == 0) {
			f.back = true;
			screen.b();
		}
		return true;
	}

	private final class FrameView extends View {
		FrameView() {
			super(LGame.this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (getWidth() == 0 || getHeight() == 0) return false;
			touch(e.getActionMasked(), e.getX() * setup.a / getWidth(), e.getY() * setup.b / getHeight());
			return true;
		}
	}
}
