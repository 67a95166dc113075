/*
 * Converts dp to screen pixels, rounded to the nearest pixel.
 */
package com.drararo.advideo;

import android.content.Context;

/**
 * 视频广告管理（这里只有界面用到的尺寸换算）
 */
public final class AdVideoManager {

	/** dp 转换为像素 */
	public static int dpToPx(Context context, int dp) {
		// 3 dp at density 1.5 gives 4.5, plus 0.5, which truncates to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
