/*
 * Floating "+digits" score label. The first constructor loads static images shared by all popups:
 * a digit strip cut into ten frames, and an add sign. It also lays out rectangles for the sign and
 * three digit slots. Every construction makes a new shared bitmap that replaces the previous one.
 * update() drifts the popup by speed per second and fades it over roughly one second, then turns
 * it inactive. draw() renders only while it is active. releaseResources() clears the statics so
 * that the next constructor reloads them.
 */
package com.ralterex.frog;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.loon.framework.android.game.b.a.a.a;
import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.d.a_2;

/**
 * Score popup
 */
public final class ScorePopup {

	/**
	 * Static, so loading happens once per load cycle rather than once per popup.
	 */
	private static boolean needsLoad = true;

	private int tick = 0;
	private float alpha = 1.0f;
	private int frame = 0;
	private double x;
	private double y;
	private double speed;
	private static g[] digitImages;
	private static g addImage;
	private static Bitmap popupBitmap;
	private static Rect addRect, digitRect1, digitRect2, digitRect3;
	private static Rect addBounds, digitBounds;
	private boolean active = false;

	private float elapsed;

	public ScorePopup() {
		if (needsLoad) {
			g scoresImage = FrogActivity.getResourceManager().loadImageSnapped("scores.png", 10);
			// Splits the strip into ten equal frames, so a 200-wide strip gives frames 20 pixels
			// wide.
			digitImages = a_2.a(scoresImage, scoresImage.d() / 10, scoresImage.e());
			scoresImage.g();

			addImage = FrogActivity.getResourceManager().loadImage("add.png");

			// Slots sit left to right. With a 16-wide sign and 12-wide digits their right edges
			// are 16, 28, 40 and 52, which matches the bitmap width of 16+3*12.
			addRect = new Rect(0, 0, addImage.d(), digitImages[0].e());
			digitRect1 = new Rect(addRect.right, 0, addRect.right + digitImages[0].d(), digitImages[0].e());
			digitRect2 = new Rect(digitRect1.right, 0, digitRect1.right + digitImages[0].d(), digitImages[0].e());
			digitRect3 = new Rect(digitRect2.right, 0, digitRect2.right + digitImages[0].d(), digitImages[0].e());
			addBounds = new Rect(0, 0, addImage.d(), addImage.e());
			digitBounds = new Rect(0, 0, digitImages[0].d(), digitImages[0].e());

			needsLoad = false;
		}

		// Runs on every construction: wide enough for the add sign plus three digits, as tall as
		// one digit. The one it replaces is recycled.
		if (popupBitmap != null) {
			popupBitmap.recycle();
		}
		popupBitmap = Bitmap.createBitmap(addImage.d() + 3 * digitImages[0].d(), digitImages[0].e(), addImage.a());
	}

	public static void releaseResources() {
		if (digitImages != null) {
			for (g image : digitImages) {
				image.g();
			}

			digitImages = null;
		}

		if (addImage != null) {
			addImage.g();
			addImage = null;
		}

		if (popupBitmap != null) {
			popupBitmap.recycle();
			popupBitmap = null;
		}

		// The null checks let repeated calls pass. Resetting the flag makes the next constructor
		// reload everything.
		needsLoad = true;
	}

	public static void reserve() {
	}

	public final boolean isActive() {
		return active;
	}

	public final void update(long elapsedMillis) {
		// speed is per second, so speed 50 over 40 ms moves y by 2.0.
		y = y + speed * elapsedMillis / 1000;
		elapsed = (float) (0.001 * elapsedMillis);
		// Alpha falls by 0.001 per millisecond, so a full fade from 1 takes about 1000 ms.
		alpha = alpha - elapsed;

		if (alpha < 0) {
			// Alpha is reset to 1 so the popup starts opaque the next time it is used.
			alpha = 1;
			active = false;
		}
	}

	public final void draw(a graphics) {
		if (active) {
			graphics.a(true);
			graphics.a(alpha);
			graphics.a(popupBitmap, (int) x, (int) y);
			// These calls undo the true and alpha calls in reverse order.
			graphics.a(1.0f);
			graphics.a(false);
		}
	}
}
