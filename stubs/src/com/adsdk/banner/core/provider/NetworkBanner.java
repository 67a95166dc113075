// Shared part of the banner network adapter stand-ins below (HouseBannerAd, WiyunBannerAd, ...): the network's
// banner view is a plain coloured view naming the network. start() "requests" an ad: networks that need an app
// key fail without one (hasNoAd() then tells AdManager to rotate past them).
package com.adsdk.banner.core.provider;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

abstract class NetworkBanner extends BannerAd {

	private final TextView view;
	private final boolean needsKey;

	NetworkBanner(boolean isTest, int providerId, int adCount, Activity activity, String appKey, String appSecret,
			int interval, String network, int colour, boolean needsKey) {
		super(isTest, providerId, adCount, activity, appKey, appSecret, interval);
		this.needsKey = needsKey;
		view = new TextView(activity);
		view.setText(network + " ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(colour);
	}

	@Override
	public View getAdView() {
		return view;
	}

	@Override
	public void start() {
		setFailed(needsKey && (appKey == null || appKey.length() == 0));
	}

	@Override
	public void destroy() {
		// the stand-in holds no network connection to close
	}
}
