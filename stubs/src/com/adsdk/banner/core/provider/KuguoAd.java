// Stand-in for the Kuguo push-ad adapter: it has no banner view; start() shows a toast telling it ran.
package com.adsdk.banner.core.provider;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public final class KuguoAd extends BannerAd {

	public KuguoAd(boolean isTest, Activity activity) {
		super(isTest, 10, 0, activity, null, null, 0);
	}

	@Override
	public View getAdView() {
		return null;
	}

	@Override
	public void start() {
		Toast.makeText(activity, "kuguo push ad (stand-in)", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void destroy() {
	}
}
