/*
 * Builds one transparent RelativeLayout that stacks banner views from several ad providers and
 * controls which one is shown. The constructor sizes the banner from the screen, then starts a
 * ConfigFetchTask whose results feed updateConfig and addProvider; addConfig takes the same path
 * for configs built in code. adConfigs keeps one config per provider id and adProviders the live
 * BannerAd objects. remainingImpressions and currentAdIndex are package-visible counters that
 * RotateTask and AdSwitchTask read and change. startTimer must be called before any rotation
 * happens, and destroy stops the providers and the timer.
 */
package com.velbedor.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adsdk.banner.core.provider.AdchinaBannerAd;
import com.adsdk.banner.core.provider.AdwoBannerAd;
import com.adsdk.banner.core.provider.BannerAd;
import com.adsdk.banner.core.provider.BannerAdFactory;
import com.adsdk.banner.core.provider.DianruBannerAd;
import com.adsdk.banner.core.provider.DomobBannerAd;
import com.adsdk.banner.core.provider.HouseBannerAd;
import com.adsdk.banner.core.provider.IzpBannerAd;
import com.adsdk.banner.core.provider.KuguoAd;
import com.adsdk.banner.core.provider.SmartmadBannerAd;
import com.adsdk.banner.core.provider.WiyunBannerAd;
import com.adsdk.banner.core.provider.WqBannerAd;
import com.adsdk.ad.platform.YoumiBannerAd;
import com.ralterex.network.Codec;
import com.adsdk.ad.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class AdManager {

    protected Activity activity;
    protected SharedPreferences prefs;
    /**
     * ConfigFetchTask reuses this buffer, resetting it and replacing configObjectOutput for each
     * config it writes to prefs.
     */
    protected ByteArrayOutputStream configBytes ;
    protected ObjectOutputStream configObjectOutput;
    /**
     * Reassigned on every loadLocalConfig call, and left pointing at the last entry read.
     */
    protected ByteArrayInputStream configInput ;
    protected ObjectInputStream configObjectInput;
    /**
     * Raw lists: adConfigs holds AdConfig and adProviders holds BannerAd, both synchronized lists
     * made in the constructor; serverAds is null until the fetch sets it.
     */
    protected List adProviders,adConfigs,serverAds;
    /**
     * -1 means no provider has been picked yet; the next rotation wraps it to 0.
     */
    protected int currentAdIndex = -1;

    private boolean isLandscape = false;
    private boolean isTest = false;
    private boolean isReady = false;
    private int adWidth = 320;
    private int adHeight = 48;
    /**
     * Shared pool of shows left in the current round; it starts at 0, so the first rotation
     * refills it from adConfigs.
     */
    int remainingImpressions = 0;
    private int screenWidth,screenHeight,adWidthPx,adHeightPx,gravity;
    /**
     * Seconds between rotations; read only at the moment startTimer creates the timer.
     */
    private int intervalSeconds = 20;

    private Timer rotateTimer = null;
    private TimerTask rotateTask = null;
    private RelativeLayout container = null;
    private LinearLayout wiyunLayout = null,izpLayout = null,cyrevanLayout = null,wqLayout = null,youmiLayout = null,adchinaLayout = null;
    private LinearLayout.LayoutParams layoutParams = null;
    private RelativeLayout.LayoutParams rootParams = null;
    private BannerAdFactory bannerAdFactory = new BannerAdFactory();

    /**
     * Affects only a timer created after this call, because startTimer reads intervalSeconds just
     * once.
     */
    public final void resetInterval() {
        intervalSeconds = 20;
    }

    /**
     * Creates the timer only while rotateTimer is null, so repeated calls do nothing. The first
     * RotateTask runs after one second and then every intervalSeconds, which is 20 s by default.
     */
    public final void startTimer(){
        if (rotateTimer == null) {
            rotateTimer = new Timer();
            rotateTask = new RotateTask(this);
            rotateTimer.schedule(rotateTask, 1000, intervalSeconds*1000);
        }
    }

    /**
     * Builds views and calls AsyncTask.execute, so it belongs on the UI thread.
     */
    public AdManager(Activity activity) {
        this.activity = activity;
        // Private preferences that hold the have_config flag and one encoded config per provider
        // name.
        prefs = activity.getSharedPreferences("corntreeconfig",Context.MODE_PRIVATE);
        configBytes = new ByteArrayOutputStream();
        try {
            // On failure the error is only printed and configObjectOutput stays null;
            // ConfigFetchTask creates a fresh stream before each write.
            this.configObjectOutput = new ObjectOutputStream(configBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // With isLandscape fixed true and gravity 0, the banner is sized from the shorter screen
        // side and pinned to the top-left.
        isLandscape = true;
        gravity = 0;
        isTest = false;
        isReady = true;

        if (isLandscape) {
            // Uses the shorter side: 720x1280 gives 720 and a height of 96, 540x960 gives 540 and
            // 72, and 320x480 gives 320 and 48.
            adWidth = (screenHeight < screenWidth) ? screenHeight : screenWidth;
            if (adWidth >= 640) {
                adHeight = 96;
            } else if (adWidth >= 480 && adWidth < 640) {
                adHeight = 72;
            } else {
                adHeight = 48;
            }
            rootParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
            layoutParams = new LinearLayout.LayoutParams(adWidth, adHeight);
            adHeightPx = adHeight;
            adWidthPx = adWidth;
        } else {
            // Sizes from the longer side instead, at full screen width: 1280 gives 96, 800 gives
            // 72, and anything under 800 gives 48.
            adHeight = (screenHeight > screenWidth) ? screenHeight : screenWidth;
            if (adHeight >= 960) {
                adHeight = 96;
            } else if (adHeight >= 800 && adHeight < 960) {
                adHeight = 72;
            } else {
                adHeight = 48;
            }
            rootParams = new RelativeLayout.LayoutParams(screenWidth, adHeight);
            layoutParams = new LinearLayout.LayoutParams(screenWidth, adHeight);
            adHeightPx = adHeight;
            adWidthPx = screenWidth;
        }

        container = new RelativeLayout(activity);
        container.setEnabled(false);
        // Transparent, so only the provider banners inside it draw anything.
        container.setBackgroundColor(Color.TRANSPARENT);
        // Every child shares rootParams: centred horizontally, plus the corner rules added below.
        rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        rootParams.setMargins(0, 0, 0, 0);
        // Gravity picks the corner: 0 is top-left, 1 bottom-left, 2 top-right and anything else
        // bottom-right. The margins on layoutParams push the wrapped banners toward the same
        // corner.
        switch (gravity) {
            case 0:
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The right margin takes the leftover width; on a 1280x720 screen that is 1280 -
                // 720 = 560.
                layoutParams.setMargins(0, 0, screenWidth - adWidth, 0);
                break;
            case 1:
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(0, screenHeight -adHeight, screenWidth - adWidth, 0);
                break;
            case 2:
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(screenWidth - adWidth, 0, 0, 0);
                break;
            default:
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(screenWidth - adWidth, screenHeight -adHeight, 0, 0);
                break;
        }
        // Synchronized because RotateTask reads these lists on the timer thread while the UI
        // thread adds and removes entries.
        adProviders = Collections.synchronizedList(new ArrayList());
        adConfigs = Collections.synchronizedList(new ArrayList());
        // Started last, so the lists and container already exist when onPostExecute fills them.
        new ConfigFetchTask(this).execute(null,0,null);
    }

    /**
     * Returns the AdConfig stored under configName. It returns null when the key is missing or
     * empty, or when decoding or deserialization fails; each failure is logged with the key.
     * Values are Codec-encoded serialized bytes written by ConfigFetchTask.
     */
    protected AdConfig loadLocalConfig(final String configName){
        AdConfig config = null;
        String conf = prefs.getString(configName, "");
        if(!conf.equals("")){
            byte[] confBytes = Codec.decode(conf);
            configInput = new ByteArrayInputStream (confBytes);
            try {
                configObjectInput = new ObjectInputStream (configInput);
                config = (AdConfig)configObjectInput.readObject();
                Logger.info("获取本地的配置信息:" + configName);
            } catch (StreamCorruptedException e) {
                Logger.error("getLocConfig->StreamCorruptedException->" + configName);
                e.printStackTrace();
            } catch (IOException e) {
                Logger.error("getLocConfig->IOException->" + configName);
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Logger.error("getLocConfig->ClassNotFoundException->" + configName);
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Removes the first config with the same provider id, then appends, so the list keeps at most
     * one entry per id and a replaced one moves to the end. Breaking right after remove stops the
     * for-each iterator from being used on the changed list.
     */
    protected void updateConfig(final AdConfig config) {
        for (Object c : adConfigs) {
            if(((AdConfig)c).getProviderId() == config.getProviderId()){
                adConfigs.remove(c);
                break;
            }
        }
        adConfigs.add(config);
    }

    /**
     * Rebuilds the provider for c's id. Any existing BannerAd with that id is destroyed and
     * dropped first, so a config with adCount 0 or less simply removes it. Unknown ids are logged
     * and add nothing.
     */
    protected final void addProvider(AdConfig c) {
        BannerAd provider = null;
        Iterator iter = adProviders.iterator();
        while (iter.hasNext()) {
            BannerAd tmp = (BannerAd) iter.next();
            if (tmp.getProviderId() == c.getProviderId()) {
                tmp.destroy();
                // Safe to remove here only because the loop breaks immediately after.
                adProviders.remove(tmp);
                Logger.error("移除一个广告提供者" + c.getProviderId());
                break;
            }
        }
        if (c.getAdCount() > 0) {
            Logger.error("创建一个广告提供者" + c.getProviderId());
            switch (c.getProviderId()) {
                case -1:
                    // The only case that passes the provider id to the constructor.
                    provider = new HouseBannerAd(isTest, c.getProviderId(), c.getAdCount(), activity, c.getInterval());
                    break;
                case 1:
                    provider = new WiyunBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getInterval());
                    break;
                case 3:
                    provider = new SmartmadBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getAppSecret(), c.getInterval());
                    break;
                case 4:
                    provider = new YoumiBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getAppSecret(), c.getInterval());
                    break;
                case 6:
                    provider = new DomobBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getInterval());
                    break;
                case 7:
                    provider = new IzpBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getInterval());
                    break;
                case 8:
                    provider = new AdwoBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getInterval());
                    break;
                case 10:
                    // Id 10 is built without the quota, key or interval.
                    provider = new KuguoAd(isTest, activity);
                    break;
                case 11:
                    provider = new WqBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getAppSecret(), c.getInterval());
                    break;
                case 12:
                    provider = new DianruBannerAd(isTest, c.getAdCount(), activity, c.getInterval());
                    break;
                case 13:
                    provider = new AdchinaBannerAd(isTest, c.getAdCount(), activity, c.getAppKey(), c.getInterval());
                    break;
                default:
                    Logger.error("未找到支持的广告包" + c.getProviderId());
                    break;
            }
        }
        // Id 10 is started but never joins adProviders or the container, so rotation never picks
        // it.
        if (provider != null && provider.getProviderId() != 10) {
            adProviders.add(provider);
            // Ids 1, 4, 7, 11, 12 and 13 get a LinearLayout wrapper registered through
            // setContainer. AdSwitchTask shows the wrapper instead of the ad view for exactly
            // these ids, so the two id lists must match.
            switch(provider.getProviderId()){
                case 1:
                    wiyunLayout = new LinearLayout(this.activity);
                    wiyunLayout.setLayoutParams(layoutParams);
                    wiyunLayout.addView(provider.getAdView(), new LinearLayout.LayoutParams(adWidthPx, adHeightPx));
                    provider.setContainer(wiyunLayout);
                    provider.getContainer().setVisibility(View.GONE);
                    container.addView(wiyunLayout, rootParams);
                    break;
                case 4:
                    youmiLayout = new LinearLayout(this.activity);
                    youmiLayout.setLayoutParams(layoutParams);
                    youmiLayout.addView(provider.getAdView(), new LinearLayout.LayoutParams(adWidthPx, adHeightPx));
                    provider.setContainer(youmiLayout);
                    // Id 4 starts visible; all other providers start GONE until AdSwitchTask shows
                    // them.
                    provider.getContainer().setVisibility(View.VISIBLE);
                    container.addView(youmiLayout, rootParams);
                    break;
                case 7:
                    izpLayout = new LinearLayout(this.activity);
                    izpLayout.setLayoutParams(layoutParams);
                    izpLayout.addView(provider.getAdView(), new LinearLayout.LayoutParams(adWidthPx, adHeightPx));
                    provider.setContainer(izpLayout);
                    provider.getContainer().setVisibility(View.GONE);
                    container.addView(izpLayout, rootParams);
                    break;
                case 8:
                    // Id 8 and every id without a wrapper add the bare ad view straight to the
                    // container.
                    provider.getAdView().setVisibility(View.GONE);
                    container.addView(provider.getAdView(), rootParams);
                    break;
                case 11:
                    wqLayout = new LinearLayout(this.activity);
                    wqLayout.setLayoutParams(layoutParams);
                    wqLayout.addView(provider.getAdView(), new LinearLayout.LayoutParams(adWidthPx, adHeightPx));
                    provider.setContainer(wqLayout);
                    provider.getContainer().setVisibility(View.GONE);
                    container.addView(wqLayout, rootParams);
                    break;
                case 12:
                    cyrevanLayout = new LinearLayout(this.activity);
                    cyrevanLayout.setLayoutParams(layoutParams);
                    cyrevanLayout.addView(provider.getAdView(), new LinearLayout.LayoutParams(adWidthPx, adHeightPx));
                    provider.setContainer(cyrevanLayout);
                    provider.getContainer().setVisibility(View.GONE);
                    container.addView(cyrevanLayout, rootParams);
                    break;
                case 13:
                    adchinaLayout = new LinearLayout(this.activity);
                    adchinaLayout.setLayoutParams(layoutParams);
                    adchinaLayout.addView(provider.getAdView(), new LinearLayout.LayoutParams(adWidthPx, adHeightPx));
                    provider.setContainer(adchinaLayout);
                    provider.getContainer().setVisibility(View.GONE);
                    container.addView(adchinaLayout, rootParams);
                    break;
                default:
                    provider.getAdView().setVisibility(View.GONE);
                    container.addView(provider.getAdView(), rootParams);
                    break;
            }
            // Started only after its view is attached.
            provider.start();
        } else if (provider != null && provider.getProviderId() == 10){
            provider.start();
        }
    }

    /**
     * Registers a provider from code with a fixed interval of 40. It replaces any config and
     * provider with the same id, but it is not written to prefs.
     */
    public final void addConfig(final int providerId,final String appKey,final String appSecret,final int count){
        AdConfig _config = new AdConfig();
        _config.setProviderId(providerId);
        _config.setAppKey(appKey);
        _config.setAppSecret(appSecret);
        _config.setAdCount(count);
        _config.setInterval(40);
        updateConfig(_config);
        addProvider(_config);
    }

    /**
     * The caller must add this view to its own layout; AdManager does not attach it anywhere.
     */
    public final RelativeLayout getContainer(){
        return this.container;
    }

    /**
     * Destroys every provider and cancels the timer, so no further RotateTask runs; the lists and
     * the container are left as they are.
     */
    public final void destroy(){
        Iterator<BannerAd> itr = adProviders.iterator();
        while(itr.hasNext()){
            BannerAd c = itr.next();
            c.destroy();
        }
        if (rotateTimer != null) {
            rotateTimer.cancel();
        }
    }

}
