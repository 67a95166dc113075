/*
 * Loads an asset image as a Drawable and closes the stream whether or not decoding succeeds.
 */
package com.drararo.advideo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 读取图片
 */
public final class DrawableLoader {

	/** 读取失败返回 null */
	public static Drawable fromAsset(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				return Drawable.createFromStream(in, path);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Only an IOException from opening or closing the stream is caught here and turned
			// into null.
			e.printStackTrace();
			return null;
		}
	}
}
