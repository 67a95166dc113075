/*
 * Timer task, scheduled by AdManager.startTimer, that chooses the next provider to show and hands
 * the view change to the UI thread through an AdSwitchTask. Shows are rationed by the shared pool
 * remainingImpressions and by each provider's own remaining count. Both are refilled from
 * adConfigs when the pool runs out.
 */
package com.velbedor.ad;

import com.adsdk.banner.core.provider.BannerAd;
import com.adsdk.ad.util.Logger;

import java.util.Iterator;
import java.util.TimerTask;

@SuppressWarnings("rawtypes")
final class RotateTask extends TimerTask {

    private final AdManager manager;

    RotateTask(final AdManager manager){
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        BannerAd provider = null;
        Iterator itr = null;
        Iterator providerItr = null;
        // Runs at most twice: an empty pool is refilled, then the next pass picks. For example,
        // configs with counts 3 and 2 make the pool 5 and set the matching providers to 3 and 2.
        while (manager.adProviders != null && manager.adProviders.size() > 0) {
            if (manager.remainingImpressions > 0) {
                // Tries each index once, wrapping at the end; if no provider has shows left, this
                // tick ends without a switch.
                for (int i = 0; i < manager.adProviders.size(); i++) {
                    if (manager.currentAdIndex < manager.adProviders.size() - 1
                            && manager.currentAdIndex != -1) {
                        manager.currentAdIndex ++;
                    } else {
                        manager.currentAdIndex = 0;
                    }
                    provider = (BannerAd) manager.adProviders.get(manager.currentAdIndex);
                    if (provider != null && provider.getRemainingShows() > 0) {
                        Logger.info("当前广告:" + AdProvider.fromCode(provider.getProviderId()));
                        manager.remainingImpressions --;
                        provider.setRemainingShows(provider.getRemainingShows() - 1);
                        AdSwitchTask task = new AdSwitchTask(manager,provider);
                        // Android views may only be touched on the UI thread, so the switch runs
                        // there.
                        manager.activity.runOnUiThread(task);
                        return;
                    }
                }
                return;
            } else {
                // refill the per-provider quotas from the configs
                itr = manager.adConfigs.iterator();
                while (itr.hasNext()) {
                    AdConfig c = (AdConfig) itr.next();
                    manager.remainingImpressions += c.getAdCount();
                    providerItr = manager.adProviders.iterator();
                    while (providerItr.hasNext()) {
                        BannerAd p = (BannerAd) providerItr.next();
                        if (p.getProviderId() == c.getProviderId()) {
                            p.setRemainingShows(c.getAdCount());
                            break;
                        } else {
                            continue;
                        }
                    }
                }
                // No positive counts in any config, so nothing can be shown this tick.
                if (manager.remainingImpressions <= 0) {
                    return;
                }
            }
        }
        // Reached only when adProviders is null or empty.
        Logger.info("showAdView have no ad");
    }
}
