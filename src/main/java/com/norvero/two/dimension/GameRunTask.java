/*
 * A Runnable that, when run, calls the activity's exit-request handler.
 */
package com.norvero.two.dimension;

final class GameRunTask implements Runnable {
	final MainGame outer;

	GameRunTask(MainGame outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		MyActivity.instance.onExitRequested();
	}
}
