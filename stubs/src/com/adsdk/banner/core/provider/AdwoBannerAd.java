// Stand-in for the Adwo banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class AdwoBannerAd extends NetworkBanner {

	public AdwoBannerAd(boolean isTest, int adCount, Activity activity, String appKey, int interval) {
		super(isTest, 8, adCount, activity, appKey, null, interval, "adwo", 0xFF00838F, true);
	}
}
