package com.ralterex.frog;

import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.j;

/**
 * A button on the top bar at x: shows the down image while pressed, and a release on it after a
 * press on it is a click.
 */
public final class TouchButton {
	private final int x;
	private final int y = 0;
	private final g upImage;
	private final g downImage;
	private boolean down;

	public TouchButton(int x, String upName, String downName) {
		this.x = x;
		upImage = FrogActivity.getResourceManager().loadImage(upName);
		downImage = FrogActivity.getResourceManager().loadImage(downName);
	}

	private boolean contains(j e) {
		return e.a() > x && e.a() < x + upImage.d() && e.b() > y && e.b() < y + upImage.e();
	}

	public boolean press(j e) {
		down = contains(e);
		return down;
	}

	/** The finger moved: the button stays down only while the finger is on it. */
	public void hold(j e) {
		if (down) {
			down = contains(e);
		}
	}

	public boolean click(j e) {
		down = down && contains(e);
		return down;
	}

	public void reset() {
		down = false;
	}

	public void draw(org.loon.framework.android.game.b.a.a.a graphics) {
		graphics.a(down ? downImage : upImage, x, y);
	}
}
