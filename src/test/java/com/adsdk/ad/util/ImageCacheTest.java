/*
 * Round-trips a bitmap through ImageCache keyed by a URL: the URL starts out absent, an 8 by 6 red
 * bitmap is saved under it, and afterwards the entry exists and loads back with the same width and
 * height.
 */
package com.adsdk.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	@Test
	public void savesAndLoadsABitmapByItsUrlName() {
		// Reports external storage as mounted before any cache call is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The nanoTime suffix gives each run a fresh URL, so the first exists check starts false
		// even if an earlier run left a file.
		String url = "http://ads.example/img/banner" + System.nanoTime() + ".jpg";
		assertFalse(ImageCache.exists(url));
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		assertTrue(ImageCache.saveBitmap(bitmap, url));
		assertTrue(ImageCache.exists(url));
		Bitmap loaded = ImageCache.loadBitmap(url);
		assertEquals(8, loaded.getWidth());
		assertEquals(6, loaded.getHeight());
	}
}
