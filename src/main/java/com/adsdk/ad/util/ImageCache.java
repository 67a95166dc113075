/*
 * Caches ad bitmaps in memory and as JPEG files on external storage, both keyed by the last path
 * segment of the image URL. saveBitmap writes the file and exists checks for it. loadBitmap tries
 * the soft-reference map first, falls back to decoding the file and records the result in the map.
 * All three derive the key the same way, so a bitmap saved for a URL is found by the others.
 */
package com.adsdk.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velbedor.ad.CacheDir;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * an SoftReference class,used to store the bitmap
 */
public final class ImageCache {
	/**
	 * Maps a file name to a SoftReference of its Bitmap, so the collector may clear entries under
	 * memory pressure; it is a plain HashMap with no locking.
	 */
	public static Map cache = new HashMap();

	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean saveBitmap(Bitmap bitmap, String urlPath) {
		if (isExternalStorageMounted()) {
			String[] strings = urlPath.split("/");
			if (strings[strings.length - 1] != null) {
				File file = new File(CacheDir.cacheDir + strings[strings.length - 1]);
				if (!file.getParentFile().exists()) {
					File dir = file.getParentFile();
					dir.mkdirs();
				}
				// An existing file is left untouched, and the method still returns true.
				if (file.getParentFile().exists() && !file.exists()) {
					boolean saved = false;
					BufferedOutputStream bos = null;
					try {
						file.createNewFile();
						bos = new BufferedOutputStream(new FileOutputStream(file));
						// Always writes JPEG at quality 80, so any transparency in the bitmap is
						// lost.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						saved = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} catch (Exception ex) {
						ex.printStackTrace();
						return false;
					} finally {
						// no partly written file stays behind as cached
						if (!saved) {
							try {
								if (bos != null)
									bos.close();
							} catch (IOException e) {
							}
							file.delete();
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	public static boolean exists(String urlPath) {
		if (isExternalStorageMounted()) {
			if (!urlPath.equals("")) {
				String[] strings = urlPath.split("/");
				if (strings[strings.length - 1] != null) {
					File f = new File(CacheDir.cacheDir + strings[strings.length - 1]);
					if (f.exists()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Does not check external storage. A missing file ends in a caught IOException: null is
	 * returned and a reference to null is cached, so the next call tries the disk again.
	 */
	public static Bitmap loadBitmap(String urlPath) {
		Bitmap bitmap = null;
		String[] strings = urlPath.split("/");
		if (strings[strings.length - 1] != null) {
			String key = strings[strings.length - 1];
			SoftReference ref = (SoftReference)cache.get(key);
			if (ref != null && ref.get() != null) {
				bitmap = (Bitmap) ref.get();
			}
			if (!cache.containsKey(strings[strings.length - 1]) || bitmap == null) {
				File file = new File(CacheDir.cacheDir + strings[strings.length - 1]);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Gives the decoder a 16384-byte scratch buffer; a sample size of 1 decodes at
				// full resolution.
				options.inTempStorage = new byte[128 * 128];
				options.inSampleSize = 1;
				try {
					FileInputStream in = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				key = strings[strings.length - 1];
				SoftReference conf = new SoftReference(bitmap);
				cache.put(key, conf);
				Logger.info("cache is not exist new create");
			}
		}
		return bitmap;
	}
}
