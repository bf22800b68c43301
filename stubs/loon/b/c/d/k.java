// Stand-in for the image flip modes of the game's obfuscated engine `loon` (not in the tree).
package loon.b.c.d;

public enum k {
	TRANS_NONE, TRANS_MIRROR, TRANS_FILP
}
