// Stand-in for the Wiyun banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class WiyunBannerAd extends NetworkBanner {

	public WiyunBannerAd(boolean isTest, int adCount, Activity activity, String appKey, int interval) {
		super(isTest, 1, adCount, activity, appKey, null, interval, "wiyun", 0xFF1565C0, true);
	}
}
