/*
 * Runnable posted to the UI thread by RotateTask, and by itself, to bring one chosen provider's
 * banner to the front. If that provider reports no ad, it picks the next one in round-robin order,
 * using the same quota rules as RotateTask, and posts a new AdSwitchTask for it. The chain goes on
 * until a provider with an ad is shown, the pool is empty, or no provider has shows left.
 */
package com.velbedor.ad;

import android.view.View;

import com.adsdk.banner.core.provider.BannerAd;
import com.adsdk.ad.util.Logger;

import java.util.Iterator;

final class AdSwitchTask implements Runnable {

    private final BannerAd provider;

    private final AdManager manager;

    AdSwitchTask(final AdManager manager,final BannerAd provider) {
        this.manager = manager;
        this.provider = provider;
    }

    @Override
    public final void run() {
        // A provider without an ad view is passed over without any change.
        if (provider.getAdView() != null) {
            if (provider.hasNoAd()) {
                Logger.warn("当前provider="
                        + AdProvider.fromCode(provider.getProviderId()) + "无广告,切换到下一家");
                // Looks for a replacement only while the shared pool still has shows; otherwise
                // the empty banner stays until the next timer tick.
                if (manager.remainingImpressions > 0) {
                    BannerAd nextProvider = null;
                    Iterator itr = null;
                    Iterator providerItr = null;
                    while (manager.adProviders != null && manager.adProviders.size() > 0) {
                        if (manager.remainingImpressions > 0) {
                            for (int i = 0; i < manager.adProviders.size(); i++) {
                                // Round robin: from -1 or the last index it wraps to 0, otherwise
                                // it steps by one. With three providers, index 2 goes to 0 and
                                // index 0 goes to 1.
                                if (manager.currentAdIndex < manager.adProviders.size() - 1
                                        && manager.currentAdIndex != -1) {
                                    manager.currentAdIndex ++;
                                } else {
                                    manager.currentAdIndex = 0;
                                }
                                nextProvider = (BannerAd) manager.adProviders.get(manager.currentAdIndex);
                                if (nextProvider != null && nextProvider.getRemainingShows() > 0) {
                                    Logger.info("当前广告:" + AdProvider.fromCode(nextProvider.getProviderId()));
                                    // Each pick costs one show from the shared pool and one from
                                    // that provider's own count.
                                    manager.remainingImpressions --;
                                    nextProvider.setRemainingShows(nextProvider.getRemainingShows() - 1);
                                    AdSwitchTask task = new AdSwitchTask(manager,nextProvider);
                                    manager.activity.runOnUiThread(task);
                                    return;
                                }
                            }
                            // Each provider was tried once and none had shows left, so it gives up
                            // without refilling.
                            return;
                        } else {
                            // Refill as in RotateTask: each config adds its count to the pool and
                            // resets the matching provider's remaining shows.
                            itr = manager.adConfigs.iterator();
                            while (itr.hasNext()) {
                                AdConfig con = (AdConfig) itr.next();
                                manager.remainingImpressions += con.getAdCount();
                                providerItr = manager.adProviders.iterator();
                                while (providerItr.hasNext()) {
                                    BannerAd p = (BannerAd) providerItr.next();
                                    if (p.getProviderId() == con.getProviderId()) {
                                        p.setRemainingShows(con.getAdCount());
                                        break;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // With no positive counts in any config, it stops instead of looping
                            // forever.
                            if (manager.remainingImpressions <= 0) {
                                return;
                            }
                        }
                    }
                    Logger.info("showAdView have no ad");
                }
            } else {
                try {
                    // These are exactly the ids that addProvider wraps in a LinearLayout, so the
                    // wrapper is shown; other ids were added as bare views.
                    if (provider.getProviderId() == 7
                            || provider.getProviderId() == 1
                            || provider.getProviderId() == 11
                            || provider.getProviderId() == 4
                            || provider.getProviderId() == 12
                            || provider.getProviderId() == 13) {
                        provider.getContainer().setVisibility(View.VISIBLE);
                        // Lifts the banner above the others stacked in the same container;
                        // postInvalidate then requests a redraw.
                        provider.getContainer().bringToFront();
                        provider.getContainer().postInvalidate();
                    } else {
                        provider.getAdView().setVisibility(View.VISIBLE);
                        provider.getAdView().bringToFront();
                        provider.getAdView().postInvalidate();
                    }
                } catch (Exception e) {
                    // Any failure is logged and this switch is dropped; the next timer tick tries
                    // again.
                    Logger.error("切换广告出现异常");
                    e.printStackTrace();
                }
            }
        }

    }

}
