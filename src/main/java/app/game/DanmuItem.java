package app.game;

public final class DanmuItem {
	
	private int ticks;
	private loon.b.c.d.v texture;
	private int frames;
	private boolean hidden;
	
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

		if (!this.hidden) screen.a(this.texture, 0.0f, 0.0f);
	}

	public final void tick() {

		this.ticks++;
		if (!this.hidden) {
			// The item shows for a random 150–210 ticks, then hides for good while ticks keeps
			// counting.
			if (this.ticks > this.frames) {
				this.hidden = true;
				this.ticks = 0;
			}
		}
	}
}
