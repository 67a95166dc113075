// Stand-in for the Smartmad banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class SmartmadBannerAd extends NetworkBanner {

	public SmartmadBannerAd(boolean isTest, int adCount, Activity activity, String appKey, String appSecret, int interval) {
		super(isTest, 3, adCount, activity, appKey, appSecret, interval, "smartmad", 0xFF6A1B9A, true);
	}
}
