// Stand-in for the game engine's image type (org.loon.framework.android.game.b.a.g): a Bitmap holder.
// Written from its callers in com.ralterex: c() bitmap, d() width, e() height, a() pixel format, g() release,
// a(w, h) scaled copy.
package org.loon.framework.android.game.b.a;

import android.graphics.Bitmap;

public class g {
	private Bitmap bitmap;

	public g(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The bitmap held. */
	public Bitmap c() {
		return bitmap;
	}

	/** Width in pixels. */
	public int d() {
		return bitmap.getWidth();
	}

	/** Height in pixels. */
	public int e() {
		return bitmap.getHeight();
	}

	/** The bitmap's pixel format. */
	public Bitmap.Config a() {
		return bitmap.getConfig();
	}

	/** Releases the bitmap. */
	public void g() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** A new image scaled to width x height. */
	public g a(int width, int height) {
		return new g(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}
}
