// Stand-in for the game engine's colour constants (org.loon.framework.android.game.b.a.b_2).
// The code uses a (text on the white loading screen), h (labels over the pond) and e (their outline);
// d() is the ARGB value.
package org.loon.framework.android.game.b.a;

public class b_2 {
	public static final b_2 a = new b_2(0xFF000000);
	public static final b_2 e = new b_2(0xFF000000);
	public static final b_2 h = new b_2(0xFFFFFFFF);

	private final int argb;

	public b_2(int argb) {
		this.argb = argb;
	}

	public int d() {
		return argb;
	}
}
