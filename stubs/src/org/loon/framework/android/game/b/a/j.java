// Stand-in for the game engine's touch event (org.loon.framework.android.game.b.a.j):
// a() x, b() y, c() the MotionEvent action (MotionEvent.ACTION_DOWN/MOVE/UP).
package org.loon.framework.android.game.b.a;

public class j {
	private final int action;
	private final float x;
	private final float y;

	public j(int action, float x, float y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public float a() {
		return x;
	}

	public float b() {
		return y;
	}

	public int c() {
		return action;
	}
}
