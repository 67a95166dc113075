// Stand-in for the game engine's graphics (org.loon.framework.android.game.b.a.a.a): draws on an
// android.graphics.Canvas. g() is the canvas; a(int) text size; a(true)/a(false) turn alpha on/off and
// a(float) sets it; a(image|bitmap, x, y) and the other a(...) draw images and text.
package org.loon.framework.android.game.b.a.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.loon.framework.android.game.b.a.b_2;
import org.loon.framework.android.game.b.a.g;

public class a {
	private final Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean alphaOn;
	private float alpha = 1.0f;

	public a(Canvas canvas) {
		this.canvas = canvas;
		paint.setTextSize(20);
	}

	/** The canvas drawn on. */
	public Canvas g() {
		return canvas;
	}

	/** Text size in pixels. */
	public void a(int size) {
		paint.setTextSize(size);
	}

	/** Alpha blending on (a(float) then applies) or off (fully opaque). */
	public void a(boolean on) {
		alphaOn = on;
	}

	/** Alpha 0..1, used while alpha blending is on. */
	public void a(float value) {
		alpha = Math.max(0f, Math.min(1f, value));
	}

	private Paint imagePaint() {
		paint.setColor(0xFF000000);
		paint.setAlpha(alphaOn ? (int) (alpha * 255) : 255);
		return paint;
	}

	public void a(g image, int x, int y) {
		a(image.c(), x, y);
	}

	public void a(Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x, y, imagePaint());
	}

	public void a(Bitmap bitmap, Rect src, Rect dst) {
		canvas.drawBitmap(bitmap, src, dst, imagePaint());
	}

	/** Draws the whole image scaled into the width x height rectangle at (x, y). */
	public void a(g image, int x, int y, int width, int height) {
		canvas.drawBitmap(image.c(), null, new Rect(x, y, x + width, y + height), imagePaint());
	}

	/**
	 * Draws the source span (srcLeft, 0)-(srcRight, srcBottom) of the image into the screen band
	 * (0, top)-(right, bottom).
	 */
	public void a(g image, int top, int right, int bottom, int srcLeft, int srcRight, int srcBottom) {
		canvas.drawBitmap(image.c(), new Rect(srcLeft, 0, srcRight, srcBottom), new Rect(0, top, right, bottom),
				imagePaint());
	}

	/** Text with its baseline at (x, y). */
	public void a(String text, int x, int y, b_2 colour) {
		paint.setColor(colour.d());
		paint.setAlpha(alphaOn ? (int) (alpha * 255) : 255);
		canvas.drawText(text, x, y, paint);
	}
}
