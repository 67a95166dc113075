/*
 * Base for one ad network's banner. It keeps the provider id, activity and app key, plus rotation
 * state that callers read and write through final accessors: remaining shows, a failure flag and
 * the container view. Subclasses supply the view and the teardown.
 */
package com.adsdk.banner.core.provider;

import android.app.Activity;
import android.view.View;

/**
 * 一家广告网络的广告条：AdManager 按 providerId 轮换显示
 */
public abstract class BannerAd {

	protected final int providerId;
	protected final Activity activity;
	protected final String appKey;
	private int remainingShows;
	/**
	 * Starts false. Only setFailed changes it, and hasNoAd reports it.
	 */
	private boolean failed = false;
	private View container = null;

	/** isTest、appSecret、interval 是各家 SDK 自己的设置（测试模式、密钥、刷新秒数），由子类交给 SDK */
	public BannerAd(boolean isTest, int providerId, int remainingShows, Activity activity, String appKey,
			String appSecret, int interval) {
		// isTest, appSecret and interval are not kept in this base class, so a subclass must use
		// them in its own constructor.
		this.providerId = providerId;
		this.remainingShows = remainingShows;
		this.activity = activity;
		this.appKey = appKey;
	}

	/** 广告网络的视图 */
	public abstract View getAdView();

	public abstract void destroy();

	/** 开始请求广告（需要的网络自己实现） */
	public void start() {
	}

	public final int getProviderId() {
		return providerId;
	}

	public final int getRemainingShows() {
		return remainingShows;
	}

	public final void setRemainingShows(int remainingShows) {
		this.remainingShows = remainingShows;
	}

	public final View getContainer() {
		return container;
	}

	public final void setContainer(View container) {
		this.container = container;
	}

	/** 网络报告请求失败时为 true，轮换时跳过 */
	public final boolean hasNoAd() {
		return failed;
	}

	public final void setFailed(boolean failed) {
		this.failed = failed;
	}
}
