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
	
	public YoumiBannerAd(boolean isTest,int pos, Activity context, String publisherId, String appId,
			int adId) {
		super(isTest,4,pos,context, publisherId, appId, adId);
		net.youmi.android.a.a(context, publisherId, appId, adId, isTest);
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
