/*
 * Serializable settings for one ad provider: its numeric id, show quota, interval, key and secret.
 * They come from the parsed server list, from addConfig or from preferences, where ConfigFetchTask
 * stores them with Java serialization. No serialVersionUID is declared, so changing the fields
 * changes the computed one. Stored entries then fail to deserialize, and loadLocalConfig logs this
 * and treats them as missing.
 */
package com.velbedor.ad;

import java.io.Serializable;

public final class AdConfig implements Serializable{

    /**
     * 广告提供者ID
     */
    private int providerId;

    /**
     * 广告被展示的总次数
     */
    private int adCount;

    /**
     * Passed unchanged to the provider constructors that take it; addConfig always sets 40.
     */
    private int interval;

    /**
     * 广告appkey
     */
    private String appKey;

    /**
     * 密钥
     */
    private String appSecret;

    public final int getProviderId() {
        return providerId;
    }

    public final void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public final void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final void setInterval(int interval) {
        this.interval = interval;
    }

    public final int getAdCount() {
        return adCount;
    }

    public final int getInterval() {
        return interval;
    }
}
