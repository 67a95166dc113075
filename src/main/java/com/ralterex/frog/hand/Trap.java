package com.ralterex.frog.hand;

import android.graphics.Paint;

import com.ralterex.frog.FrogActivity;

import org.loon.framework.android.game.b.a.g;

/**
 * The direction pad of free mode, drawn with its top-left at (x, y). A touch on it gives the
 * LilyPad direction code of the nearest of its sixteen directions, seen from the pad's centre.
 */
public final class Trap {
	/** Clockwise angles from straight up, and the LilyPad.setDirection code for each. */
	private static final int[] ANGLES = { 0, 30, 45, 60, 90, 120, 135, 150, 180, 210, 225, 240, 270, 300, 315, 330 };
	private static final int[] CODES = { 2, 32, 3, 36, 6, 96, 9, 98, 8, 78, 7, 74, 4, 14, 1, 12 };

	private final int x;
	private final int y;
	private g image;
	private int width;
	private int height;
	private boolean pressed;
	private int touchX;
	private int touchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Trap(int x, int y) {
		this.x = x;
		this.y = y;
		image = FrogActivity.getResourceManager().loadImage("trap.png");
		width = image.d();
		height = image.e();
		paint.setColor(0xA0FFFFFF);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean contains(int px, int py) {
		return px > x && px < x + width && py > y && py < y + height;
	}

	/** dx, dy are measured from the pad's top-left corner. */
	public int getItemAt(int dx, int dy) {
		pressed = true;
		touchX = dx;
		touchY = dy;
		double angle = Math.toDegrees(Math.atan2(dx - width / 2, height / 2 - dy));
		if (angle < 0) {
			angle += 360;
		}
		int best = 0;
		double bestGap = 360;
		for (int i = 0; i < ANGLES.length; i++) {
			double gap = Math.abs(angle - ANGLES[i]);
			gap = Math.min(gap, 360 - gap);
			if (gap < bestGap) {
				bestGap = gap;
				best = i;
			}
		}
		return CODES[best];
	}

	public void onTouchUp() {
		pressed = false;
	}

	public void draw(org.loon.framework.android.game.b.a.a.a graphics) {
		graphics.a(image, x, y);
		if (pressed) {
			graphics.g().drawCircle(x + touchX, y + touchY, width / 8, paint);
		}
	}

	public void recycle() {
		if (image != null) {
			image.g();
			image = null;
		}
	}

	public void dispose() {
		recycle();
	}
}
