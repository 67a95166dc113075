// Stand-in for the house (own) ads banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class HouseBannerAd extends NetworkBanner {

	public HouseBannerAd(boolean isTest, int providerId, int adCount, Activity activity, int interval) {
		super(isTest, providerId, adCount, activity, null, null, interval, "house", 0xFF6D4C41, false);
	}
}
