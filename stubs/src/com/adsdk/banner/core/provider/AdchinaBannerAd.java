// Stand-in for the AdChina banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class AdchinaBannerAd extends NetworkBanner {

	public AdchinaBannerAd(boolean isTest, int adCount, Activity activity, String appKey, int interval) {
		super(isTest, 13, adCount, activity, appKey, null, interval, "adchina", 0xFFAD1457, true);
	}
}
