// Stand-in for the IZP banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class IzpBannerAd extends NetworkBanner {

	public IzpBannerAd(boolean isTest, int adCount, Activity activity, String appKey, int interval) {
		super(isTest, 7, adCount, activity, appKey, null, interval, "izp", 0xFFEF6C00, true);
	}
}
