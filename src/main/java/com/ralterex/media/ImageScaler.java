/*
 * Loads bitmaps from the resource archive and scales each one by a single factor derived from the
 * screen size, optionally trimming the width down to a multiple of a stride, and also offers a
 * random chance helper.
 */
package com.ralterex.media;

import android.graphics.Bitmap;

import java.util.Random;

import org.loon.framework.android.game.b.a.g;

public final class ImageScaler {
	private static Random random = new Random(System.currentTimeMillis());

	private final int width; // /< 设置的宽度
	private final int height; // /< 设置的高度
	private final double scale; // /< 缩放尺寸

	/**
	 * 初始化，缩放比例以分辨率320*480为参照
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 */
	public ImageScaler(int w, int h) {
		width = w;
		height = h;
		// The factor is the square root of the area ratio to 320x480, so images scale with screen
		// area: for 640x960 the ratio is 4 and the scale is 2.
		scale = Math.sqrt(1.0 * (w * h) / (320 * 480));
	}

	/**
	 * Draws up to two numbers below upperLimit and returns true as soon as one is below n; for n=1
	 * and upperLimit=2 the chance is 1 - (1/2)^2 = 3/4.
	 */
	public static boolean chance(int n, int upperLimit) {
		boolean retval = false;
		int tries = 0;
		while (tries < 2) {
			tries++;
			if (random.nextInt(upperLimit) < n) {
				retval = true;
				break;
			}
		}
		return retval;
	}

	/**
	 * 读取一张图片
	 * 
	 * @param path
	 */
	public final g loadImage(String path) {
		Bitmap source = ResourceArchive.loadBitmap(path);
		Bitmap scaled = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * scale), (int) (source.getHeight() * scale), true);
		if (source != null) {
			source.recycle();
		}
		return new g(scaled);
	}

	/**
	 * 读取一张图片并使其宽度是某个值的倍数
	 * 
	 * @param name
	 * @param stride
	 */
	public final g loadImageSnapped(String name, int stride) {
		Bitmap origin = ResourceArchive.loadBitmap(name);
		int scaledWidth = (int) (origin.getWidth() * scale);
		int scaledHeight = (int) (origin.getHeight() * scale);
		int newWidth = scaledWidth;
		if (scaledWidth % stride != 0) {
			// Rounds the scaled width down to a multiple of stride, for example 157 with stride 50
			// becomes 150; stride must be non-zero.
			newWidth = (scaledWidth / stride) * stride;
		}
		Bitmap scaledWidthBitmap = Bitmap.createScaledBitmap(origin, newWidth, scaledHeight, true);
		if (origin != null) {
			origin.recycle();
		}
		return new g(scaledWidthBitmap);
	}
}
