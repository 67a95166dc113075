/*
 * Adapts an AdView to the BannerAd base class. The constructor forwards its settings to the base
 * class and to net.youmi.android.a.a, builds the AdView and gives it a YoumiListener that updates
 * this banner's failed flag. destroy and onPause do nothing.
 */
package com.adsdk.ad.platform;

import android.app.Activity;
import android.view.View;

import com.adsdk.banner.core.provider.BannerAd;

import net.youmi.android.AdView;

/**
 * 有米广告条
 */
public final class YoumiBannerAd extends BannerAd {

	private AdView adView = null;
	private net.youmi.android.b listener = new YoumiListener(this);
	
	public YoumiBannerAd(boolean isTest,int adCount, Activity context, String publisherId, String appSecret,
			int interval) {
		super(isTest,4,adCount,context, publisherId, appSecret, interval);
		net.youmi.android.a.a(context, publisherId, appSecret, interval, isTest);
		adView = new AdView(context);
		adView.a(listener);
	}
	@Override
	public View getAdView() {
		return adView;
	}
	@Override
	public void destroy() {

	}

	public void onPause() {
	}
}
