// Stand-in for the Dianru banner network adapter: a plain view naming the network (see NetworkBanner).
package com.adsdk.banner.core.provider;

import android.app.Activity;

public final class DianruBannerAd extends NetworkBanner {

	public DianruBannerAd(boolean isTest, int adCount, Activity activity, int interval) {
		super(isTest, 12, adCount, activity, null, null, interval, "dianru", 0xFF283593, false);
	}
}
