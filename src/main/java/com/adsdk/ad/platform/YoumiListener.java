/*
 * Relays ad events to its YoumiBannerAd: a() logs a connection failure and sets the failed flag,
 * and b() logs a received ad and clears it.
 */
package com.adsdk.ad.platform;

import com.adsdk.ad.util.Logger;

final class YoumiListener implements net.youmi.android.b {
	
	final YoumiBannerAd banner;
	YoumiListener(YoumiBannerAd banner) {
		this.banner = banner;
	}
	
	// connection failed
	@Override
	public void a() {
		Logger.error("youmi connect failed");
		banner.setFailed(true);
	}
	
	// ad received
	@Override
	public void b() {
		Logger.info("youmi receive ad");
		banner.setFailed(false);
	}
}
