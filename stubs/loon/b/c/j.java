// Stand-in for the screen base of the game's obfuscated engine `loon` (not in the tree):
// LGame creates the one registered screen and calls these.
package loon.b.c;

import loon.b.c.d.i;
import loon.b.d.k;
import loon.b.d.o;

public abstract class j {
	/** Called once a frame with the frame's graphics. */
	public abstract void a(i g);

	/** Touch down. */
	public abstract void a(k touch);

	/** Touch move. */
	public abstract void b(k touch);

	/** Touch up. */
	public abstract void c(k touch);

	/** Key hook: called when BACK is pressed. */
	public abstract void b();

	/** Asked once when the screen is installed. */
	public abstract o c();
}
