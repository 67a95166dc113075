// Stand-in for the WQ banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class WqBannerAd extends NetworkBanner {

	public WqBannerAd(boolean isTest, int adCount, Activity activity, String appKey, String appSecret, int interval) {
		super(isTest, 11, adCount, activity, appKey, appSecret, interval, "wq", 0xFF558B2F, true);
	}
}
