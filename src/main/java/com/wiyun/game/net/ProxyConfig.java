package com.wiyun.game.net;

import android.text.TextUtils;

import org.apache.http.HttpHost;

/**
 * The system's HTTP proxy (the http.proxyHost and http.proxyPort settings) for the platform's own
 * HTTP clients.
 */
public class ProxyConfig {
    /** true when no proxy host is set, so requests go straight to the server */
    public static boolean isDirectConnection() {
        return TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /** true when the proxy has a usable port */
    public static boolean isProxyEnabled() {
        return getProxyPort() > 0;
    }

    /** the proxy, or null when none is set */
    public static HttpHost getProxyHost() {
        String host = System.getProperty("http.proxyHost");
        return TextUtils.isEmpty(host) ? null : new HttpHost(host, getProxyPort());
    }

    private static int getProxyPort() {
        try {
            return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
