/*
 * The contract for a screen: MainGame calls init once, update and draw from its frame loop, the
 * touch methods on input, and destroy before switching away.
 */
package com.norvero.two.dimension;

import loon.b.c.d.i;

public abstract class GameScene {
	public abstract void init();

	public abstract void onTouchDown(int x, int y);

	public abstract void draw(i graphics);

	public abstract void destroy();

	public abstract void onTouchUp(int x, int y);

	public abstract void update();

	public abstract void onTouchMove(int x, int y);
}
