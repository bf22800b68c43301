package app.game;

public final class DanmuItem {
	
	private int num;
	private loon.b.c.d.v texture;
	private int frames;
	private boolean bool;
	
	public DanmuItem(int index) {
		// Index 0 loads 10.png, index 1 loads 11.png, and so on.
		this.texture = new loon.b.c.d.v("assets/danmu/" + (index + 10) + ".png");
		this.frames = GameHelper.randomInt(150, 210);
	}

	public final void dispose() {
		this.texture.a();
		this.texture = null;
	}

	public final void renderItem(loon.b.c.d.i screen) {

		if (!this.bool) screen.a(this.texture, 0.0f, 0.0f);
	}

	public final void tick() {

		this.num++;
		if (!this.bool) {
			// The item shows for a random 150–210 ticks, then hides for good while num keeps
			// counting.
			if (this.num > this.frames) {
				this.bool = true;
				this.num = 0;
			}
		}
	}
}
