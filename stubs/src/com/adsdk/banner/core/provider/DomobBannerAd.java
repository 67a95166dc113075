// Stand-in for the Domob banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class DomobBannerAd extends NetworkBanner {

	public DomobBannerAd(boolean isTest, int adCount, Activity activity, String appKey, int interval) {
		super(isTest, 6, adCount, activity, appKey, null, interval, "domob", 0xFFC62828, true);
	}
}
